/*
 * Static text helpers for the reader: emptiness checks, in-place trimming of half- and full-width
 * spaces and of leading newlines, character classes, per-character positions for a justified line,
 * and page lookups based on each page's character count.
 */
package com.evronia.readfree.helper;

import android.text.TextUtils;

import dalsanex.ixrovik.commonlib.utils.ListUtils;

import com.evronia.readfree.core.Page;
import com.evronia.readfree.core.TextMeasurer;

import java.util.List;

public class TextHelper {
    /**
     * 判断文本是否为空或者为字符串"null"
     *
     * @param text 待判断的文本
     * @return true 空字符串或者"null"
     */
    public static boolean isEmptyOrNull(String text) {
        // The text "null" in any case counts as empty, e.g. "NULL" gives true, as do null and "".
        return TextUtils.isEmpty(text) || text.equalsIgnoreCase("null");
    }

    /**
     * 移除首尾的半角及全角空格
     */
    public static void trimSpaces(StringBuilder str) {
        if (str.length() == 0) return;

        int i = -1;
        while (++i < str.length()) {
            if (str.charAt(i) != ' '
                    && str.charAt(i) != '\u3000') {  //  \u3000 是全角的空格
                break;
            }
        }
        if (i > 0) {
            str.delete(0, i);
        }
        i = str.length();
        while (--i >= 0) {
            if (str.charAt(i) != ' '
                    && str.charAt(i) != '\u3000') {
                break;
            }
        }
        if (++i < str.length()) {
            str.delete(i, str.length());
        }
    }

    /**
     * 移除首置换行符
     *
     * @param str 原始文本
     */
    public static void trimLeadingNewlines(StringBuilder str) {
        if (str.length() == 0) return;

        int i = -1;
        while (++i < str.length()) {
            // Only leading \n and \r are removed; trailing ones stay.
            if (str.charAt(i) != '\n' && str.charAt(i) != '\r') break;
        }
        if (i > 0) str.delete(0, i);
    }

    /**
     * 计算某一行文字中每个字符的坐标
     * 算法：对某一行文字，从左到右遍历字符，除相邻两个字符都属于西文字符（含全角空格）外，
     * 每个字符之前都是需要调整的「文字边界」，行内剩余宽度平均分配到这些边界上
     */
    public static void justifyLine(CharSequence line, TextMeasurer paint,
                                   float pivotX, float pivotY, float[] loc) {
        // Writes an x, y pair per character into loc, so loc needs at least 2 * length entries.
        int len = line.length();
        float offset = paint.measureText(line, 0, line.length());
        // 记录字符串偏移量数组末尾下标
        int k = 0, counter = 0;
        boolean curA, preA = false;
        // 统计文字边界数量
        for (int i = 0; i < len; i++) {
            char c = line.charAt(i);
            // ASCII non-space characters and the full-width space count as western; an ordinary
            // space does not, so boundaries fall on both sides of it.
            curA = c == '\u3000' || (c != ' ' && c <= 127);

            if (i > 0) {
                if (!curA || !preA) {
                    counter++;
                }
            }

            preA = curA;
        }
        // Spreads the spare width over the boundaries, e.g. content width 300, text width 280 and
        // 4 boundaries give 5 each; with no boundaries (one character or one ASCII word) the
        // quotient is never used.
        float avg = (paint.getContentWidth() - offset) / counter;
        // 记录当前字符的横坐标
        float shift, origin = pivotX;
        preA = false;
        for (int i = 0; i < len; i++) {
            char c = line.charAt(i);
            curA = c == '\u3000' || (c != ' ' && c <= 127);

            if (i > 0) {
                if (!curA || !preA) {
                    shift = avg;
                } else {
                    shift = 0;
                }
            } else {
                shift = 0;
            }
            preA = curA;
            // 增加偏差值
            origin += shift;
            loc[k] = origin;
            loc[k + 1] = pivotY;
            origin += paint.measureText(line, i, i + 1);
            k += 2;
        }
    }

    /**
     * 返回前offset页的字符数之和
     */
    public static int widthBefore(List<Page> pages, int offset) {
        // Sums getTotalChars of pages 0 to offset - 1, so offset must not exceed the list size
        // when the list is non-empty.
        int width = 0;
        if (pages.size() > 0) {
            for (int i = 0; i < offset; ++i) {
                width += pages.get(i).getTotalChars();
            }
        }
        return width;
    }

    /**
     * 逐页累加字符数，返回累计值达到给定值时的页下标
     * 若始终未达到，返回最后一个有广告的页下标（没有则为0）
     */
    public static int findBreakIndex(int width, List<Page> pages) {
        // Example: page totals 100, 200, 300 and width 250 leave 150, then -50, so index 1 is
        // returned; width 0 or less returns 0 on the first page.
        int i = 0;
        int insertPos = 0;
        for (; i < pages.size(); i++) {
            width -= pages.get(i).getTotalChars();
            if (width <= 0) {
                return i;
            }
            if (!ListUtils.isEmpty(pages.get(i).getAdverts())) {  //如果第i页有广告
                insertPos = i;
            }
        }
        return insertPos;
    }

    /**
     * 是否是西文非空格字符
     */
    public static boolean isAsciiNonSpace(char c) {
        // Also true for control characters such as '\n', since they are below 128.
        return c <= 127 && c != ' ';
    }

    /**
     * 是否是西文字母及数字
     */
    public static boolean isAlphanumeric(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

    public static boolean isFullWidthPunctuation(char p) {
        switch (p) {
            case '。':
            case '！':
            case '？':
            case '，':
            case '、':
            case '…':
            case '：':
            case '；':
            case '“':
            case '”':
            case '‘':
            case '’':
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否是标点
     */
    public static boolean isPunctuation(char p) {
        switch (p) {
            case '.':
            case '?':
            case '!':
            case ',':
            case ';':
            case ':':
            case '\'':
            case '\"':
            case '。':
            case '！':
            case '？':
            case '，':
            case '、':
            case '…':
            case '：':
            case '；':
            case '“':
            case '”':
            case '‘':
            case '’':
                return true;
            default:
                return false;
        }
    }
}
