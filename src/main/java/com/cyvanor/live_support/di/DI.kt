package com.cyvanor.live_support.di

import com.cyvanor.live_support.App
import com.cyvanor.live_support.di.module.AppModule
import java.util.concurrent.atomic.AtomicBoolean
import toothpick.Scope
import toothpick.Toothpick

/**
 * DI management: opens the app scope and installs the app module once.
 */
object DI {

    private const val APP_SCOPE = "APP"

    /**
     * compareAndSet makes repeated or concurrent initialize calls install AppModule exactly once.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Opening an already open scope returns that same scope, so each read yields the app scope.
     */
    val appScope: Scope get() = Toothpick.openScope(APP_SCOPE)

    fun initialize(app: App) {
        if (initialized.compareAndSet(false, true)) {
            appScope.installModules(AppModule(app))
        }
    }

}
