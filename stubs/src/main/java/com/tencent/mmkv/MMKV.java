// Small file-backed replacement of MMKV (com.tencent.mmkv), whose native libraries do not load on this JVM.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Keeps every value in memory and writes the whole map to one file after each change. */
@SuppressWarnings("unchecked")
public class MMKV {
    private static String rootDir;
    private static MMKV defaultKV;
    private File file;
    private HashMap<String, Object> map;

    private MMKV(File file) {
        load(file);
    }

    private synchronized void load(File file) {
        HashMap<String, Object> m = new HashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                m = (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                throw new IllegalStateException("MMKV: cannot read " + file, e);
            }
        }
        this.file = file;
        map = m;
    }

    /** Sets the root dir; an instance already handed out moves to the new root's file. */
    public static String initialize(String root) {
        rootDir = root;
        if (defaultKV != null) defaultKV.load(new File(root, "mmkv.default"));
        return root;
    }

    public static synchronized MMKV defaultMMKV() {
        // Works before initialize too, using a relative mmkv.default file while rootDir is null,
        // whereas real MMKV throws IllegalStateException until initialize has been called.
        if (defaultKV == null) defaultKV = new MMKV(new File(rootDir, "mmkv.default"));
        return defaultKV;
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object v = map.get(key);
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();
        return put(key, bytes);
    }

    public String decodeString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return get(key, Float.class, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return get(key, Double.class, defaultValue);
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        // Returns the stored array itself, not a fresh copy as real MMKV does, so writing into it
        // changes the in-memory value without touching the file.
        return get(key, byte[].class, defaultValue);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        // Returns the stored set itself, while real MMKV builds a new set on each decode, so
        // changing it alters the map without a write.
        return get(key, Set.class, defaultValue);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        byte[] bytes = get(key, byte[].class, null);
        if (bytes == null) return defaultValue;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            return ((Parcelable.Creator<T>) tClass.getField("CREATOR").get(null)).createFromParcel(p);
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        } finally {
            p.recycle();
        }
    }
}
