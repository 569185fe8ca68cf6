// Small replacement of android-startup (com.rousetime.android_startup): DEBUG logs each startup's cost.
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, DEBUG
}
