/*
 * Shows a banner's cover image and description text, hiding each part whose field is null or
 * empty. Every constructor inflates the same layout and looks up the four child views, so setData
 * can be called right after construction. The outer container's visibility follows the image view
 * alone.
 */
package com.evronia.readfree.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.model.ReadActivityBannerInfo;

public class ActivityInfoHeadView extends LinearLayout {

    SimpleDraweeView simpleDraweeView;
    TextView descTv;
    View emptyView;
    LinearLayout container;

    public ActivityInfoHeadView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout.
        View.inflate(context, R.layout.layout_activity_head_item, this);
        simpleDraweeView = findViewById(R.id.sd_view);
        descTv = findViewById(R.id.tv_desc);
        emptyView = findViewById(R.id.empty_view);
        container = findViewById(R.id.container_view);
    }

    public void setData(ReadActivityBannerInfo info) {
        // A null info hides the image, the text and the empty view, but leaves the container's
        // visibility as it was.
        if (info == null) {
            simpleDraweeView.setVisibility(GONE);
            descTv.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            return;
        }
        if (StringUtils.isNotNullOrEmpty(info.cover)) {
            simpleDraweeView.setVisibility(VISIBLE);
            simpleDraweeView.setImageURI(Uri.parse(info.cover));
        } else {
            simpleDraweeView.setVisibility(GONE);
        }

        if (StringUtils.isNotNullOrEmpty(info.activityDesc)) {
            descTv.setVisibility(VISIBLE);
            descTv.setText(info.activityDesc);
        } else {
            descTv.setVisibility(GONE);
        }

        // Only the image decides the container. With an empty cover and a set description, the
        // container is hidden even though descTv was made visible. emptyView is not touched on
        // this path.
        if (simpleDraweeView.getVisibility() == GONE) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }
    }
}
