/*
 * Static string helpers for emptiness tests, punctuation and full-width normalization, in-place
 * trimming of ASCII and ideographic spaces, and copying text to the clipboard.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

import java.util.regex.Pattern;

/**
 * Description: 字符串常用方法
 */

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        // Also treats the literal text "null" in any letter case as empty, which isEmpty does not.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * content must not be null; full-width 【】！： become ASCII [ ] ! :, 『 and 』 are deleted, and the
     * result is trimmed.
     */
    public static String normalizePunctuation(String content) {
        String title = content;
        title = title.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
                .replaceAll("：", ":");
        Pattern pattern = Pattern.compile("[『』]");
        title = pattern.matcher(title).replaceAll("");
        title = title.trim();
        return title;
    }

    public static String toHalfWidth(String source) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // 12288 is the ideographic space, mapped to an ASCII space; 65281 to 65374 are the
            // full-width forms of ASCII 33 to 126, shifted down by 65248, e.g. full-width A
            // (65313) becomes A (65).
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    public static void copyToClipboard(Activity context, String copyStr) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", copyStr));
    }

    public static void trimSpaces(StringBuilder text) {
        if (text.length() == 0) {
            return;
        }

        int i = -1;

        // search for the first non-space character from the beginning
        while (++i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '　'));

        if (i > 0) {
            // remove spaces found from beginning
            text.delete(0, i);
        }

        i = text.length();
        // search for the first non-space character from the end
        while (--i >= 0 && (text.charAt(i) == ' ' || text.charAt(i) == '　'));

        // trim all spaces at the end
        if (++i < text.length()) {
            text.delete(i, text.length());
        }
    }
}
