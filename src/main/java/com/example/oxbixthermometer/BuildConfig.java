package com.example.oxbixthermometer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
