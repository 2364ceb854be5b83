package com.dorsator.beauty;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
