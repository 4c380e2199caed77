/*
 * Shows the given message as a long toast, using the context held by the error handler.
 */
package com.cyvanor.live_support.common

import android.widget.Toast
import com.cyvanor.live_support.extensions.toast

internal class ErrorToastRunnable(
    private val message: String,
    private val handler: UnexpectedErrorHandler,
    private val error: Throwable
) : Runnable {

    override fun run() {
        toast(handler.context, message, Toast.LENGTH_LONG).show()
    }

}
