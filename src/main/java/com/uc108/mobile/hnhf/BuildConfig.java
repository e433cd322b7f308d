package com.uc108.mobile.hnhf;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
