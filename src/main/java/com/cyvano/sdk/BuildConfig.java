package com.cyvano.sdk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.cyvano.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
