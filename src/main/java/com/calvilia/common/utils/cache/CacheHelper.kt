/*
 * Key-value cache backed by MMKV, stored under "disk-cache" in the app files directory. A single
 * lazily created instance is reached through get(). init must run before the first get(), because
 * the instance opens MMKV's default store when it is constructed and MMKV must be initialized
 * first. Each getter falls back to the given default when the store is null or the decode yields
 * null.
 */
package com.calvilia.common.utils.cache

import android.app.Application
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * 物理缓存
 * 使用腾讯的MMKV存储
 * 支持除序列化以外的所有数据类型
 */
class CacheHelper private constructor() {
    companion object {
        @JvmStatic
        private val instance: CacheHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CacheHelper()
        }

        @JvmStatic
        fun get(): CacheHelper {
            return instance
        }


        /**
         * Only init sets this; reading it before init throws UninitializedPropertyAccessException.
         */
        lateinit var application: Application
            private set

        fun init(application: Application) {
            this.application = application
            val rootDir = application.filesDir
            MMKV.initialize(rootDir.absolutePath + File.separator + "disk-cache")
        }

    }

    /**
     * Nullable, so every setter does nothing and every getter returns its default if the store is
     * null.
     */
    private var kv: MMKV? = MMKV.defaultMMKV()

    fun setString(key: String, value: String?) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getString(key: String, defValue: String? = ""): String? {
        // For example, getString("k") on a missing key returns "", while getString("k", null)
        // returns null.
        return kv?.decodeString(key, defValue) ?: defValue
    }

    fun setInt(key: String, value: Int) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getInt(key: String, defValue: Int = 0): Int {
        return kv?.decodeInt(key, defValue) ?: defValue
    }

    fun setLong(key: String, value: Long) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getLong(key: String, defValue: Long = 0L): Long {
        return kv?.decodeLong(key, defValue) ?: defValue
    }

    fun setBool(key: String, value: Boolean) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getBool(key: String, defValue: Boolean = false): Boolean {
        return kv?.decodeBool(key, defValue) ?: defValue
    }

    fun setFloat(key: String, value: Float) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getFloat(key: String, defValue: Float = 0f): Float {
        return kv?.decodeFloat(key, defValue) ?: defValue
    }

    fun setDouble(key: String, value: Double) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getDouble(key: String, defValue: Double = 0.0): Double {
        return kv?.decodeDouble(key, defValue) ?: defValue
    }

    fun <T : Parcelable> setParcelable(key: String, value: T) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun <T : Parcelable> getParcelable(key: String, clz: Class<T>, defValue: T? = null): T? {
        // clz tells MMKV which Parcelable type to rebuild; with the default null, a missing key
        // returns null.
        return kv?.decodeParcelable(key, clz, defValue) ?: defValue
    }

    fun setBytes(key: String, value: ByteArray) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getBytes(key: String, defValue: ByteArray? = null): ByteArray? {
        return kv?.decodeBytes(key, defValue) ?: defValue
    }

    fun setStringSet(key: String, value: Set<String>?) {
        kv?.encode(key, value)
    }

    @JvmOverloads
    fun getStringSet(key: String, defValue: Set<String>? = null): Set<String>? {
        return kv?.decodeStringSet(key, defValue) ?: defValue
    }

}
