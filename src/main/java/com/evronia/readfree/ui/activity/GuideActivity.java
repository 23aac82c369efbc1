/*
 * Shows guide pages full screen in a ViewPager. It chooses between two sets of four drawables
 * depending on whether the display has a full-screen aspect ratio.
 */
package com.evronia.readfree.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.ui.adapter.GuidePagerAdapter;

public class GuideActivity extends BaseActivity {

    /**
     * Both arrays keep the same page order, so either set gives the same four-page sequence.
     */
    private static final int[] pageImages = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
    private static final int[] fullPageImages = new int[]{R.drawable.full_guide_01, R.drawable.full_guide_02, R.drawable.full_guide_03, R.drawable.full_guide_04};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and full-screen flags are applied before setContentView, since window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtils.hideSystemUi(this);
        setContentView(R.layout.activity_guide);
        initViewPager();
    }

    private void initViewPager() {
        // The ratio check picks the full-screen image set on displays with a full-screen aspect
        // ratio and the regular set otherwise.
        boolean isFullScreen = DisplayUtils.isFullScreenRatio(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), isFullScreen ? fullPageImages : pageImages));
    }

    // Back navigation is disabled while the guide is shown
    @Override
    public void onBackPressed() {

    }
}
