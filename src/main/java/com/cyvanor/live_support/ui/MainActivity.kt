/*
 * Shows RegisterFragment or MainFragment in one container, depending on whether
 * CloudCredentialsBus holds credentials, and passes system permission answers to
 * PermissionManager. The public request methods start the system prompts, and the answers come
 * back in onActivityResult or onRequestPermissionsResult, matched by request code.
 * Media-projection errors published on PermissionBus come back here as long toasts. Every
 * subscription is kept in rxHelper and dropped in onDestroy.
 */
package com.cyvanor.live_support.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cyvanor.live_support.R
import com.cyvanor.live_support.bus.CloudCredentialsBus
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.di.inject
import com.cyvanor.live_support.extensions.toast
import com.cyvanor.live_support.manager.CloudCredentialsManager
import com.cyvanor.live_support.manager.PermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The one screen: the register form while no credentials are published, the main screen once they
 * are. It also asks the system for the permissions that the fragments need.
 */
class MainActivity : FragmentActivity() {

    @Inject
    lateinit var errorHandler: UnexpectedErrorHandler

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var preferencesManager: CloudCredentialsManager

    @Inject
    lateinit var preferencesBus: CloudCredentialsBus

    @Inject
    lateinit var permissionBus: PermissionBus

    private val rxHelper = RxHelper()

    /**
     * These request codes tie each system answer to the prompt that started it; answers with any
     * other code are ignored.
     */
    companion object {
        private const val REQUEST_OVERLAY = 1
        private const val REQUEST_PROJECTION = 2
        private const val REQUEST_PHONE_STATE = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before anything else in onCreate, so the lateinit fields are set before
        // the subscriptions below read them.
        DI.appScope.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Only a change between registered and not registered swaps the fragment, so new
        // credentials do not rebuild (and so stop) the main screen.
        rxHelper add preferencesBus.observeCloudCredentials()
            .map { it.isPresent }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ registered ->
                show(if (registered) MainFragment.newInstance() else RegisterFragment.newInstance())
            }, errorHandler::accept)

        // A projection error with no message is toasted through its toString(), so the toast text
        // is never null.
        rxHelper add permissionBus.observeMediaProjectionError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ error ->
                toast(error.message ?: error.toString(), Toast.LENGTH_LONG).show()
            }, errorHandler::accept)
    }

    override fun onDestroy() {
        // Subscriptions are dropped before super.onDestroy, so a late bus event cannot swap
        // fragments or toast on a destroyed activity.
        rxHelper.unsubscribeAll()
        super.onDestroy()
    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the state is saved, for example
     * when credentials change while the activity is stopped; such a change may then be missing
     * after a restore.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The settings page opens for this package only; its result code is ignored, and
     * onActivityResult just tells PermissionManager to check the overlay permission again.
     */
    fun requestOverlayPermission() {
        startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")),
            REQUEST_OVERLAY
        )
    }

    fun requestProjectionPermission() {
        val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_PROJECTION)
    }

    fun requestPhoneStatePermission() {
        // When the permission is already granted, true is published at once and no prompt is
        // shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            permissionManager.publishPhoneStatePermitted(true)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PHONE_STATE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, which the system gives when the request is interrupted, counts as
        // refused.
        if (requestCode == REQUEST_PHONE_STATE) {
            permissionManager.publishPhoneStatePermitted(
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            )
        }
    }

    @Deprecated("The fragment library's result API is not used here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_OVERLAY -> permissionManager.notifyOverlayPermissionChanged()
            // The projection is published only when the user accepted and the result intent came
            // back; a cancel arrives as RESULT_CANCELED (0), and that code is published as an
            // error.
            REQUEST_PROJECTION ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    permissionManager.publishMediaProjectionIntent(data)
                } else {
                    permissionManager.publishMediaProjectionError(resultCode)
                }
        }
    }
}
