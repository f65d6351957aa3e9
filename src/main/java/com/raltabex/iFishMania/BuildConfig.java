package com.raltabex.iFishMania;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
