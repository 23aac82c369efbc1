/*
 * Frame layout for a text-style player advert: each of the three constructors inflates one layout
 * into itself and caches its icon, title, description, tag and open-indicator views. Nothing in
 * this class fills those views; they are only looked up once, during construction.
 */
package dalsanex.ixrovik.commonlib.advert.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 播放器广告
 */
public class PlayerTextAdLayout extends FrameLayout {

    /**
     * 封面
     **/
    private SimpleDraweeView iconView;
    /**
     * 广告标题
     **/
    private TextView contentText;
    /**
     * 广告描述
     **/
    private TextView descText;
    /**
     * 广告描述标签名
     **/
    private TextView tagText;
    /**
     * 跳转标识
     **/
    private ImageView openIcon;

    // --------------------------------------- 构造方法 -------------------------------------------

    public PlayerTextAdLayout(Context context) {
        // Chains through the two-argument constructor so every path ends in initView.
        this(context, null);
    }

    public PlayerTextAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTextAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // ----------------------------------------- 页面View -----------------------------------------

    // 页面初始化View
    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this layout and the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.advert_text_player_layout, this);
        iconView = view.findViewById(R.id.ad_icon_iv);
        contentText = view.findViewById(R.id.ad_content_tv);
        descText = view.findViewById(R.id.ad_desc_tv);
        tagText = view.findViewById(R.id.ad_tag_tv);
        openIcon = view.findViewById(R.id.ad_into_iv);
    }
}
