/*
 * Tracks OS permissions by publishing their state on the permission bus. The overlay state is
 * published once at construction and, after start(), again on a timer. Media projection and phone
 * state results are forwarded only when callers pass them in.
 */
package com.cyvanor.live_support.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * PermissionManager is responsible for the management of all necessary OS permissions (such as overlay and projection)
 */
class PermissionManager @Inject constructor(
    private val context: Context,
    private val permissionBus: PermissionBus,
    private val errorHandler: UnexpectedErrorHandler,
) {
    
    private val rxHelper = RxHelper()
    
    init {
        // check overlay permission early on
        notifyOverlayPermissionChanged()
    }

     fun start() {
        // An initial delay of 0 makes the first check run at once, then one runs every
        // CHECK_OVERLAY_FREQUENCY_SEC seconds; the subscription is held by rxHelper.
        Flowable.interval(0, CHECK_OVERLAY_FREQUENCY_SEC, TimeUnit.SECONDS)
            .subscribe(
                { notifyOverlayPermissionChanged() },
                { errorHandler.accept(it) }
            ).also { rxHelper.add(it) }
    }

    /**
     *  Publishes the received media projection intent on the permission bus
     */
    fun publishMediaProjectionIntent(intent: Intent) {
        permissionBus.publishProjectionIntent(intent)
    }

    fun publishMediaProjectionError(code: Int) {
        // Subscribers get an IllegalStateException, not the raw code; the code is kept only in the
        // message.
        permissionBus.publishProjectionError(
            IllegalStateException("Media projection not permitted: code $code")
        )
    }

    fun notifyOverlayPermissionChanged() {
        permissionBus.publishOverlayPermitted(canDrawOverlays())
    }

    fun publishPhoneStatePermitted(permitted: Boolean) {
        permissionBus.publishPhoneStatePermitted(permitted)
    }

    /**
     * Before API 23 there is no runtime overlay permission to query, so overlays count as
     * permitted.
     */
    private fun canDrawOverlays() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Settings.canDrawOverlays(context)
    } else {
        true
    }

    companion object {
        private const val CHECK_OVERLAY_FREQUENCY_SEC = 10L
    }
}
