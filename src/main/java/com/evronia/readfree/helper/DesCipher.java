/*
 * Encrypts a string with DES under a password and returns Base64 text, and decrypt reverses this.
 * Each call builds its own key and cipher, so the methods keep no state.
 */
package com.evronia.readfree.helper;

import com.rt.BASE64Decoder;
import com.rt.BASE64Encoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 使用DES对字符串加密与解密，密文以Base64字符串存储.
 */
public class DesCipher {

    /*
     * 方法描述：解密 参数一：Base64密文 参数二：解密密码 返回类型：String
     */
    public static String decrypt(String input, String key) throws Exception {
        if (input == null) {
            return null;
        }
        // The key is taken as UTF-8 bytes here, and the decrypted bytes become a String in the
        // platform default charset.
        byte[] retByte = decryptBytes(new BASE64Decoder().decodeBuffer(input), key.getBytes("utf-8"));
        return new String(retByte);
    }

    /*
     * 方法描述：解密 参数一：密文 参数二：解密密码 返回类型：byte[]
     */
    private static byte[] decryptBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec uses only the first 8 key bytes, so keys that share those bytes act alike. A
        // key shorter than 8 bytes makes it throw InvalidKeyException.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Plain "DES" leaves mode and padding to the provider default. encrypt uses the same name,
        // so the output decrypts only under matching provider defaults.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        byte[] res = cipher.doFinal(src);
        return res;
    }


    /**
     * 加密，密码为空时原样返回
     *
     * @param content  需要加密的内容
     * @param password 加密密码
     * @return Base64编码的密文
     */
    public static String encrypt(String content, String password) throws Exception {
        if (password == null || password.length() == 0) {
            return content;
        }
        SecureRandom random = new SecureRandom();
        Cipher cipher = Cipher.getInstance("DES");
        // Unlike decrypt, the password bytes here come from the platform default charset.
        DESKeySpec desKeySpec = new DESKeySpec(password.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);
        byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
        return new BASE64Encoder().encode(result);
    }


}
