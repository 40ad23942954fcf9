package com.lenovo.physiologicalcycle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
