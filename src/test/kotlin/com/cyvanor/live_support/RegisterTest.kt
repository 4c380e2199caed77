/*
 * Checks registration end to end against the loopback backend. One test taps register, sees the
 * form switch to its progress state, and waits for the main screen. It then expects non-empty
 * credentials in shared preferences and the saved address on screen. The other test stops the
 * backend first and expects an error toast naming the loopback host, with the form restored. It
 * also expects the toast when the form's view is detached before the error arrives.
 */
package com.cyvanor.live_support

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyvanor.live_support.ui.MainActivity
import com.cyvanor.live_support.ui.MainFragment
import com.cyvanor.live_support.ui.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RegisterTest : AppTest() {

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun registeringSavesTheCredentialsAndOpensTheMainScreenWithTheAddress() {
        val activity = startActivity()
        // Registration waits for the SDK thread's start, so that the register tap is not made too
        // early.
        awaitStarted()

        activity.view<Button>(R.id.register_button).performClick()
        // While the request is in flight, the progress text replaces the button.
        assertEquals(View.VISIBLE, activity.view<View>(R.id.registratingTextView).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.register_button).visibility)

        await("the main screen") { activity.screen() is MainFragment }
        val preferences = app.getSharedPreferences("cyvanorLiveSupportPreferences", Context.MODE_PRIVATE)
        val address = preferences.getString("KEY_ADDRESS", null)
        assertTrue(!address.isNullOrEmpty() && !preferences.getString("KEY_PASSWORD", null).isNullOrEmpty())
        await("the address") { activity.view<TextView>(R.id.addressValue).text.toString() == address }
    }

    @Test
    fun withTheBackendDownTheErrorIsToastedAndTheFormComesBack() {
        // With the backend stopped before the app starts, the request to the written BACK_URL
        // fails.
        backend.stop()
        val activity = startActivity()
        awaitStarted()

        activity.view<Button>(R.id.register_button).performClick()

        await("the error") { ShadowToast.getTextOfLatestToast() != null }
        // The toast names the loopback host that the backend's base URL was built from.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"))
        assertEquals(View.VISIBLE, activity.view<View>(R.id.register_button).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.progress_loader).visibility)
        assertTrue(activity.screen() is RegisterFragment)

        // The error may come when the form's view is already gone.
        activity.view<Button>(R.id.register_button).performClick()
        // The form is detached right after the tap, so the error arrives with no view; the toast
        // must still be shown.
        activity.supportFragmentManager.beginTransaction().detach(activity.screen()!!).commitNow()
        ShadowToast.reset()
        await("the error") { ShadowToast.getTextOfLatestToast() != null }
    }
}
