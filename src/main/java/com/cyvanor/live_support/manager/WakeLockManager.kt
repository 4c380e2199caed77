/*
 * Holds a screen-dim wake lock while ConnectionBus reports more than zero connections, and lets it
 * go when the count falls back to zero. start() subscribes to the count, turns it into connected
 * or not, and drops repeats, so counts 0, 1, 2, 1 acquire the lock once and release nothing until
 * the count reaches 0 again.
 */
package com.cyvanor.live_support.manager

import android.content.Context
import android.os.PowerManager
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import javax.inject.Inject

/**
 * Keeps the device awake while at least one viewer is connected, so that the shared screen does
 * not go dark under the viewer.
 */
class WakeLockManager @Inject constructor(
    private val context: Context,
    private val connectionBus: ConnectionBus,
    private val errorHandler: UnexpectedErrorHandler
) {

    companion object {
        private const val WAKE_LOCK_TAG = "LiveSupport:viewer"
    }

    private val rxHelper = RxHelper()

    /**
     * The lock is made on first use and is not reference-counted, so one release() undoes any
     * number of earlier acquire() calls.
     */
    @Suppress("DEPRECATION")
    private val wakeLock by lazy {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, WAKE_LOCK_TAG)
            .apply { setReferenceCounted(false) }
    }

    fun start() {
        rxHelper add connectionBus.observeConnectionCount()
            .map { it > 0 }
            .distinctUntilChanged()
            .subscribe({ connected ->
                if (connected) {
                    wakeLock.acquire()
                } else if (wakeLock.isHeld) {
                    // The isHeld check covers a stream that starts at 0: distinctUntilChanged lets
                    // that first false through while the lock has never been acquired.
                    wakeLock.release()
                }
            }, { errorHandler.accept(it) })
    }
}
