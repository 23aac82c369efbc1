/*
 * Stand-in for com.rt.BASE64Encoder (a copy of the old sun.misc.BASE64Encoder; not served),
 * over java.util.Base64 (Android API 26+, any JVM). Output as the sun encoder writes it: lines of
 * 76 characters separated by '\n', and a final '\n' only when the input fills its last line
 * exactly (a multiple of 57 bytes).
 */
package com.rt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return "";
        }
        String text = Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(buffer);
        return buffer.length % BYTES_PER_LINE == 0 ? text + "\n" : text;
    }
}
