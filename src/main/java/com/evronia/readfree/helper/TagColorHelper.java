/*
 * Resolves the display colour of a book tag or author level tag. Remote rules of the form
 * "name:colour;name:colour" from SecurityKeyLoader are tried first, with built-in resource colours
 * as the fallback. Each result is cached by tag text in a static map.
 */
package com.evronia.readfree.helper;

import android.content.Context;
import android.graphics.Color;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.R;

import java.util.HashMap;

public class TagColorHelper {

    /**
     * Keyed only by tag text, so the same text asked for under both types returns whichever colour
     * was cached first.
     */
    public static HashMap<String,Integer> tagColorCache;

    public static int TYPE_AUTHOR_LEVEL = 1;

    public static int TYPE_BOOK_TAG = 2;

    /**
     * Throws IllegalArgumentException for an unknown type, a null context or an empty tag.
     */
    public static int getTagColor(Context context,int type,String tag) {

        int color = -1;
        if (type != TYPE_AUTHOR_LEVEL && type != TYPE_BOOK_TAG) {
            throw new IllegalArgumentException("type 只能为AUTHOR_LEVEL 或者 BOOK_TAG");
        }

        if (context == null || StringUtils.isNullOrEmpty(tag)) {
            throw new IllegalArgumentException("context 和 tagStr 不能为空");
        }

        if (tagColorCache != null) {
            Integer cachedColor = tagColorCache.get(tag);
            if (cachedColor != null) {
                return cachedColor;
            }
        }

        boolean isDecError = true; //颜色规则未匹配或解析失败时使用默认颜色

        String colorArry[] = null;

        if (TYPE_BOOK_TAG == type) {
            String adTagColor = SecurityKeyLoader.getAdTagColor();
            colorArry = adTagColor.split(";");
        } else if (TYPE_AUTHOR_LEVEL == type) {
            String userTagColor = SecurityKeyLoader.getUserLevelColor();
            colorArry = userTagColor.split(";");
        }

        if (colorArry != null && colorArry.length != 0) {
            for (String colorStr : colorArry) {
                // Matching uses contains, so the first rule whose text includes the tag wins. For
                // example, "HOT" matches "HOT:ff0000", and "#" is added before parsing. The colour
                // is the text after the first colon; a rule without a colon uses the whole entry,
                // which fails to parse.
                if (colorStr.contains(tag)) {
                    String colorValue = colorStr.substring(colorStr.indexOf(":")+1,colorStr.length());
                    try {
                        if (StringUtils.isNotNullOrEmpty(colorValue) && colorValue.startsWith("#")) {
                            color = Color.parseColor(colorValue);
                            isDecError = false;
                        } else if (StringUtils.isNotNullOrEmpty(colorValue)) {
                            color = Color.parseColor("#"+colorValue);
                            isDecError = false;
                        }
                    } catch (Exception ex) {
                    }
                    // The loop stops at the first match even when its colour fails to parse,
                    // leaving the choice to the fallback below.
                    break;
                }
            }
        }

        // Fallbacks apply when no rule matched or parsing failed. Unlisted tags get the same
        // colour as the first listed tag of their type.
        if (isDecError && TYPE_BOOK_TAG == type) {
            if ("限免".equals(tag) || "特价".equals(tag)) {
                color = context.getResources().getColor(R.color.color_2ac263);
            } else if ("HOT".equalsIgnoreCase(tag) || "精品".equals(tag)) {
                color = context.getResources().getColor(R.color.color_fd4e4e);
            } else if ("潜力".equals(tag) || "神作".equals(tag)) {
                color = context.getResources().getColor(R.color.color_7f9bec);
            } else {
                color = context.getResources().getColor(R.color.color_2ac263);
            }
        } else if (isDecError && TYPE_AUTHOR_LEVEL == type) {
            if ("白金".equals(tag)) {
                color = context.getResources().getColor(R.color.color_platinum);
            } else if ("钻石".equals(tag)) {
                color = context.getResources().getColor(R.color.color_diamonds);
            } else if ("大神".equals(tag)) {
                color = context.getResources().getColor(R.color.color_okima);
            } else if ("超神".equals(tag)) {
                color = context.getResources().getColor(R.color.color_overokima);
            } else {
                color = context.getResources().getColor(R.color.color_platinum);
            }
        }

        // Fallback colours are cached too, so a rule that arrives later is not used for that tag
        // while the map holds it.
        if (tagColorCache == null)
            tagColorCache = new HashMap<>();
        tagColorCache.put(tag,color);

        return color;
    }
}
