/*
 * Logs each non-null error it is handed; debug builds also post a long toast with the error's
 * message to the main thread.
 */
package com.cyvanor.live_support.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cyvanor.live_support.BuildConfig
import com.cyvanor.live_support.extensions.logger
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.slf4j.Logger

/**
 * Consumer for otherwise unhandled Rx errors, so they are logged instead of lost.
 */
class UnexpectedErrorHandler @Inject constructor(internal val context: Context) : Consumer<Throwable> {

    private val log by logger()

    private val handler = Handler(Looper.getMainLooper())

    override fun accept(error: Throwable?) {
        error ?: return
        if (BuildConfig.DEBUG) {
            // Posted to the main Looper because accept may be called from a background thread.
            handler.post(ErrorToastRunnable("Unexpected error occurred\n${error.message}", this, error))
        }
        log.error("Unexpected error occurred", error)
    }

}
