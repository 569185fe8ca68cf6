// Small replacement of android-startup (com.rousetime.android_startup): how long one startup's create took.
package com.rousetime.android_startup.model;

public class CostTimesModel {
    public final String name;
    public final long costTime;

    public CostTimesModel(String name, long costTime) {
        this.name = name;
        this.costTime = costTime;
    }

    @Override
    public String toString() {
        return name + " " + costTime + "ms";
    }
}
