/*
 * Computes MD5 digests of strings and returns them either as lowercase hexadecimal (md5Hex) or as
 * the raw digest passed through Base64Utils.encodeBytes (md5Text).
 */
package dalsanex.ixrovik.commonlib.utils;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5Hex(String buf) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // A null input throws here, and the catch below turns that into an empty result.
            digest.update(buf.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder strHash = new StringBuilder();

            for (int i = 0; i < hash.length; ++i) {
                // Masking with 255 maps a negative byte to 0..255; a single-digit value such as
                // 0x0A ("a") is padded to "0a", so every one of the 16 bytes gives two characters.
                if (Integer.toHexString(255 & hash[i]).length() == 1) {
                    strHash.append("0");
                    strHash.append(Integer.toHexString(255 & hash[i]));
                } else {
                    strHash.append(Integer.toHexString(255 & hash[i]));
                }
            }

            return strHash.toString().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5Text(String s) {
        if (s == null) return "";
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            byte messagedigest[] = null;
            // getBytes() uses the platform default charset, unlike the UTF-8 used by md5Hex, so
            // non-ASCII text can hash differently between the two methods.
            m.update(s.getBytes());
            messagedigest = m.digest();
            Base64Utils base64 = new Base64Utils();
            byte[] encoded = base64.encodeBytes(messagedigest);
            s = new String(encoded);
            return s;
        } catch (Exception e) {
            // On failure the input string itself is returned, not an empty string.
            LogUtil.log(Log.ERROR, "MD5", LogUtil.getStackTraceString(e));
        }
        return s;
    }
}
