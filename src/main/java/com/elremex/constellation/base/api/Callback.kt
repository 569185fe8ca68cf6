package com.elremex.constellation.base.api

import com.calvilia.xhttp.IHttpCallBack
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

/**
 * Answer of a request parsed into T, the type argument the subclass gives.
 */
abstract class Callback<T> : IHttpCallBack {

    abstract fun onSuccess(data: T?)

    override fun onSuccess(status: Int, result: String?) {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        onSuccess(Gson().fromJson<T>(result, type))
    }
}
