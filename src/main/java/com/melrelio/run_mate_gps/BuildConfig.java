package com.melrelio.run_mate_gps;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
