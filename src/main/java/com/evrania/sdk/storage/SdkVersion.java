/*
 * Version constants; BaseRequest sends VERSION_NAME as the sdk_version field.
 */
package com.evrania.sdk.storage;

public final class SdkVersion {
    public static final int VERSION_CODE = 305;
    public static final String VERSION_NAME = "v3.0.5";
}
