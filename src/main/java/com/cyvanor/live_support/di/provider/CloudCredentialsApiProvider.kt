package com.cyvanor.live_support.di.provider

import android.content.Context
import android.util.Log

import com.cyvanor.live_support.backend.ICloudCredentialsApi
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.File

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

const val TAG = "TAG_CCAPIPROVIDER"

class CloudCredentialsApiProvider @Inject constructor(private val context: Context, private val okHttpClient: OkHttpClient, private val objectMapper: ObjectMapper) : Provider<ICloudCredentialsApi> {

    /**
     * Builds a new Retrofit on every call, so the backend URL is read again for each injection.
     * Retrofit throws if the base URL does not end in "/".
     */
    override fun get(): ICloudCredentialsApi = Retrofit.Builder()
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(getBackendUrl())
            .client(okHttpClient)
            .build().create(ICloudCredentialsApi::class.java)

    /**The function will look for a file named BACK_URL to read the backend url to be used.
     * If unable to find the file, it will return the production url.
     *
     * After creating the BACK_URL file, place it in the app's own files directory, where no other
     * app can write, and it will be automatically fetched.
     */
    private fun getBackendUrl(): String {
        val file = File(context.filesDir, "BACK_URL")
        // Any existing file overrides the default. Its content is not checked here, so a malformed
        // URL only fails when baseUrl() throws in get().
        val url = if(file.exists()) {
            val url = file.readText()
            Log.d(TAG, "READ: $url")
            url
        } else { "https://backend.example/api/remote/" }
        Log.d(TAG, "Backend url: $url")
        return url
    }
}
