/*
 * Picks tags out of a list by their numeric type and renders them as TextViews with colored,
 * rounded backgrounds. The int arrays are type groups that findTagByType matches against. showTags
 * rebuilds a LinearLayout with one inflated view per valid tag, and bindTagView fills a single
 * existing view. A tag counts as valid only if it has a non-empty name and a non-empty background
 * color. A color string that fails to parse hides the view in bindTagView, and keeps the view out
 * of the container in showTags.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Func: 标签管理类
 */
public class TagUtils {
    // 1/4/3/5/7
    public static final int[] basicTypes = {1, 4, 3, 5, 7};
    // 1/4/3/5/7/8~13
    public static final int[] allTypes = {1, 4, 3, 5, 7, 8, 9, 10, 11, 12, 13};
    // 1/7
    public static final int[] shortTypes = {1, 7};
    // type 7
    public static final int[] typeSeven = {7};
    // 1/3/7
    public static final int[] typesOneThreeSeven = {1, 3, 7};
    // 类型3/类型7
    public static final int[] typesThreeSeven = {3, 7};
    // 1/4/5 类型
    public static final int[] typesOneFourFive = {1, 4, 5};
    // 4/3/5/7 类型
    public static final int[] typesFourThreeFiveSeven = {4, 3, 5, 7};
    //8~13
    public static final int[] typesEightToThirteen = {8, 9, 10, 11, 12, 13};
    //7~13
    public static final int[] typesSevenToThirteen = {7, 8, 9, 10, 11, 12, 13};
    // 101/102/103/104/105/120
    public static final int[] defaultTagTypes = {101, 102, 103, 104, 105, 120};
    // 101/102/103/104/105/120/121
    public static final int[] typesWithTwoOneOne = {101, 102, 103, 104, 105, 120, 121};
    // 102/103/104/105/120/121
    public static final int[] typesOneZeroTwoToOneTwoOne = {102, 103, 104, 105, 120, 121};
    // 102/103/104/105/120
    public static final int[] typesOneZeroTwoToOneTwenty = {102, 103, 104, 105, 120};
    // 120
    public static final int[] typeOneTwenty = {120};
    // 121
    public static final int[] typeOneTwentyOne = {121};
    // 101
    public static final int[] typeOneZeroOne = {101};
    // 1/4/3/5 类型
    public static final int[] typesOneFourThreeFive = {1, 4, 3, 5};
    // 4/3/5 类型
    public static final int[] typesFourThreeFive = {4, 3, 5};
    // 24 类型
    public static final int[] typeTwentyFour = {24};
    // 50, 51, 52
    public static final int[] typesFiftyToFiftyTwo = {50, 51, 52};
    // 25
    public static final int[] typeTwentyFive = {25};

    /**
     * 查找默认的标签类型
     */
    public static TagItem findDefaultTag(List<TagItem> tags) {
        // The default group is types 101 to 105 and 120.
        return findTagByType(defaultTagTypes, tags);
    }

    /**
     * 根据标签列表和类型定义，来查找对应类型的标签
     */
    public static TagItem findTagByType(int[] types, List<TagItem> tags) {
        // Any null or empty input gives null.
        if (!(types != null && types.length > 0 && tags != null && tags.size() > 0)) {
            return null;
        }

        // Returns the first tag in list order whose type is in the group, so list order decides
        // between several matches; e.g. group {3, 7} with tags of type 7 then 3 gives the type-7
        // tag.
        for (TagItem item : tags) {
            if (ArrayUtils.contains(types, item.getType())) {
                return item;
            }
        }

        return null;
    }

    /**
     * 显示标签组
     *
     * @param container 容器布局
     */
    public static <T extends TextView> void showTags(LinearLayout container, TagItem... items) {
        if (container == null) {
            return;
        }

        // Old tags are removed before the empty check, so calling with no items leaves the
        // container empty.
        container.removeAllViews();

        if (items == null || items.length <= 0) {
            return;
        }

        for (TagItem item : items) {
            if (isValidTag(item)) {
                addTagView(container, item);
            }
        }
    }

