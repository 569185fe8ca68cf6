package com.calvilia.common.utils.expands

import android.content.Context
import com.calvilia.common.utils.utils.ToastUtils

/** Runs [block] when the receiver is null; returns the receiver for chaining. */
infix fun <T> T?.isNULL(block: () -> Unit): T? {
    if (this == null) block()
    return this
}

/** Runs [block] when the receiver is not null; returns the receiver for chaining. */
infix fun <T> T?.isNotNULL(block: () -> Unit): T? {
    if (this != null) block()
    return this
}

fun toast(context: Context, msg: String) = ToastUtils.toast(context, msg)

@JvmName("toastIn")
fun Context.toast(msg: String) = ToastUtils.toast(this, msg)
