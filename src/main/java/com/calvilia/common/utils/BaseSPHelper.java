/*
 * Wraps one private SharedPreferences file for typed reads and writes. The subclass's getSpName()
 * names the file.
 */
package com.calvilia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences under the file name the subclass gives in getSpName().
 */
public abstract class BaseSPHelper {
    private final SharedPreferences mSp;

    public BaseSPHelper(Context context) {
        // getSpName() runs inside the base constructor, before subclass fields are set. It must
        // return a value that does not depend on them.
        mSp = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    protected abstract String getSpName();

    public String getString(String key, String defValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException rather
        // than return defValue.
        return mSp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
