package com.belmenex.study.Vegetables;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
