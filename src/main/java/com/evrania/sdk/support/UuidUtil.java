/*
 * Produces a random UUID as 32 hex characters by removing its dashes.
 */
package com.evrania.sdk.support;

import java.util.UUID;

/**
 * UUID生成类
 */
public class UuidUtil {

    // 无参数
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid;
    }

}
