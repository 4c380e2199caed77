/*
 * Checks the server's start and stop from the main screen. Tapping the server button must open the
 * system screen-capture prompt. Granting it yields a running server named after Build.MODEL and a
 * foreground notification from NotificationService. Tapping again stops the server, stops the
 * projection, and removes the notification. A refused capture must toast its result code and leave
 * no server.
 */
package com.cyvanor.live_support

import android.app.Activity
import android.app.Notification
import android.graphics.drawable.GradientDrawable
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.ui.NotificationService
import com.lantarex.vncsdk.VncEngine
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ServerTest : AppTest() {

    @Test
    fun theServerStartsWithItsNotificationAndStops() {
        val activity = startRegistered()
        activity.view<Button>(R.id.managerServerButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The prompt must be the system's own screen-capture intent, so the components are
        // compared.
        val capture = app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent()
        assertEquals(capture.component, request.intent.component)

        val projectionStopped = AtomicBoolean()
        // The flag passed in is set when the app calls stop on the granted projection, which is
        // checked after the server stops.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, projectionGranted(projectionStopped))
        await("the server") { activity.view<TextView>(R.id.serverStatus).text.toString() == "Server running" }
        assertEquals("Stop server", activity.view<Button>(R.id.managerServerButton).text.toString())
        assertEquals(activity.getColor(R.color.cyvanorGreen),
            (activity.view<View>(R.id.actionNumber2).background as GradientDrawable).color!!.defaultColor)
        val server = instance<ServerBus>().server!!
        assertEquals(Build.MODEL, VncEngine.friendlyName(server))

        // The system creates the service that the app started.
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, started.component!!.className)
        // Robolectric does not run started services, so the service is built from the started
        // intent and given one start command.
        val service = Robolectric.buildService(NotificationService::class.java, started).create().startCommand(0, 1).get()
        await("the notification") { shadowOf(service).lastForegroundNotification != null }
        assertEquals("VNC service", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        // The notification's content intent must be an immutable PendingIntent.
        assertTrue(shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).isImmutable)

        activity.view<Button>(R.id.managerServerButton).performClick()
        await("the server to stop") { activity.view<TextView>(R.id.serverStatus).text.toString() == "Server down" }
        assertFalse(VncEngine.isLive(server))
        // Stopping the server must also stop the media projection, and the button must go back to
        // "Start server".
        assertTrue(projectionStopped.get())
        assertEquals("Start server", activity.view<Button>(R.id.managerServerButton).text.toString())
        await("the notification to go") { shadowOf(service).isForegroundStopped }
    }

    @Test
    fun aRefusedCaptureShowsItsErrorAndMakesNoServer() {
        val activity = startRegistered()
        activity.view<Button>(R.id.managerServerButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult

        // A refused capture returns RESULT_CANCELED with no data, so the error toast shows code 0.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)

        await("the error") { ShadowToast.getTextOfLatestToast()?.contains("Media projection not permitted: code 0") == true }
        assertNull(instance<ServerBus>().server)
        assertEquals("Server down", activity.view<TextView>(R.id.serverStatus).text.toString())
    }
}
