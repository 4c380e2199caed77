/*
 * Checks how the app starts. A fresh app opens on the register screen once the SDK thread has set
 * the data store under filesDir. After credentials are saved and the app is restarted, it opens on
 * the main screen with the saved address. Terminating the app must clear the data store path.
 */
package com.cyvanor.live_support

import android.widget.TextView
import com.cyvanor.live_support.ui.MainFragment
import com.cyvanor.live_support.ui.RegisterFragment
import com.lantarex.vncsdk.VncEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun opensOnTheRegisterScreenAndOnTheMainScreenOnceCredentialsAreSaved() {
        val activity = startActivity()
        awaitStarted()
        // The data store path is filesDir plus "/dataStore".
        assertEquals(app.filesDir.absolutePath + "/dataStore", VncEngine.storePath())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is RegisterFragment)

        val registered = startRegistered()
        assertTrue(registered.supportFragmentManager.findFragmentById(R.id.container) is MainFragment)
        assertEquals(ADDRESS, registered.view<TextView>(R.id.addressValue).text.toString())
    }

    @Test
    fun terminatingTheAppDestroysTheDataStore() {
        startActivity()
        await("the data store") { VncEngine.storePath() != null }
        // onTerminate is called directly, and afterwards VncEngine must report no store path.
        app.onTerminate()
        assertNull(VncEngine.storePath())
    }
}
