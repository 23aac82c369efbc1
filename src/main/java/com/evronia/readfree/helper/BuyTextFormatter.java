/*
 * Chooses the purchase label text for a book. It is either the localized pay_after_chapter string
 * filled with firstChapterType, or the fixed whole-book text when nothing was bought by section
 * and info.state is 2.
 */
package com.evronia.readfree.helper;

import android.content.Context;

import dalsanex.ixrovik.commonlib.utils.StringUtils;

import com.evronia.readfree.R;
import com.evronia.readfree.payment.model.BuyInfoPre;

public class BuyTextFormatter {

    public static String getBuyLabel(Context context, BuyInfoPre info, int firstChapterType, int freeChapterRange) {
        // Inside the free range the chapter label wins regardless of info. For example,
        // firstChapterType 3 with freeChapterRange 5 returns the chapter label even when state is
        // 2.
        if (firstChapterType < freeChapterRange) {
            return context.getString(R.string.pay_after_chapter, String.valueOf(firstChapterType));
        }

        if (StringUtils.isNotNullOrEmpty(info.sectionBought)) {
            return context.getString(R.string.pay_after_chapter, String.valueOf(firstChapterType));
        } else if (StringUtils.isNullOrEmpty(info.sectionBought)) {
            if (info.state == 2) {
                return "整本";
            } else {
                return context.getString(R.string.pay_after_chapter, String.valueOf(firstChapterType));
            }
        }
        return "";
    }

    /**
     * Same choice as getBuyLabel without the free-range test, so callers that already know the
     * chapter is outside the range can skip it.
     */
    public static String getSectionLabel(Context context, BuyInfoPre info, int firstChapterType) {
        if (StringUtils.isNotNullOrEmpty(info.sectionBought)) {
            return context.getString(R.string.pay_after_chapter, String.valueOf(firstChapterType));
        } else {
            if (info.state == 2) {
                return "整本";
            } else {
                return context.getString(R.string.pay_after_chapter, String.valueOf(firstChapterType));
            }
        }
    }

}
