/*
 * Null-or-empty string checks; a string of spaces counts as not empty.
 */
package com.evrania.sdk.support;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return (s == null || "".equals(s));
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

}
