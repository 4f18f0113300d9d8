package com.selmeno.tiantianke;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
