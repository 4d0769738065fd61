package com.evrania.sdk.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 信息摘要算法工具类
 */
public class DigestUtil {

    /**
     * 加密算法名称--MD5
     */
    public static final String MD5_ALGORITHM = "MD5";

    /**
     * 加密算法名称--SHA1
     */
    public static final String SHA1_ALGORITHM = "SHA1";

    /**
     * 十六进制0、1、2、3、4、5、6、7、8、9、a、b、c、d、e、f
     */
    public static final char[] HEX_DIGITS = { 
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
    };

    /**
     * 获得字节数组 在offset和offset+count范围内的元素是否有效
     * 
     * @param bytes
     *            字节数组
     * @param offset
     *            偏移值
     * @param count
     *            个数
     * @return 是否有效
     */
    public static boolean isValidRange(byte[] bytes, int offset, int count) {
        boolean result = false;
        // Rules: non-null non-empty array, offset from 0 to len-1, count of at least 1, and last
        // index offset+count-1 inside the array. Example: len 10, offset 8, count 2 passes with
        // last index 9; count 3 fails.
        if (bytes != null && offset >= 0 && count > 0) {
            int len = bytes.length;
            if (len > 0 && offset <= len - 1 && ((offset + count - 1) <= len - 1)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 对待摘要信息进行信息摘要，返回摘要信息
     * 
     * @param bytes
     *            源字节数组
     * @param offset
     *            偏移量
     * @param count
     *            源数据个数
     * @param algorithm
     *            摘要算法名称
     * @return 信息摘要
     */
    public static byte[] digest(byte[] bytes, int offset, int count, String algorithm) {
        byte[] result = null;
        // An invalid range or an unknown algorithm name yields null instead of throwing.
        if (isValidRange(bytes, offset, count)) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(bytes, offset, count);
                result = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 对字节组数的指定范围生成MD5摘要
     * 
     * @param data
     *            字节数组
     * @param offset
     *            偏移量
     * @param count
     *            源数据个数
     * @return 摘要数据
     */
    public static byte[] md5(byte[] data, int offset, int count) {
        return digest(data, offset, count, MD5_ALGORITHM);
    }

    /**
     * 对字节数组 做MD5生成 16进制字符串
     * 
     * @param data
     *            源字节数组
     * @param offset
     *            偏移量
     * @param count
     *            源数据个数
     * @return 16进制字符串
     */
    public static String md5HexRange(byte[] data, int offset, int count) {
        // A null digest passes through toHex as null.
        return toHex(md5(data, offset, count));
    }

    /**
     * SHA1摘要
     * 
     * @param data
     *            源字节数组
     * @param offset
     *            偏移量
     * @param count
     *            源数据个数
     * @return 摘要数据
     */
    public static byte[] sha1(byte[] data, int offset, int count) {
        return digest(data, offset, count, SHA1_ALGORITHM);
    }

    /**
     * 对字符串做md5加密，生成hex字符串
     * 
     * @param data
     *            源字符串
     * @return hex字符串
     */
    public static String md5Hex(String data) {
        String md5 = null;
        // Null or empty input returns null. Otherwise the UTF-8 bytes are hashed, and MD5's 16
        // bytes become 32 lowercase hex characters.
        if (data != null && !"".equals(data)) {
            byte[] bytes;
            try {
                bytes = data.getBytes("utf-8");
                md5 = DigestUtil.md5HexRange(bytes, 0, bytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * 二进制转十六进制字符串
     * 
     * @param bytes
     *            源字节数组
     * @return 十六进制字符串
     */
    public static String toHex(byte[] bytes) {
        String result = null;
        // Null or empty arrays give null, not an empty string.
        if (bytes != null && bytes.length > 0) {
            final int len = bytes.length;
            StringBuilder sb = new StringBuilder(len * 2);
            byte temp;
            for (int i = 0; i < len; i++) {
                temp = bytes[i];
                // High nibble first. Masking before the unsigned shift keeps negative bytes in
                // 0..15: byte -1 gives "ff", byte 10 gives "0a".
                sb.append(HEX_DIGITS[(temp & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[temp & 0x0f]);
            }
            result = sb.toString();
        }
        return result;
    }

}
