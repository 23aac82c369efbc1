/*
 * Shows one page of a guide as a full-size image drawn from a drawable resource id passed in the
 * arguments. When "is_show_enter_button" is set, an enter button appears; clicking it records the
 * guide preference, opens HomeActivity and finishes the host activity.
 */
package com.evronia.readfree.ui.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.SharedPrefsManager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.ui.activity.HomeActivity;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guide_view, container, false);

        boolean needAddEnterBtn = getArguments().getBoolean("is_show_enter_button", false);
        int resId = getArguments().getInt("need_to_show_res");
        SimpleDraweeView imageView = (SimpleDraweeView) root.findViewById(R.id.iv_bg);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // FOCUS_CROP with a focus point of x 0.5, y 0 crops around the top centre, so the image's
        // top edge stays visible.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.0f));
        imageView.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + resId));
        if (needAddEnterBtn) {
            LinearLayout layout = (LinearLayout) root.findViewById(R.id.ll_enter);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        SharedPrefsManager.getInstance().putLong2("pref_key_guide", 105L);
        startActivity(new Intent(getActivity(), HomeActivity.class));
        // Finishing the guide activity keeps Back from returning to it.
        getActivity().finish();
    }

}
