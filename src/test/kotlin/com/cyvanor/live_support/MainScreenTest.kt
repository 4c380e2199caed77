/*
 * Exercises the main screen of a registered app: copying the address, the overlay prompt, a view
 * that is detached and then rebuilt, the phone-state request, and the network badge. Each test
 * starts from saved credentials through startRegistered. It then changes system state through
 * Robolectric shadows or PermissionManager, and polls with await until the views catch up, because
 * the updates arrive asynchronously.
 */
package com.cyvanor.live_support

import android.Manifest
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.cyvanor.live_support.bus.PermissionBus
import com.cyvanor.live_support.manager.PermissionManager
import com.cyvanor.live_support.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    @Test
    fun tappingTheAddressCopiesItToTheClipboard() {
        val activity = startRegistered()

        activity.view<TextView>(R.id.addressValue).performClick()

        // The clip carries the address as its first item and "Cloud address" as its label, and a
        // confirming toast is shown.
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!
        assertEquals(ADDRESS, clip.getItemAt(0).text.toString())
        assertEquals("Cloud address", clip.description.label.toString())
        assertEquals("Cloud address copied to clipboard", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOverlayButtonOpensTheSystemSettingsAndHidesOnceItIsPermitted() {
        // When the overlay permission is missing at start, both the label and the button are
        // shown.
        val activity = startRegistered(overlayPermitted = false)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.permissionsLabel).visibility)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.requestPermissionsButton).visibility)

        activity.view<View>(R.id.requestPermissionsButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        // The settings intent targets this app's own package through a package: URI.
        assertEquals(Uri.parse("package:com.cyvanor.live_support"), request.intent.data)

        // The permission is granted before the result comes back, because the result code (here 0)
        // is ignored and the screen only checks again.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(request.intent, 0, null)
        await("the overlay prompt to hide", seconds = 3) {
            activity.view<View>(R.id.permissionsLabel).visibility == View.GONE &&
                activity.view<View>(R.id.requestPermissionsButton).visibility == View.GONE
        }
    }

    @Test
    fun aRebuiltViewFollowsTheBusesAndTheGoneOneGetsNoEvents() {
        val activity = startRegistered()
        val fragments = activity.supportFragmentManager
        val screen = fragments.findFragmentById(R.id.container)!!
        // Detaching destroys the fragment's view but keeps the fragment, so the event published
        // next has no view to reach.
        fragments.beginTransaction().detach(screen).commitNow()

        ShadowSettings.setCanDrawOverlays(false)
        // The overlay permission is lost while the view is gone, and the main looper is run so
        // that the event is delivered before the reattach.
        instance<PermissionManager>().notifyOverlayPermissionChanged()
        shadowOf(Looper.getMainLooper()).idle()
        // The rebuilt view must show the state that was published while it was gone.
        fragments.beginTransaction().attach(screen).commitNow()

        await("the overlay prompt", seconds = 3) { activity.view<View>(R.id.permissionsLabel).visibility == View.VISIBLE }
        // The detached view must not have raised an error through the handler while it was gone.
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("Unexpected error occurred") })
    }

    @Test
    fun theMainScreenAsksForThePhoneStateAndTheAnswerReachesThePermissionBus() {
        val activity = startRegistered()
        // Opening the main screen has already asked for READ_PHONE_STATE; nothing has answered
        // yet, so the bus still reads false.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))
        assertFalse(instance<PermissionBus>().isPhoneStatePermitted())

        // The grant is delivered by calling onRequestPermissionsResult directly, which publishes
        // synchronously, so the bus can be checked straight after without await.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertTrue(instance<PermissionBus>().isPhoneStatePermitted())
    }

    @Test
    fun theNetworkStatusShowsTheTypeTheBandwidthAndTheBadgeColour() {
        val activity = startRegistered()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)
        // The data network type is set to LTE up front; it only shows once the phone-state
        // permission lets the app read it.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)

        // use() switches the active network to the given legacy type and sets capabilities with
        // 5000 kbps up and 20000 kbps down, which shows as 5.00 and 20.00 Mbps.
        fun use(type: Int, transport: Int) {
            connectivity.setActiveNetworkInfo(connectivityManager.getNetworkInfo(type))
            connectivity.setNetworkCapabilities(connectivityManager.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(transport)
                shadowOf(it).setLinkUpstreamBandwidthKbps(5000)
                shadowOf(it).setLinkDownstreamBandwidthKbps(20000)
            })
        }

        // Without the phone-state permission the cellular generation can't be read.
        use(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR)
        awaitNetwork(activity, "Cellular")
        // The same LTE network reads as 4G once the permission is granted; await polls until the
        // screen picks this up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        awaitNetwork(activity, "4G")

        use(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        awaitNetwork(activity, "Wi-Fi")
        assertEquals(View.VISIBLE, activity.view<View>(R.id.networkConnectivity).visibility)
        // 5000 kbps up becomes 5.00 Mbps and 20000 kbps down becomes 20.00 Mbps, each with two
        // decimals.
        assertEquals("\u2191 5.00 Mbps/ \u2193 20.00 Mbps", activity.view<TextView>(R.id.networkConnectivity).text.toString())
        assertEquals(activity.getColor(R.color.cyvanorGreen), badgeColour(activity))

        // With no active network the status reads "No network", the bandwidth line is hidden, and
        // the badge turns to the error colour.
        connectivity.setActiveNetworkInfo(null)
        awaitNetwork(activity, "No network")
        assertEquals(View.GONE, activity.view<View>(R.id.networkConnectivity).visibility)
        assertEquals(activity.getColor(R.color.error), badgeColour(activity))
    }

    private fun awaitNetwork(activity: MainActivity, text: String) =
        await("the network status '$text'") { activity.view<TextView>(R.id.networkStatus).text.toString() == text }

    /**
     * The badge colour is read from the GradientDrawable background of actionNumber1.
     */
    private fun badgeColour(activity: MainActivity) =
        (activity.view<View>(R.id.actionNumber1).background as GradientDrawable).color!!.defaultColor
}
