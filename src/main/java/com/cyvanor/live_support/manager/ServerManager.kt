/*
 * Turns each projection intent from the permission bus into a running VNC server, and tears that
 * server down when the next intent arrives. Each intent, on the SDK thread, becomes a flow that
 * never completes. The flow builds a MediaProjection and a Server and publishes the server while
 * it is subscribed. It destroys both when disposed.
 */
package com.cyvanor.live_support.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.util.Log
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.SdkThread
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.extensions.subscribeByError
import com.lantarex.vncsdk.Server
import io.reactivex.Completable
import javax.inject.Inject

/**
 *  ServerManager is responsible for the management of the VNC server flow and setup
 */
class ServerManager @Inject constructor(
    val context: Context,
    private val permissionBus: PermissionBus,
    val serverBus: ServerBus,
    private val connectionBus: ConnectionBus,
    private val sdkThread: SdkThread,
    private val errorHandler: UnexpectedErrorHandler,
) : Server.InputEventsCallback {

    private val rxHelper = RxHelper()

    fun start() {
        permissionBus.observePermittedIntent()
            .observeOn(sdkThread.scheduler())
            .switchMapCompletable { optional ->
                createServerFlow(optional.orElse(null))
            }.subscribeByError { errorHandler.accept(it) }
            .also {
                rxHelper.add(it)
            }
    }

    /**
     * Creates the flow for the server lifecycle and publishes it. Without an intent, no projection or server is created.
     */
    private fun createServerFlow(data: Intent?): Completable {
        // defer makes creation happen at subscription time on the SDK thread, not when the
        // Completable is built.
        return Completable.defer {
            val projection = if (data != null) {
                val mediaProjectionManager =
                    context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data)
            } else {
                null
            }

            // With no intent there is no projection and so no Server; null is still published.
            val server =
                if (projection != null) {
                    Server(context, projection).also { svr ->
                        svr.setFriendlyName(Build.MODEL)
                        svr.setInputEventsCallback(this)
                    }
                } else {
                    null
                }

            // never() keeps the server alive until a new intent or the end of the outer
            // subscription disposes it.
            Completable.never()
                .doOnSubscribe {
                    // Work to be executed on subscription
                    serverBus.publishServer(server)
                }
                .doFinally {
                    //Destroy everything
                    Log.d("TAG_SM", "IN DESTROY SERVER")
                    // The teardown order is the server first, then its projection, then the bus
                    // entry.
                    server?.destroy()
                    projection?.stop()
                    serverBus.invalidateServer(server)
                }
        }
    }

    fun stop() {
        // This only invalidates on the bus; the running server ends only when the intent stream
        // emits again or ends.
        permissionBus.invalidateProjectionPermission()
    }

    override fun keyEventCallback(server: Server?, key: Int, down: Boolean): Boolean {
        // Only events from the server held by the bus are logged; true is returned in every case.
        if (serverBus.server == server) {
            Log.d("TAG_SM", "in key event")
        }
        return true
    }

    override fun pointerEventCallback(
        server: Server?,
        x: Int,
        y: Int,
        buttonMask: Int,
        relative: Boolean
    ): Boolean {
        if (serverBus.server == server) {
            Log.d("TAG_SM", "in pointer event")
        }
        return true        
    }
}
