package com.velralio.eoutdoor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
