package com.cyvanor.live_support.extensions

import android.content.Context
import android.widget.Toast

/**
 * Makes the toast; the caller shows it.
 */
fun toast(context: Context, text: CharSequence, duration: Int): Toast = Toast.makeText(context, text, duration)

/**
 * Both functions have the same JVM signature; JvmName keeps them apart.
 */
@JvmName("contextToast")
fun Context.toast(text: CharSequence, duration: Int): Toast = toast(this, text, duration)
