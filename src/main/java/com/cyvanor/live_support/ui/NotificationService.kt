/*
 * Keeps the app in the foreground while a server value is present and shows connection errors as
 * toasts. On creation it injects its buses and subscribes to two streams, the server stream and
 * the connection-error stream. Both streams are delivered on the main thread, and any stream
 * failure goes to errorHandler. Each server emission toggles the foreground notification: a
 * present value starts foreground with a notification that opens MainActivity, and an absent value
 * stops foreground. Both subscriptions are held in rxHelper and released in onDestroy.
 */
package com.cyvanor.live_support.ui

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.cyvanor.live_support.App
import com.cyvanor.live_support.R
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.extensions.logger
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import org.slf4j.Logger

class NotificationService : Service() {
    private val log: Logger by logger()

    private val rxHelper = RxHelper()

    @Inject
    lateinit var permissionBus: PermissionBus

    @Inject
    lateinit var serverBus: ServerBus

    @Inject
    lateinit var connectionBus: ConnectionBus

    @Inject
    lateinit var errorHandler: UnexpectedErrorHandler


    companion object {
        private const val MAIN_NOTIFICATION_ID = 30
    }

    /**
     * Returning null means the service cannot be bound and is used only as a started service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // Injection runs before the subscriptions below, so the lateinit buses and errorHandler
        // are set before they are first read.
        DI.appScope.inject(this@NotificationService)
        super.onCreate()
        rxHelper.add(
            serverBus
                .observeServer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { serv ->
                        Log.d("TAG_NS", "serv: $serv")
                        // Only whether the server value is present matters here, not its contents.
                        showPermissionsNotification(serv.isPresent)
                    },
                    errorHandler::accept
                )
        )
        rxHelper.add(
            connectionBus
                .observeConnectionError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { message ->
                        Toast.makeText(this@NotificationService, "${getString(R.string.vnc_service)}: $message", Toast.LENGTH_SHORT).show()
                    },
                    errorHandler::accept
                )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        rxHelper.unsubscribeAll()
    }

    private fun notificationBuilder(): Notification.Builder {
        // From API 26 (O) a notification must belong to a channel, so the builder takes
        // App.CHANNEL_ID; older versions use the constructor without a channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, App.CHANNEL_ID)
        } else Notification.Builder(this)
    }

    private fun showPermissionsNotification(subscribed: Boolean) {
        Log.d("TAG_NS", "IN SHOW PERMISSION NOTIF SAHBE: $subscribed")
        if (!subscribed) {
            Log.d("TAG_NS", "IN SHOW")
            // Passing true also removes the notification that startForeground posted.
            stopForeground(true)
        } else {
            val notificationIntent = Intent(this, MainActivity::class.java)
            // The flag is FLAG_IMMUTABLE on API 23 (M) and above, where that flag exists, and 0 on
            // older versions.
            val pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
            val notification =
                notificationBuilder().setContentTitle(getString(R.string.vnc_service))
                    .setContentText(getString(R.string.service_running))
                    .setSmallIcon(R.mipmap.ic_launcher_round).setContentIntent(pendingIntent)
                    .build()

            // Reusing the same id on each present emission replaces the shown notification instead
            // of adding another one.
            startForeground(MAIN_NOTIFICATION_ID, notification)
        }
    }
}
