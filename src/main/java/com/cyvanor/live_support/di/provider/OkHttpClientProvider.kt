/*
 * Supplies a new OkHttpClient on each get(), changing only the read timeout.
 */
package com.cyvanor.live_support.di.provider

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.OkHttpClient

class OkHttpClientProvider @Inject constructor() : Provider<OkHttpClient> {

    companion object {
        /**
         * In seconds; the other timeouts keep the builder defaults.
         */
        const val READ_TIMEOUT = 100L
    }

    override fun get(): OkHttpClient = OkHttpClient.Builder().apply {
        readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
    }.build()
}
