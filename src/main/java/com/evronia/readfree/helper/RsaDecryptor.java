/*
 * Decrypts a Base64 RSA message with a Base64 PKCS#8 private key using PKCS#1 padding. It returns
 * the plaintext as a string, or null if any step throws.
 */
package com.evronia.readfree.helper;

import android.util.Log;

import com.rt.BASE64Decoder;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaDecryptor {
    public static String decryptRsa(String privateKey, String message) {
        try {
            //base64编码的私钥
            byte[] decoded = new BASE64Decoder().decodeBuffer(privateKey);
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
            //RSA解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, priKey);

            byte[] bytes = new BASE64Decoder().decodeBuffer(message);
            StringBuilder strBuilder = new StringBuilder();

            byte[] totalBytes = null;
            // The ciphertext is cut into 128-byte blocks, the block size of a 1024-bit key, and
            // each decrypted block is appended in order. For example, 256 bytes take two doFinal
            // calls.
            for (int i = 0; i < bytes.length; i += 128) {
                if (totalBytes == null) {
                    totalBytes = cipher.doFinal(ByteArrayUtils.copyRange(bytes, i, i + 128));
                } else {
                    totalBytes = ByteArrayUtils.concat(totalBytes, cipher.doFinal(ByteArrayUtils.copyRange(bytes, i, i + 128)));
                }
            }

            // new String decodes the bytes with the platform default charset.
            strBuilder.append(new String(totalBytes));
            return strBuilder.toString();
        } catch (Exception e) {
            // Failures are only logged here, so callers must handle a null result.
            Log.e("MD5", "is error at RSASecurityUtils decrypt message=" + e);
        }
        return null;
    }
}
