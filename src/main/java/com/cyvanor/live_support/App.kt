/*
 * Brings up the process: registers the notification channel, initializes DI, then starts an
 * SdkThread whose onLooperPrepared callback initializes the VNC SDK and starts the managers, so
 * the SDK and managers come up only after that thread is ready. After the managers start, every
 * ServerBus emission that holds a server launches NotificationService. onTerminate destroys the
 * data store that initVNC created.
 */
package com.cyvanor.live_support

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.util.Log

import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.SdkThread
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.manager.CloudCredentialsManager
import com.cyvanor.live_support.manager.ConnectionManager
import com.cyvanor.live_support.manager.NetworkManager
import com.cyvanor.live_support.manager.PermissionManager
import com.cyvanor.live_support.manager.ServerManager
import com.cyvanor.live_support.manager.WakeLockManager
import com.cyvanor.live_support.ui.NotificationService
import com.lantarex.vncsdk.DataStore
import com.lantarex.vncsdk.Library

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The channel is registered first, before any code path below can start
        // NotificationService.
        registerNotificationChannel()
        // DI must be initialized before any DI.appScope.getInstance call, including the one on the
        // next line.
        DI.initialize(this)
        DI.appScope.getInstance(SdkThread::class.java).apply {
            // The callback is assigned before start() so that it is already set when the thread
            // starts.
            onLooperPrepared = {
                initVNC()
                startManagers()
            }
            start()
        }
    }

    override fun onTerminate() {
        shutdownVNC()
        super.onTerminate()
    }

    private fun registerNotificationChannel() {
        val notificationService = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26 on; on older versions nothing is registered
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            with(
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
            ) {
                notificationService.createNotificationChannel(this)
            }
        }
    }

    private fun runNotificationService() {
        with(Intent(this, NotificationService::class.java)) {
            // From API 26 a service started this way must call startForeground shortly after it
            // starts, or the system treats it as an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(this)
            } else {
                startService(this)
            }
        }
    }


    private fun initVNC() {
        // The VNC data store is a file named dataStore under the app's files directory, and it is
        // created before Library.init runs.
        DataStore.createFileStore(filesDir.absolutePath + "/" + VNC_CONFIG_FILE_NAME)
        Library.init(Library.EventLoopType.ANDROID)
    }

    private fun startManagers() {
        with(DI.appScope) {
            getInstance(PermissionManager::class.java).start()
            getInstance(CloudCredentialsManager::class.java).start()
            getInstance(ServerManager::class.java).start()
            getInstance(ConnectionManager::class.java).start()
            getInstance(WakeLockManager::class.java).start()
            getInstance(NetworkManager::class.java).start()
            // The foreground notification shows while a server runs, so the service is started
            // once a server exists and can go to the foreground at once.
            getInstance(ServerBus::class.java).observeServer()
                .filter { it.isPresent }
                .subscribe({ runNotificationService() }, getInstance(UnexpectedErrorHandler::class.java))
        }
    }

    private fun shutdownVNC() {
        Log.d("TAG_APP", "Shutting down VNC")
        DataStore.destroyStore()
    }
    companion object {
        private const val VNC_CONFIG_FILE_NAME = "dataStore"
        const val CHANNEL_ID = "VNC_SERVER_MAIN_CHANNEL"
        const val CHANNEL_NAME = "Main channel"
    }
}
