/*
 * Base adapter for a magicindicator CommonNavigator. Subclasses build each title view, while this
 * class counts the titles and supplies a shared line indicator. The count comes from the titles
 * array, and each title slot is handed to createTitleView.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public abstract class ViewPagerTitleAdapter extends CommonNavigatorAdapter {

    protected String[] titles;
    protected String normalColor = "#333332";
    protected String selectedColor = "#f25836";
    protected ViewPager viewPager;

    public ViewPagerTitleAdapter(String[] titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // A null titles array gives zero tabs.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return createTitleView(context, index);
    }

    /**
     * Receives the tab position the navigator asks for and returns the view shown in that slot.
     */
    public abstract IPagerTitleView createTitleView(Context context, int index);

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // MODE_EXACTLY draws a line of fixed width, 19 dp wide and 3 dp high. As the line moves,
        // its start edge accelerates and its end edge decelerates with factor 2.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
        indicator.setLineWidth(UIUtil.dip2px(context, 19.0));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // selectedColor is a protected string a subclass may replace. If Color.parseColor rejects
        // it, the built-in value is used instead and the exception is printed.
        try {
            indicator.setColors(Color.parseColor(selectedColor));
        } catch (Exception e) {
            indicator.setColors(Color.parseColor("#f25836"));
            e.printStackTrace();
        }
        return indicator;
    }
}
