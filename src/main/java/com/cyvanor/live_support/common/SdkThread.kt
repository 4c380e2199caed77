package com.cyvanor.live_support.common

import android.os.HandlerThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Dedicated thread with its own Looper; scheduler() runs work on that Looper.
 */
class SdkThread : HandlerThread(SdkThread::class.java.simpleName) {

    lateinit var onLooperPrepared: () -> Unit

    /**
     * Set onLooperPrepared before start(); it is lateinit and invoking it unset throws.
     */
    override fun onLooperPrepared() {
        super.onLooperPrepared()
        onLooperPrepared.invoke()
    }

    /**
     * Only valid after the thread has started, since looper is not available before then.
     */
    fun scheduler(): Scheduler = AndroidSchedulers.from(looper)

}
