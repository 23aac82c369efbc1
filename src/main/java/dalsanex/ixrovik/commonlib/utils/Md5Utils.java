/*
 * Computes MD5 digests of strings and renders byte arrays as uppercase hexadecimal, two characters
 * per byte.
 */
package dalsanex.ixrovik.commonlib.utils;

import java.security.MessageDigest;

/**
 * Description: Md5Util
 */

public class Md5Utils {
    private final static char[] HEX_DIGITS = new char[]
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字节数组转为大写十六进制字符串
     */
    public static String toHexString(byte[] b) {
        StringBuilder hexString = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift keeps the index in 0 to 15 even for negative bytes, e.g. -1
            // (0xFF) becomes "FF".
            hexString.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]).append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return hexString.toString();
    }

    /**
     * MD5摘要
     *
     * @param strSrc 原字符串
     * @return 大写十六进制的MD5值，strSrc为null时返回空串
     */
    public static String md5(String strSrc) {
        if (strSrc == null) {
            return "";
        }
        String strRet = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on it.
            md.update(strSrc.getBytes());
            byte[] bytes = md.digest();
            strRet = toHexString(bytes);
            strRet = strRet.toUpperCase();
        } catch (Exception e) {
            // A failure here is only printed, and the method then returns null, unlike the empty
            // string returned for null input.
            e.printStackTrace();
        }

        return strRet;

    }
}
