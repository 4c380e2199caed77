/*
 * Fetches a cloud address and password for this device, keeps them in private shared preferences
 * and publishes them on CloudCredentialsBus. start publishes whatever is stored, while
 * getCredentialsFromCloud derives a device ID from the build serial or the gsm.serial property,
 * asks ICloudCredentialsApi for the pair, saves it, then publishes it. Both preference keys are
 * written together, and a stored key without its partner is treated as invalid storage. Errors go
 * to the caller's handler when one is given, otherwise to the injected UnexpectedErrorHandler.
 */
package com.cyvanor.live_support.manager

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.cyvanor.live_support.backend.ICloudCredentialsApi
import com.cyvanor.live_support.bus.CloudCredentialsBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.model.CloudCredentials
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.inject.Inject

class CloudCredentialsManager @Inject constructor(
    private val context: Context,
    private val cloudCredentialsBus: CloudCredentialsBus,
    private val cloudCredentialsApi: ICloudCredentialsApi,
    private val errorHandler: UnexpectedErrorHandler
) {

    companion object {
        private const val KEY_ADDRESS = "KEY_ADDRESS"
        private const val KEY_PASSWORD = "KEY_PASSWORD"
        private const val PREFERENCES_NAME = "cyvanorLiveSupportPreferences"

        private const val GSM_SERIAL_COMMAND = "getprop gsm.serial"
        private const val SPACE_DELIMITER = " "
    }

    private val rxHelper = RxHelper()
    /**
     * Lazy, so the preferences file is opened only on first read or write.
     */
    private val preferences by lazy { context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE) }

    /**
     * Publish previously saved [CloudCredentials].
     * @return the currently saved credentials or null
     */
    fun start(): CloudCredentials? {
        // An IllegalStateException from a half-stored pair propagates out of start before anything
        // is published; when nothing is stored, null is published as is.
        val cloudCredentials = getSavedCredentials()
        cloudCredentialsBus.publishCloudCredentials(cloudCredentials)
        return cloudCredentials
    }

    /**
     * Read and load [CloudCredentials] based on building CyvanorID.
     * This operation is heavy and should be run in background thread !
     * On success, credentials are stored internally to be available in future.
     * Provide an [errorHandler] to handle loading errors.
     */
    fun getCredentialsFromCloud(errorHandler: ((Throwable) -> Unit)? = null) {
        // getCyvanorId runs on the calling thread and may start a shell process; a missing ID
        // arrives here as NoSuchMethodError.
        try { getCyvanorId() } catch (e: NoSuchMethodError) {
            // Invoking the caller's handler yields Unit, which is non-null, so the early return
            // always follows; the injected handler runs only when no handler was passed.
            errorHandler?.let { if (it(e) != null) return } ?: this@CloudCredentialsManager.errorHandler.accept(e)
            return
        }.let { cyvanorId ->
            rxHelper.add(Single.fromCallable { obtainCredentials(cyvanorId) }
                .flatMap { it }
                .subscribe({
                    cloudCredentialsBus.publishCloudCredentials(it)
                }, {
                    errorHandler?.invoke(it) ?: this@CloudCredentialsManager.errorHandler.accept(it)
                }))
        }
    }

    /**
     * doOnSuccess saves before the subscriber publishes, so the stored and the published pair are
     * the same value.
     */
    private fun obtainCredentials(cyvanorId: String): Single<CloudCredentials> =
        Single.fromCallable { loadCredentials(cyvanorId) }
            .flatMap { it }
            .doOnSuccess { saveCredentials(it) }

    private fun loadCredentials(cyvanorId: String): Single<CloudCredentials> =
        Single.defer {
            // defer issues a fresh API call for each subscription, on the io scheduler chosen
            // below; the result's first and second components become address and password.
            cloudCredentialsApi.loadCredentials(cyvanorId)
        }
            .map { (address, password) -> CloudCredentials(address, password) }
            .subscribeOn(Schedulers.io())

    /**
     * Read and load [CloudCredentials] saved in this class internal storage.
     */
    fun getSavedCredentials(): CloudCredentials? {
        val address = preferences.getString(KEY_ADDRESS, null)
        val password = preferences.getString(KEY_PASSWORD, null)
        return when {
            address != null && password != null -> CloudCredentials(address, password)
            // Example: address "a" with password null reaches the else branch and throws.
            address == null && password == null -> null
            else -> throw IllegalStateException("Illegal cloud address and password in storage: $address:$password")
        }
    }

    private fun saveCredentials(credentials: CloudCredentials) {
        with(preferences.edit()) {
            putString(KEY_ADDRESS, credentials.address)
            putString(KEY_PASSWORD, credentials.password)
            // One editor carries both keys, keeping them paired; apply writes to disk
            // asynchronously.
            apply()
        }
    }

    @Suppress("DEPRECATION")
    private fun getBuildSerial(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Build.getSerial() else Build.SERIAL
    }

    private fun getGsmSerial(): String? {
        val process = Runtime.getRuntime().exec(GSM_SERIAL_COMMAND)
        val rawData = process.inputStream
        // Keeps only the text before the first space of the first output line; the reader is
        // closed and the process ended once it is read.
        return try {
            BufferedReader(InputStreamReader(rawData)).use { it.readLine() }.split(SPACE_DELIMITER).firstOrNull()
        } finally {
            process.destroy()
        }
    }

    private fun getCyvanorId(): String {
        // The build serial wins; the gsm.serial property is read only when it is null.
        return (getBuildSerial() ?: getGsmSerial()) ?: throw NoSuchMethodError("Could not retrieve CyvanorID")
    }

}
