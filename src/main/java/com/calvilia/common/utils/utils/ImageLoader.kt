package com.calvilia.common.utils.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.lzy.okgo.OkGo
import okhttp3.Request
import okio.ByteString.Companion.encodeUtf8
import java.io.File
import java.io.IOException
import java.util.WeakHashMap

/**
 * ImageLoader.with().load(src)[.placeholder(id).error(id).centerCrop()].into(view): src is a
 * drawable id (set at once), an http(s) URL (fetched with OkGo's OkHttpClient) or a file path,
 * decoded off the main thread. with().setGlobal...() sets the defaults of later loads.
 */
class ImageLoader private constructor() {
    private var source: Any? = null
    private var placeHolder = globalPlaceHolder
    private var errorHolder = globalErrorHolder
    private var centerCrop = false

    /** Downloaded images are kept in the cache dir and read from there, whatever the strategy. */
    fun setGlobalDiskCacheStrategy(strategy: Int) = this

    fun setGlobalPlaceHolder(resId: Int) = apply { globalPlaceHolder = resId }

    fun setGlobalErrorHolder(resId: Int) = apply { globalErrorHolder = resId }

    fun load(source: Any?) = apply { this.source = source }

    fun placeholder(resId: Int) = apply { placeHolder = resId }

    fun error(resId: Int) = apply { errorHolder = resId }

    fun centerCrop() = apply { centerCrop = true }

    fun into(view: ImageView) {
        if (centerCrop) view.scaleType = ImageView.ScaleType.CENTER_CROP
        val src = source
        // A recycled view may be given a new source before the old one arrives: only the last counts.
        targets[view] = src
        if (src is Int) return view.setImageResource(src)
        view.setImageResource(placeHolder)
        OkGo.IO.execute {
            val bitmap = runCatching { decode(src.toString()) }.getOrNull()
            OkGo.runOnMain {
                if (targets[view] !== src) return@runOnMain
                if (bitmap != null) view.setImageBitmap(bitmap) else view.setImageResource(errorHolder)
            }
        }
    }

    private fun decode(src: String): Bitmap? {
        if (!src.startsWith("http")) return BitmapFactory.decodeFile(src)
        val file = File(OkGo.getInstance().context.cacheDir, "images/" + src.encodeUtf8().md5().hex())
        if (file.exists()) return BitmapFactory.decodeFile(file.path)
        val bytes = OkGo.getInstance().okHttpClient.newCall(Request.Builder().url(src).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            it.body!!.bytes()
        }
        file.apply { parentFile!!.mkdirs() }.writeBytes(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    companion object {
        private var globalPlaceHolder = 0
        private var globalErrorHolder = 0
        private val targets = WeakHashMap<ImageView, Any?>()

        @JvmStatic
        fun with() = ImageLoader()
    }
}
