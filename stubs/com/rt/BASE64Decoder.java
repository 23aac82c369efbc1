/*
 * Stand-in for com.rt.BASE64Decoder (a copy of the old sun.misc.BASE64Decoder; not served), over
 * java.util.Base64's MIME decoder (Android API 26+, any JVM), which skips line breaks and other
 * characters outside the Base64 alphabet, as the text written by BASE64Encoder contains.
 */
package com.rt;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String input) throws IOException {
        if (input == null) {
            throw new IOException("null input");
        }
        try {
            return Base64.getMimeDecoder().decode(input);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad Base64 input", e);
        }
    }
}
