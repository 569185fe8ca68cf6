package com.calvilia.skin.xskinloader;

import androidx.core.content.ContextCompat;

import com.calvilia.common.base.stack.StackManager;

/** Skin colours, read from the resources of the newest open activity so that they follow its day/night mode. */
public final class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager get() {
        return INSTANCE;
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(StackManager.get().getTopActivity(), resId);
    }
}
