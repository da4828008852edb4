package com.privodex.BeautyBoothFree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
