/*
 * AES encryption with one key fixed in the class, shared through a single static instance. The
 * string methods wrap the byte methods: encrypt turns UTF-8 text into cipher bytes and then into
 * Base64 without line breaks, and decrypt reverses those steps. Failures are printed and returned
 * as null rather than thrown.
 */
package com.evrania.sdk.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密管理类：以SDK固定密钥做AES加解密，字符串以Base64形式表示
 */
public class CryptoManager {

    private static final String ALGORITHM = "AES";

    private static final byte[] KEY = "r2sdk.aes.key.16".getBytes(StandardCharsets.UTF_8);

    private static final CryptoManager instance = new CryptoManager();

    private final SecretKeySpec key = new SecretKeySpec(KEY, ALGORITHM);

    public static CryptoManager getInstance() {
        return instance;
    }

    /**
     * 加密字符串
     * 
     * @param data
     *            明文
     * @return Base64形式的密文，失败返回null
     */
    public String encrypt(String data) {
        byte[] encrypted = encryptBytes(data.getBytes(StandardCharsets.UTF_8));
        return (encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP));
    }

    /**
     * 解密字符串
     * 
     * @param data
     *            Base64形式的密文
     * @return 明文，失败返回null
     */
    public String decrypt(String data) {
        byte[] decrypted = null;
        try {
            // Text that is not valid Base64 throws IllegalArgumentException here, and the method
            // then returns null.
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            decrypted = decryptBytes(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (decrypted == null ? null : new String(decrypted, StandardCharsets.UTF_8));
    }

    public byte[] encryptBytes(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data, 0, data.length);
    }

    /**
     * offset and count let a caller decrypt part of a larger buffer without copying it.
     */
    public byte[] decryptBytes(byte[] data, int offset, int count) {
        return doFinal(Cipher.DECRYPT_MODE, data, offset, count);
    }

    /**
     * Any cipher failure, e.g. a wrong key or damaged padding on decrypt, is caught and gives
     * null.
     */
    private byte[] doFinal(int mode, byte[] data, int offset, int count) {
        byte[] result = null;
        try {
            // A new Cipher is created on each call, so the shared instance keeps no cipher state
            // between calls.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key);
            result = cipher.doFinal(data, offset, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
