// Small replacement of android-startup (com.rousetime.android_startup): a startup with no dependencies unless it names some.
package com.rousetime.android_startup;

import java.util.Collections;
import java.util.List;

public abstract class AndroidStartup<T> implements Startup<T> {
    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return Collections.emptyList();
    }
}
