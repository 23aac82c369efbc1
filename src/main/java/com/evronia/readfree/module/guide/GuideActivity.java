/*
 * Shows four inflated guide layouts in a ViewPager. For each page it picks a full-screen or
 * standard drawable as the placeholder image, depending on the device. Only the last page's enter
 * layout listens for clicks. That click stores pref_key_guide as 1, opens HomeActivity and
 * finishes this screen. Back presses are ignored, and the registered page-change callbacks are
 * empty.
 */
package com.evronia.readfree.module.guide;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.AdvertUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.utils.PreferenceHelper;
import com.evronia.readfree.module.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private List<View> pageViews;
    private int[] layoutIds = new int[]{R.layout.guide_view_first, R.layout.guide_view_second
            , R.layout.guide_view_third, R.layout.guide_view_four};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // initPages must run first, because the adapter built in initViewPager takes the filled
        // pageViews list.
        initPages();
        initViewPager();
    }

    private void initViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        GuidePagerAdapter viewPagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        View view;
        for (int i = 0; i < layoutIds.length; i++) {
            view = LayoutInflater.from(this).inflate(layoutIds[i], null);
            // Views and drawables are found by name from the loop index. For i = 0 that is
            // iv_bg_1, guide_01 and full_guide_01, and for i = 3 iv_bg_4 and guide_04. The fixed
            // "0" prefix only yields two-digit names up to nine pages; i = 9 would give guide_010.
            SimpleDraweeView draw = (SimpleDraweeView) view.findViewById(getResources().getIdentifier("iv_bg_" + (i + 1), "id", getPackageName()));
            boolean isFullScreen = AdvertUtils.isFullScreenDevice(this);
            GenericDraweeHierarchy hierarchy = draw.getHierarchy();
            int mstGuideRes = getResources().getIdentifier("guide_0" + (i + 1), "drawable", getPackageName());
            int fullGuideRes = getResources().getIdentifier("full_guide_0" + (i + 1), "drawable", getPackageName());
            if (isFullScreen) {
                // Sets the image as the placeholder, not a loaded URI, and scales it with
                // FOCUS_CROP.
                hierarchy.setPlaceholderImage(fullGuideRes, ScalingUtils.ScaleType.FOCUS_CROP);
            } else {
                hierarchy.setPlaceholderImage(mstGuideRes, ScalingUtils.ScaleType.FOCUS_CROP);
            }

            // Focus at horizontal centre and top edge (0.5, 0), so FOCUS_CROP trims the image from
            // the bottom rather than evenly.
            hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0));

            // Only the last page (i = 3 with four layouts) gets a listener. Its "enter" tag is
            // what onClick matches.
            if (i == layoutIds.length - 1) {
                LinearLayout enterGuideLayout = (LinearLayout) view.findViewById(R.id.ll_enter);
                enterGuideLayout.setTag("enter");
                enterGuideLayout.setOnClickListener(this);
            }
            pageViews.add(view);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Matches on the tag rather than the view id, so only the tagged enter layout triggers
        // entry.
        if ("enter".equals(tag)) {
            enterApp();
        }
    }

    @Override
    public void onBackPressed() {

    }

    private void enterApp() {
        // Writes the flag before starting HomeActivity, so it is stored even if the new screen
        // fails to open.
        PreferenceHelper.getInstance().putLong("pref_key_guide", 1L);
        //进入主页
        Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageViews != null) {
            // Drops the inflated page views when the activity is destroyed.
            pageViews.clear();
            pageViews = null;
        }
    }

}
