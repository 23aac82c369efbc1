/*
 * Shows an activity banner's cover image and description text, inflated from
 * layout_activity_head_item into this LinearLayout. All three constructors call initView, so the
 * four child references are set before setData is used. setData then switches each child's
 * visibility from the banner's fields and loads the cover from its URI string.
 */
package com.evronia.readfree.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.model.ReadActivityBannerInfo;
import com.evronia.readfree.reader.R;

public class ActivityInfoHeadView extends LinearLayout {
    SimpleDraweeView cover;
    TextView descView;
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
        inflate(context, R.layout.layout_activity_head_item, this);
        cover = (SimpleDraweeView) this.findViewById(R.id.sd_view);
        descView = (TextView) this.findViewById(R.id.tv_desc);
        emptyView = this.findViewById(R.id.empty_view);
        container = (LinearLayout) this.findViewById(R.id.container_view);
    }


    public void setData(ReadActivityBannerInfo data) {

        // With no data, the cover, description and empty view are hidden, and the container keeps
        // whatever visibility it had before.
        if (data == null) {
            cover.setVisibility(GONE);
            descView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            return;
        }

        // An empty or missing cover string hides the image rather than loading an empty URI.
        if (StringUtils.isNotEmpty(data.cover)) {
            cover.setVisibility(VISIBLE);
            cover.setImageURI(Uri.parse(data.cover));
        } else {
            cover.setVisibility(GONE);
        }

        if (StringUtils.isNotEmpty(data.activityDesc)) {
            descView.setVisibility(VISIBLE);
            descView.setText(data.activityDesc);

        } else {
            descView.setVisibility(GONE);
        }

        // The container's visibility follows the cover alone, so it is hidden whenever the cover
        // is, even when the description is showing.
        if (cover.getVisibility() == GONE) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }
    }
}
