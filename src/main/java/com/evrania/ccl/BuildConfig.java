package com.evrania.ccl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
