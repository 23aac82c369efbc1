package ixrovik.dalsanex.dns;

import android.util.Base64;

/**
 * Standard Base64 (no line breaks) for the HTTPDNS request and answer.
 */
class Base64Codec {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
