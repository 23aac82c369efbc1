/*
 * Static string helpers for display text: full-width to half-width conversion, replacement of
 * full-width punctuation, newline removal, and number formatting with 万/亿 units or a fixed number
 * of decimals with optional trailing-zero trimming. Each method is independent and returns a new
 * string; empty or null input to the text methods is returned unchanged.
 */
package dalsanex.ixrovik.commonlib.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description：文本格式化工具类，将特殊符号或者繁琐的文本统一做格式化
 */
public class TextFormatUtils {
    /**
     * 全角字符转半角
     */
    public static String toHalfWidth(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        char[] characters = source.toCharArray();

        // 所有全角字符从0xFF01起始。 由于空格符比较特殊，需要单独处理
        // 除空格符以外的所有全角字符在半角中均有对应字符。
        // 对应的半角字符编码从0x0021开始（叹号）,直到0x007E（波浪号）
        // 在全角中，空格为0x3000，而非0x0020
        // 全角字符与半角字符之间差异是0xFEE0
        // 因此将整个字符串遍历一次，所有全角为之进行偏移即可
        int length = characters.length;
        // Example: '！' is 65281 and becomes 65281 - 65248 = 33, which is '!'; only 65281 to 65374
        // are shifted, and 12288 becomes a plain space.
        for (int i = 0; i < length; i++) {
            // 特殊的空格符需要单独处理
            if (characters[i] == 12288) {
                characters[i] = (char) 32;
            }

            // 其他全角字符，一律都减去0xFEE0
            else if ((characters[i] > 65280) && (characters[i] < 65375)) {
                characters[i] -= 65248;
            }
        }

        return new String(characters);
    }

    /**
     * 替换一些关键特殊文字
     */
    public static String cleanText(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        // replaceAll takes a regex, but these full-width characters match literally. Afterwards 『
        // and 』 are deleted and the result is trimmed.
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
        Matcher matcher = Pattern.compile("[『』]").matcher(str);

        return matcher.replaceAll("").trim();
    }

    /**
     * 除去换行符
     */
    public static String removeNewlines(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        return source.replace("\n", "");
    }

    /**
     * 格式化单位，要么到万，要么到亿
     */
    public static String formatCountUnits(double count) {
        // Examples: 123456789 gives "1.2亿", 15000 gives "1.5万", 99999 gives "10.0万", and 9999.9
        // gives "9999" because the cast truncates. The decimal separator follows the default
        // locale.
        if (count >= 100000000) {
            return String.format(Locale.getDefault(), "%.1f", count / 100000000) + "亿";
        } else if (count >= 10000) {
            return String.format(Locale.getDefault(), "%.1f", count / 10000) + "万";
        } else {
            return (int) count + "";
        }
    }

    /**
     * 格式化单位，要么到万，要么到亿，不要小数(四舍五入)
     */
    public static String formatCountUnitsInt(double count) {
        // Example: 15000 divides to 1.5, which rounds half up to 2 and gives "2万"; 14999 divides
        // to 1.4999 and gives "1万".
        if (count >= 100000000) {
            return String.format(Locale.getDefault(), "%d", new BigDecimal(count / 100000000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) + "亿";
        } else if (count >= 10000) {
            return String.format(Locale.getDefault(), "%d", new BigDecimal(count / 10000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) + "万";
        } else {
            return (int) count + "";
        }
    }

    /**
     * 格式化成两位小数，不四舍五入
     */
    public static String formatTwoDecimalsDown(double count) {
        // RoundingMode.DOWN truncates toward zero, so 1.239 gives "1.23" and -1.239 gives "-1.23";
        // the separator follows the default locale.
        DecimalFormat bigDecimalFormat = new DecimalFormat("0.00");
        bigDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        return String.valueOf(bigDecimalFormat.format(count));
    }

    /**
     * 保留两位小数，并且在尾部不会省略0
     */
    public static String formatTwoDecimals(float value) {
        // The format uses the default locale, so the separator may be a comma.
        return String.valueOf(String.format("%.2f", value));
    }

    /**
     * 去除尾部的0
     */
    public static String trimTrailingZeros(String source) {
        // Source must be non-null. Only ".00" or a single trailing zero after a dot is removed:
        // "2.00" gives "2", "1.50" gives "1.5", and "1.55" is unchanged.
        String result = source;
        if (result.endsWith(".00")) {
            result = result.substring(0, result.length() - 3);
        } else if (result.contains(".") && result.endsWith("0")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 保留三位小数（去除尾部的0）
     */
    public static String formatThreeDecimalsTrimmed(float value) {
        // Traces: "1.500" gives "1.5" (lastIndexOf("0") is 4 and the substring ends at 3), "1.250"
        // gives "1.25", and "2.000" gives "2".
        String result = String.format("%.3f", value);
        if (result.endsWith("0")) {
            if (result.endsWith("00")) {
                if (result.endsWith(".000")) {
                    result = result.substring(0, result.indexOf("."));
                } else {
                    result = result.substring(0, result.lastIndexOf("0") - 1);
                }
            } else {
                result = result.substring(0, result.lastIndexOf("0"));
            }
        }
        return result;
    }
}
