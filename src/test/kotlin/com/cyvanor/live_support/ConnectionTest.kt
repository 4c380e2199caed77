/*
 * Checks the cloud connection on a registered app whose server is running. One test drives the
 * listener through VncEngine: it fails the first listener, expects an error toast, and then
 * expects a different listener to come online. The other test connects two viewers, expects full
 * permissions and a held wake lock, sends input, and disconnects the viewers one at a time. It
 * also checks that a callback from a stopped server does nothing.
 */
package com.cyvanor.live_support

import android.widget.TextView
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.manager.ConnectionManager
import com.cyvanor.live_support.manager.ServerManager
import com.lantarex.vncsdk.CloudListener
import com.lantarex.vncsdk.Server
import com.lantarex.vncsdk.VncEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast

class ConnectionTest : AppTest() {

    /**
     * Polls until ConnectionBus publishes a listener, then returns it; after await's default of 10
     * seconds the test fails.
     */
    private fun awaitListener(): CloudListener {
        await("the cloud listener") { instance<ConnectionBus>().cloudListener != null }
        return instance<ConnectionBus>().cloudListener!!
    }

    @Test
    fun theCloudListenerGoesOnlineAndAnotherFollowsAFailure() {
        val activity = startRegistered()
        startServer(activity)
        val status = activity.view<TextView>(R.id.connectionStatus)
        await("the connection") { status.text.toString() == "Connection established" }
        val listener = awaitListener()
        assertEquals(ADDRESS, VncEngine.cloudAddress(listener))

        // The failure is given the error name that the toast below must show.
        VncEngine.failListener(listener, "CloudUnreachable", 30)

        await("the error toast") { ShadowToast.showedToast("VNC service: CloudUnreachable") }
        assertFalse(VncEngine.isLive(listener))
        // Recovery means a new listener, not the failed one, and the status showing the connection
        // again.
        await("the connection again") {
            instance<ConnectionBus>().cloudListener.let { it != null && it != listener } &&
                status.text.toString() == "Connection established"
        }
    }

    @Test
    fun viewersAreAdmittedAndKeepTheDeviceAwakeWhileConnected() {
        val activity = startRegistered()
        val server = startServer(activity)
        val listener = awaitListener()

        val first = VncEngine.connectViewer(listener, "viewer-one", null, null)
        val second = VncEngine.connectViewer(listener, "viewer-two", null, null)
        assertNotNull(first)
        assertNotNull(second)
        // Authentication grants exactly PERM_ALL, with no user name or password.
        assertEquals(setOf(Server.Permissions.PERM_ALL),
            instance<ConnectionManager>().authenticateUser(server, first, null, null).toSet())
        // The latest wake lock is read while both viewers are connected, so it must be held.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)

        assertTrue(VncEngine.sendKey(server, 0x61, true))
        assertTrue(VncEngine.sendPointer(server, 10, 20, 1))
        // Only the last two TAG_SM log lines are compared, so ServerManager's earlier logging does
        // not affect the check.
        assertEquals(listOf("in key event", "in pointer event"), ShadowLog.getLogsForTag("TAG_SM").map { it.msg }.takeLast(2))

        // After the first disconnect the count is 1 and the lock stays held; after the second it
        // is 0, and the lock is released.
        VncEngine.disconnectViewer(server, first)
        assertTrue(wakeLock.isHeld)
        VncEngine.disconnectViewer(server, second)
        assertFalse(wakeLock.isHeld)

        // An event from a server that is no longer current is not acted on.
        instance<ServerManager>().stop()
        await("the server to stop") { instance<ServerBus>().server == null }
        ShadowLog.clear()
        // The old server's callback is called directly, after the ServerBus server has been
        // cleared.
        instance<ServerManager>().keyEventCallback(server, 0x61, true)
        assertTrue(ShadowLog.getLogsForTag("TAG_SM").none { it.msg == "in key event" })
    }
}
