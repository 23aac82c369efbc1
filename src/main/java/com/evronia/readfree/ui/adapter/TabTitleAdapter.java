/*
 * Supplies tab title views for a ViewPager indicator, each showing one title in bold and switching
 * the pager to its page when tapped. createTitleView hands every request to createTitleView2,
 * which also keeps each view it builds in titleViews.
 */
package com.evronia.readfree.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.widget.ViewPagerTitleAdapter;

import com.evronia.readfree.widget.IconPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class TabTitleAdapter extends ViewPagerTitleAdapter {

    /**
     * Grows by one on every createTitleView2 call and is never cleared here.
     */
    private List<IconPagerTitleView> titleViews = new ArrayList<>();

    public TabTitleAdapter(String[] titles, ViewPager viewPager) {
        super(titles, viewPager);
    }

    public IconPagerTitleView createTitleView2(Context context, final int position) {
        IconPagerTitleView clipPagerTitleView = new IconPagerTitleView(context);
        // The position indexes the titles array given to the constructor, so it must lie within
        // that array.
        clipPagerTitleView.setTitle(titles[position]);
        clipPagerTitleView.setFontBold(true);
        try {
            // Selected tabs use size 20 and unselected ones 15, with darker text when selected.
            clipPagerTitleView.setSelectedTextSize(20);
            clipPagerTitleView.setNormalTextSize(15);
            clipPagerTitleView.setNormalColor(Color.parseColor("#666666"));
            clipPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
        } catch (Exception e) {
            clipPagerTitleView.setNormalColor(Color.parseColor("#666666"));
            clipPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
            e.printStackTrace();
        }
        clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the page without the scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        });
        titleViews.add(clipPagerTitleView);
        return clipPagerTitleView;
    }

    @Override
    public IPagerTitleView createTitleView(Context context, final int position) {
        return createTitleView2(context, position);
    }
}
