package com.cyvanor.live_support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.view.View
import com.cyvanor.live_support.bus.NetworkBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.SdkThread
import com.cyvanor.live_support.di.DI
import com.cyvanor.live_support.stubs.BackendStandIn
import com.cyvanor.live_support.ui.MainActivity
import com.cyvanor.live_support.ui.MainFragment
import com.lantarex.vncsdk.Server
import com.lantarex.vncsdk.VncEngine
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import toothpick.Toothpick

/**
 * Runs the app as the phone would: the backend stand-in is up and BACK_URL written before the
 * (lazy) Application starts; after each test the app's threads and DI state are torn down, since
 * they outlive a test inside one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var backend: BackendStandIn

    protected val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startBackend() {
        backend = BackendStandIn.start()
        backend.writeBackUrl()
        ShadowBuild.setSerial(SERIAL)
    }

    @After
    fun stopApp() {
        backend.stop()
        shutDownProcess()
    }

    protected inline fun <reified T : Any> instance(): T = DI.appScope.getInstance(T::class.java)

    protected fun startActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Waits for the SDK thread to get through initVNC and startManagers (NetworkManager comes last). */
    protected fun awaitStarted() = await("the SDK thread's start") {
        VncEngine.storePath() != null &&
            instance<NetworkBus>().observeNetworkType().blockingFirst() != NetworkBus.NETWORK_TYPE.NO_CONNECTION
    }

    /** What a new process would do: the app's state is dropped and App.onCreate runs again. */
    protected fun restartApp() {
        shutDownProcess()
        // onCreate runs again on the same App object, not on a new instance.
        app.onCreate()
    }

    /** Saves credentials as the app does, then restarts it, so it opens on the main screen. */
    protected fun startRegistered(overlayPermitted: Boolean = true): MainActivity {
        // This is set before the restart, so the main screen's first check already sees it.
        ShadowSettings.setCanDrawOverlays(overlayPermitted)
        // The file name and keys must match what the app reads, or it would open on the register
        // form.
        app.getSharedPreferences("cyvanorLiveSupportPreferences", Context.MODE_PRIVATE).edit()
            .putString("KEY_ADDRESS", ADDRESS).putString("KEY_PASSWORD", "secret").commit()
        restartApp()
        return startActivity().also { activity ->
            await("the main screen") { activity.supportFragmentManager.findFragmentById(R.id.container) is MainFragment }
        }
    }

    /** The system's screen-capture answer: the projection binder that getMediaProjection reads. */
    protected fun projectionGranted(stopped: AtomicBoolean = AtomicBoolean()): Intent {
        lateinit var binder: Binder
        // Stands in for the system projection. A proxy that returns null for a primitive return
        // type throws, so booleans and ints get defaults.
        val projection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, _ ->
            when {
                // stop returns void; null is returned after recording the call.
                method.name == "stop" -> stopped.set(true).let { null }
                method.name == "asBinder" -> binder
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                else -> null
            }
        }
        // The lambda reads binder only when called, so assigning it after the proxy is built is
        // enough.
        binder = object : Binder() {
            // Returning the proxy here lets the interface be used in-process, with no IPC.
            override fun queryLocalInterface(descriptor: String): IInterface = projection as IInterface
        }
        // The projection binder goes under the extra key that getMediaProjection reads.
        return Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder) })
    }

    /** Taps "start server" and grants the screen capture; returns the server that the app made. */
    protected fun startServer(activity: MainActivity, stopped: AtomicBoolean = AtomicBoolean()): Server {
        activity.view<View>(R.id.managerServerButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, projectionGranted(stopped))
        await("the server") { instance<ServerBus>().server != null }
        return instance<ServerBus>().server!!
    }

    protected fun <T : View> MainActivity.view(id: Int): T = findViewById(id)

    /** Runs the main looper until the condition holds; the app's own threads run meanwhile. */
    protected fun await(what: String, seconds: Int = 10, condition: () -> Boolean) {
        // For example, seconds = 10 gives a deadline 10 000 ms ahead. The condition is checked
        // only after an idle, so even one that already holds costs one idle.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // Running the main looper delivers work posted through AndroidSchedulers.mainThread().
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The pause gives the app's background threads time to run.
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    private fun shutDownProcess() {
        // If DI never started there is no SDK thread to stop; the flag is read by reflection.
        val initialized = DI::class.java.getDeclaredField("initialized").apply { isAccessible = true }.get(DI) as AtomicBoolean
        if (initialized.get()) {
            // Its start (initVNC, startManagers) ends before the scope that it reads is closed.
            instance<SdkThread>().apply { looper.quitSafely(); join(10_000) }
            // Runs whatever the quitting thread posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Restarting RxJava's schedulers keeps one test's scheduler threads from carrying over
        // into the next in the same sandbox.
        Schedulers.shutdown()
        Schedulers.start()
        // Resetting the flag lets the next App.onCreate build DI again.
        Toothpick.reset()
        initialized.set(false)
    }

    companion object {
        const val SERIAL = "TEST-SERIAL-0001"
        const val ADDRESS = "Abcd-Efgh-Jkmn-Pqrs"
    }
}
