/*
 * Download helpers: one splits a URL into scheme, host and path parts, and others test an integer
 * against interval expressions such as '[1,5)' or a plain number. A split failure is reported to
 * Umeng analytics with the id and URL instead of being thrown.
 */
package dalsanex.ixrovik.commonlib.utils;

import dalsanex.ixrovik.cfglib.NumberParser;

import com.umeng.analytics.MobclickAgent;

public class DownloadUtils {

    public static String[] splitDownloadUrl(long id, String url) {
        String[] addresses = new String[3];
        try {
            int start = url.lastIndexOf("//") + "//".length();
            String startAddress = url.substring(0, start);
            addresses[0] = startAddress;
            String waitAddress = url.substring(start, url.length());
            int rightPos = waitAddress.indexOf("/");
            String address = waitAddress.substring(0, rightPos);
            addresses[1] = address;
            String endAddress = waitAddress.substring(rightPos, waitAddress.length());
            addresses[2] = endAddress;
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.onEvent(AppContext.getApplication(), "DownloadTransferFail", "bookId:" + id + " url:" + url);
        }
        return addresses;
    }

    //判断下载是否符合要求
    public static boolean isInAnyRange(int value, String section) {
        if (StringUtils.isNullOrEmpty(section)) return false;
        section = StringUtils.normalizePunctuation(section);
        // Sections are separated by ';' and each one goes through matchesRange. The result is true
        // only when the value matches none of them.
        String[] sections = section.split(";");
        for (String range : sections) {
            try {
                // For '[1,5];9' and the value 9, the second section matches and false is returned;
                // a NumberFormatException also gives false.
                if (matchesRange(value, range)) {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * @param value   数值
     * @param section 区间
     * @throws NumberFormatException 可能出现的异常
     * @return boolean [true:在区间内；false:不在区间内]
     */
    public static boolean matchesRange(int value, String section) throws NumberFormatException {
        if (StringUtils.isNullOrEmpty(section)) return false;

        section = StringUtils.normalizePunctuation(section);
        // Anything without a comma, or shorter than three characters, is compared as text with the
        // value, so '7' matches 7.
        if (!section.contains(",") || section.length() < 3) {
            // not a range, it's a single int
            if (section.equals(String.valueOf(value))) {
                return true;
            }
            return false;
        }


        //区间
        String sect = section.substring(1, section.length() - 1);
        // The first and last characters are taken as brackets, and the rest must split into
        // exactly two numbers: '(3,7]' gives 3 and 7.
        String[] intValues = sect.split(",");
        if (intValues.length != 2) return false;

        int leftNum = NumberParser.parseInt(intValues[0].trim());
        int rightNum = NumberParser.parseInt(intValues[1].trim());
        // With '(3,7]', a value of 7 matches and 3 does not. Bracket characters other than '[',
        // '(', ']' or ')' give false.
        if (section.startsWith("[")) {
            // start is inclusive
            if (section.endsWith("]")) {
                // end is inclusive
                if (value >= leftNum && value <= rightNum) {
                    return true;
                }
            } else if (section.endsWith(")")) {
                // end is exclusive
                if (value >= leftNum && value < rightNum) {
                    return true;
                }
            }
        } else if (section.startsWith("(")) {
            // start is exclusive
            if (section.endsWith("]")) {
                // end is inclusive
                if (value > leftNum && value <= rightNum) {
                    return true;
                }
            } else if (section.endsWith(")")) {
                // end is exclusive
                if (value > leftNum && value < rightNum) {
                    return true;
                }
            }
        }
        return false;
    }
}
