package com.cylelor.tpukapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
