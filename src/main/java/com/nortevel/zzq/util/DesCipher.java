/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions derive the key from the given string and use the same fixed IV.
 * Only text produced by encrypt with the same key round-trips through decrypt.
 */
package com.nortevel.zzq.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密工具类
 */
public class DesCipher {

    /**
     * 解密，失败时返回原内容
     */
    public static String decrypt(String key, String encryptedContent) {
        // Null or empty input returns null, whereas encrypt accepts an empty string.
        if (encryptedContent == null || TextUtils.isEmpty(encryptedContent)) return null;
        try {
            // DESKeySpec uses the first 8 bytes of the key and throws for shorter keys, so a short
            // key ends up in the catch.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV must match the one in encrypt byte for byte, or the first decrypted block
            // comes out garbled.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
            // The decrypted bytes are turned into text with the platform default charset,
            // mirroring the getBytes call in encrypt.
            return new String(cipher.doFinal(Base64.decode(encryptedContent.getBytes(), Base64.DEFAULT)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedContent;
    }

    /**
     * 加密，失败时返回原内容
     */
    public static String encrypt(String key, String content) {
        if (content == null) {
            return null;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
            // Base64.DEFAULT wraps lines and appends a newline; the DEFAULT decoding in decrypt
            // accepts that layout.
            return Base64.encodeToString(cipher.doFinal(content.getBytes()),
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
