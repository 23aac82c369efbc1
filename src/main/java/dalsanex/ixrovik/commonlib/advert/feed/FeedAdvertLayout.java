/*
 * Custom row view for one feed advert: it inflates its own layout into itself on construction,
 * keeps handles to the name, content, icon, tag and line views, and lets callers toggle the top
 * and bottom lines.
 */
package dalsanex.ixrovik.commonlib.advert.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;

import com.facebook.drawee.view.SimpleDraweeView;

public class FeedAdvertLayout extends FrameLayout {

    private TextView nameView;
    private TextView contentView;
    private SimpleDraweeView iconView;
    private TextView tagView;
    private View topLine;
    private View bottomLine;
    private View dividerTopLine;
    private View dividerBottomLine;
    private View iconLayout;

    public FeedAdvertLayout(Context context) {
        super(context);
        // Every constructor calls initViews, so the view fields are set before any setter can run.
        initViews();
    }

    public FeedAdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedAdvertLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the inflated content becomes children of this FrameLayout and
        // the returned view is this frame, so the lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.advert_feed_layout, this, true);
        nameView = view.findViewById(R.id.ad_name_tv);
        contentView = view.findViewById(R.id.ad_content_tv);
        iconView = view.findViewById(R.id.ad_icon_iv);
        tagView = view.findViewById(R.id.ad_tag_tv); // 广告标签
        topLine = view.findViewById(R.id.ad_top_line);
        bottomLine = view.findViewById(R.id.ad_bottom_line);
        dividerTopLine = view.findViewById(R.id.divide_top_line);
        dividerBottomLine = view.findViewById(R.id.divide_bottom_line);
        iconLayout = view.findViewById(R.id.ad_icon_layout);
    }

    public void setLinesVisible(boolean showTopLine, boolean showBottomLine) {
        // Only the top and bottom lines are toggled; the divider lines keep the visibility set in
        // the layout. GONE also frees their space, unlike INVISIBLE.
        topLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    public void setAdvertData(AdvertInfo advertInfo) {
    }
}
