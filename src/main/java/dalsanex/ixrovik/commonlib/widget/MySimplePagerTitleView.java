/*
 * A magicindicator pager title that, when fontBold is set, draws the selected title in fake bold
 * and removes the bold on deselect, on top of the base class's selection handling.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MySimplePagerTitleView extends SimplePagerTitleView {

    protected boolean fontBold;

    public MySimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);

        // fontBold is checked at each callback, so turning it off while a title is selected leaves
        // that title's paint bold.
        if(fontBold) {
            this.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);

        if(fontBold) {
            this.getPaint().setFakeBoldText(false);
        }
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }
}
