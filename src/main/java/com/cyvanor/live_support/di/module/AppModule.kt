/*
 * Declares the app scope's bindings, installed once by DI.initialize: the App object under three
 * types, a prebuilt SdkThread, and scope-wide singletons for the error handler, managers, buses,
 * JSON mapper and credentials API.
 */
package com.cyvanor.live_support.di.module

import android.app.Application
import android.content.Context
import com.cyvanor.live_support.App
import com.cyvanor.live_support.backend.ICloudCredentialsApi
import com.cyvanor.live_support.bus.CloudCredentialsBus
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.NetworkBus
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.SdkThread
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.di.provider.CloudCredentialsApiProvider
import com.cyvanor.live_support.di.provider.JacksonProvider
import com.cyvanor.live_support.di.provider.OkHttpClientProvider
import com.cyvanor.live_support.manager.CloudCredentialsManager
import com.cyvanor.live_support.manager.ConnectionManager
import com.cyvanor.live_support.manager.NetworkManager
import com.cyvanor.live_support.manager.PermissionManager
import com.cyvanor.live_support.manager.ServerManager
import com.cyvanor.live_support.manager.WakeLockManager
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import toothpick.config.Module

class AppModule(app: App) : Module() {

    init {
        // One App instance answers Context, Application and App, so any injected Context, as in
        // UnexpectedErrorHandler, is the application.
        bind(Context::class.java).toInstance(app)
        bind(Application::class.java).toInstance(app)
        bind(App::class.java).toInstance(app)

        // Built when the module is constructed; binding it does not start the thread.
        bind(SdkThread::class.java).toInstance(SdkThread())
        bind(UnexpectedErrorHandler::class.java).singleton()

        // singleton() makes every injection in this scope share one instance.
        bind(PermissionManager::class.java).singleton()
        bind(CloudCredentialsManager::class.java).singleton()
        bind(ServerManager::class.java).singleton()
        bind(ConnectionManager::class.java).singleton()
        bind(WakeLockManager::class.java).singleton()
        bind(NetworkManager::class.java).singleton()

        bind(PermissionBus::class.java).singleton()
        bind(CloudCredentialsBus::class.java).singleton()
        bind(ServerBus::class.java).singleton()
        bind(ConnectionBus::class.java).singleton()
        bind(NetworkBus::class.java).singleton()

        // singleton() after toProvider caches the provider's ObjectMapper for the scope.
        bind(ObjectMapper::class.java).toProvider(JacksonProvider::class.java).singleton()
        // Not marked singleton, so the scope does not cache OkHttpClient and each injection asks
        // the provider again.
        bind(OkHttpClient::class.java).toProvider(OkHttpClientProvider::class.java)
        bind(ICloudCredentialsApi::class.java).toProvider(CloudCredentialsApiProvider::class.java).singleton()
    }

}
