/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding, using a fixed key made from the UTF-8
 * bytes of a constant, and returns the ciphertext as Base64 text. decrypt reverses both steps.
 * Each call builds its own Cipher, so calls share no cipher state.
 */
package ixrovik.dalsanex.dns;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class DesCipher {

    private static Cipher cipher;

    private static char[] base64Chars = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
            'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
            'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/', '='};

    /**
     * PKCS5 padding grows the input to the next multiple of 8 bytes before Base64Codec encodes it:
     * a 5-byte value becomes 8 bytes, and an 8-byte value becomes 16.
     */
    public static String encrypt(String value) throws Exception {
        Key key = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] cleartext = value.getBytes("utf-8");
        byte[] ciphertext = cipher.doFinal(cleartext);

        return new String(Base64Codec.encode(ciphertext));
    }

    /**
     * Expects text made by encrypt under the same key. doFinal throws if the decoded bytes are not
     * whole blocks or the padding does not check. The result is decoded with the platform default
     * charset, not UTF-8.
     */
    public static String decrypt(String value) throws Exception {
        Key key = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] cleartext = Base64Codec.decode(value);
        byte[] ciphertext = cipher.doFinal(cleartext);
        return new String(ciphertext);
    }
}
