package com.jallatec.hfco2o;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
