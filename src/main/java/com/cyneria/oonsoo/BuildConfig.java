package com.cyneria.oonsoo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
