package com.um.iot;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
