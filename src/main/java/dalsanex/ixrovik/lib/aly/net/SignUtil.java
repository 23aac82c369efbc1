/*
 * Turns a text into the 32-character lower-case hex form of its 16-byte MD5 digest.
 */
package dalsanex.ixrovik.lib.aly.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "sc" signature: lower-case hex MD5 of the UTF-8 text (callers append the salt).
 */
public class SignUtil {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high half first; masking with 0xf drops the
                // sign, so the byte -1 gives "ff" and not a negative digit.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this only rewraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