    /**
     * Inflates with the container as parent only for layout params (attachToRoot false); the view
     * is added only after styling succeeds.
     */
    private static void addTagView(LinearLayout login_tag_layout, TagItem item) {
        // 绑定数据
        TextView tag = (TextView) LayoutInflater.from(login_tag_layout.getContext()).inflate(R.layout.listen_item_tags, login_tag_layout, false);
        // Sets both the TextView and the View minimum width to the dimen_20 pixel size.
        tag.setMinWidth(login_tag_layout.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20));
        tag.setMinimumWidth(login_tag_layout.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20));
        tag.setText(item.getName());
        tag.setVisibility(View.VISIBLE);
        boolean success;
        final String bgColor = item.getBgColor();
        // Types 7, 8 to 13, 50 to 52, 120 and 121 get the outlined style: tag-colored text and a
        // 2px tag-colored border on white. The other types get the filled style: white text on the
        // tag color.
        if (7 == item.getType() || 120 == item.getType() || 8 == item.getType() || 9 == item.getType() ||
                10 == item.getType() || 11 == item.getType() || 12 == item.getType() ||
                13 == item.getType() || 121 == item.getType() || 50 == item.getType() ||
                51 == item.getType() || 52 == item.getType()) {
            success = styleTagView(tag, bgColor, bgColor, 2, "#ffffff", 6);
        } else {
            success = styleTagView(tag, "#ffffff", bgColor, 2, bgColor, 6);
        }

        // A failed style, such as an unparseable color, leaves the tag out of the container.
        if (success) {
            login_tag_layout.addView(tag);
        }
    }

    /**
     * 绑定标签
     * bindTagView(view, findTagByType(typesFourThreeFive, tags));
     */
    public static <T extends TextView> void bindTagView(T view, TagItem item) {
        if (view == null) {
            return;
        }

        // 判断是否有效标签，无效则隐藏显示
        if (!isValidTag(item)) {
            // An invalid or null tag hides the view, so callers can pass findTagByType results
            // directly.
            view.setVisibility(View.GONE);
            return;
        }

        try {
            // 绑定数据
            view.setVisibility(View.VISIBLE);
            view.setText(item.getName());

            final String bgColor = item.getBgColor();
            final Drawable background = view.getBackground();
            // mutate() keeps the color change from spreading to other views that share the same
            // drawable state.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).mutate();
                ((GradientDrawable) background).setColor(Color.parseColor(bgColor));
            } else {
                view.setBackgroundColor(Color.parseColor(bgColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the view's existing background, which must be a GradientDrawable or null. Any other
     * drawable type throws ClassCastException, which is caught, hides the view and returns false.
     * Empty colors, or a zero stroke width or radius, skip that step. The radius is in pixels, so
     * 6 gives 6px corners.
     */
    private static <T extends TextView> boolean styleTagView(T view, String textColor, String strokeColor, int strokeWidth, String bgColor, int roundRadius) {
        try {
            GradientDrawable background = (GradientDrawable) view.getBackground();
            if (background == null) {
                background = new GradientDrawable();
            }

            background.mutate();

            if (!StringUtils.isNullOrEmpty(textColor)) {
                view.setTextColor(Color.parseColor(textColor));
            }
            if (!StringUtils.isNullOrEmpty(strokeColor) && strokeWidth > 0) {
                background.setStroke(strokeWidth, Color.parseColor(strokeColor));
            }
            if (!StringUtils.isNullOrEmpty(bgColor)) {
                background.setColor(Color.parseColor(bgColor));
            }
            if (roundRadius > 0) {
                background.setCornerRadius(roundRadius);
            }

            view.setBackgroundDrawable(background);
        } catch (Exception e) {
            e.printStackTrace();
            view.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    /**
     * 判断是否有效标签
     */
    public static boolean isValidTag(TagItem tag) {
        // Both name and background color must be non-empty; the color is not checked for a valid
        // format here.
        return tag != null && !StringUtils.isNullOrEmpty(tag.getName()) && !StringUtils.isNullOrEmpty(tag.getBgColor());
    }
}
