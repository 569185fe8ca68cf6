/*
 * Stores app-wide settings in one lazily created BaseSPHelper: the privacy-consent flag, a theme
 * tag, a star type, and a star index and name pair. Each getter pairs with a setter on the same
 * key and returns a fallback for a key that was never written.
 */
package com.elremex.constellation.base.utils

import android.content.Context
import com.calvilia.common.utils.BaseSPHelper

class SpUtils private constructor(context: Context) : BaseSPHelper(context) {

    companion object {
        /**
         * Volatile, so a thread that passes the unlocked null check sees a fully built instance.
         */
        @Volatile
        private var instance: SpUtils? = null

        @JvmStatic
        fun getInstance(context: Context): SpUtils {
            if (instance == null) {
                synchronized(SpUtils::class.java) {
                    if (instance == null) {
                        instance = SpUtils(context)
                    }
                }
            }
            return instance!!
        }
    }

    fun isAgreePrivacy(): Boolean {
        return getBoolean("isAgreePrivacy", false)
    }

    fun agreePrivacy() {
        setBoolean("isAgreePrivacy", true)
    }

    fun setThemeTag(theme: String = "default") {
        setString("app_theme_tag", theme)
    }

    fun getThemeTag(): String {
        return getString("app_theme_tag", "default")
    }

    fun setStarType(type: Int) {
        setInt("starType", type)
    }

    fun getStarType(): Int {
        // Returns -1 until setStarType has stored a value.
        return getInt("starType", -1)
    }

    /** Property forms of the star getters and setter, as HomeFragment and ChooseStarActivity read them. */
    var starType: Int
        /**
         * The explicit JVM names stop these accessors from clashing with getStarType and
         * setStarType above, which already have those JVM signatures.
         */
        @JvmName("starTypeValue") get() = getStarType()
        @JvmName("setStarTypeValue") set(type) = setStarType(type)
    val starInfoIndex: String
        @JvmName("starInfoIndexValue") get() = getStarInfoIndex()
    val starInfoName: String
        @JvmName("starInfoNameValue") get() = getStarInfoName()

    fun getStarInfoIndex(): String {
        return getString("star_info_index", "1")
    }

    fun getStarInfoName(): String {
        return getString("star_info_name", "星座")
    }

    fun setStarInfoIndex(index: String) {
        setString("star_info_index", index)
    }

    fun setStarInfoName(name: String) {
        setString("star_info_name", name)
    }

    override fun getSpName(): String {
        return "constellation_global_sp_cache"
    }
}
