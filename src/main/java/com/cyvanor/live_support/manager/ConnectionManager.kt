/*
 * Keeps one cloud listener alive for the latest server and cloud credentials, and reports its
 * state and connections on the connection bus. start combines the server and credentials streams,
 * moves to the SDK thread and switches to a connection flow. Each new pair therefore disposes the
 * previous flow, and with it the previous listener. The flow registers this object as the server's
 * security and connection callbacks. It opens a listener at once and replaces it after a delay
 * whenever a value reaches connectAttemptRelay. Callbacks compare their listener or server with
 * the ones currently on the buses, so events from replaced ones are ignored.
 */
package com.cyvanor.live_support.manager

import android.util.Log
import com.cyvanor.live_support.bus.CloudCredentialsBus
import com.cyvanor.live_support.bus.ConnectionBus
import com.cyvanor.live_support.bus.ServerBus
import com.cyvanor.live_support.common.RxHelper
import com.cyvanor.live_support.common.SdkThread
import com.cyvanor.live_support.common.UnexpectedErrorHandler
import com.cyvanor.live_support.extensions.flatMap
import com.cyvanor.live_support.extensions.flowableWithLatest
import com.cyvanor.live_support.extensions.subscribeByError
import com.cyvanor.live_support.manager.delegate.SecurityDelegate
import com.cyvanor.live_support.model.CloudCredentials
import com.jakewharton.rxrelay2.PublishRelay
import com.lantarex.vncsdk.CloudListener
import com.lantarex.vncsdk.Connection
import com.lantarex.vncsdk.ImmutableDataBuffer
import com.lantarex.vncsdk.Server
import io.reactivex.Completable
import io.reactivex.rxkotlin.combineLatest
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ConnectionManager @Inject constructor(
    private val serverBus: ServerBus,
    private val cloudCredentialsBus: CloudCredentialsBus,
    internal val connectionBus: ConnectionBus,
    private val sdkThread: SdkThread,
    private val errorHandler: UnexpectedErrorHandler
) : CloudListener.Callback, Server.ConnectionCallback, Server.SecurityCallback {

    private val securityDelegate = SecurityDelegate()
    private val rxHelper = RxHelper()
    /**
     * Carries the delay in seconds before the next listener is built; each value makes the running
     * flow tear down the current listener and create a new one after that delay.
     */
    internal val connectAttemptRelay = PublishRelay.create<Int>()

    /**
     * The subscription is held by rxHelper, and errors from any stage of the chain are passed to
     * errorHandler.
     */
    fun start() {
        rxHelper add (serverBus.observeServer().combineLatest(cloudCredentialsBus.observeCloudCredentials()))
            .observeOn(sdkThread.scheduler())
            .switchMapCompletable { (server, credentials) ->
                val server = server.orElse(null)
                val credentials = credentials.orElse(null)
                createConnectionFlow(server, credentials)
            }.subscribeByError { errorHandler.accept(it) }
    }

    override fun listeningStatusChanged(cloudListener: CloudListener?, status: CloudListener.Status?) {
        if (!isActual(cloudListener))
            return

        // Any status other than online, including null, is published as not established.
        connectionBus.publishConnectionEstablished(status == CloudListener.Status.STATUS_ONLINE)
    }

    override fun listeningFailed(cloudListener: CloudListener?, cloudError: String?, retryTimeSecs: Int) {
        Log.d("TAG_CM", "IN LISTENING FAILED: retry: 3 secs")
        if (!isActual(cloudListener))
            return

        // A null error text publishes nothing, but a new attempt is still requested below.
        cloudError?.let { connectionBus.publishConnectionError(it) }
        connectAttemptRelay.accept(3) // fixed 3 second delay, retryTimeSecs is not used
    }

    override fun connectionStarted(server: Server?, connection: Connection?) {
        if (isActual(server) && connection != null) {
            connectionBus.postConnectionStarted(connection)
        }
    }

    override fun connectionEnded(server: Server?, connection: Connection?) {
        if (isActual(server) && connection != null) {
            connectionBus.postConnectionEnded(connection)
        }
    }

    private fun createConnectionFlow(server: Server?, credentials: CloudCredentials?) =
        Completable.defer {
            // Without both a server and credentials the flow completes at once and stays idle
            // until the next pair arrives.
            if (server == null || credentials == null) return@defer Completable.complete()

            server.setSecurityCallback(this)
            server.setConnectionCallback(this)

            // Existing connections are invalidated before the first listener for this pair is
            // opened.
            connectionBus.invalidateConnections()
            // startWith(0) makes the first attempt immediate. Each later value disposes the
            // running attempt, which runs its doFinally, before the next attempt waits, for
            // example 3 seconds, and opens a new listener.
            connectAttemptRelay.flowableWithLatest().startWith(0).switchMapCompletable { reconnect(server, credentials, it) }
        }

    @Suppress("EXPERIMENTAL_API_USAGE")
    internal fun reconnect(server: Server, credentials: CloudCredentials, delay: Int) =
        Completable.timer(delay.toLong(), TimeUnit.SECONDS)
            .observeOn(sdkThread.scheduler())
            .flatMap {
                val cloudListener: CloudListener =
                    CloudListener(credentials.address, credentials.password, server.connectionHandler, this)

                // never keeps the listener open until the attempt is disposed. Publishing on
                // subscribe makes isActual accept this listener's callbacks, and doFinally
                // destroys the listener and clears it from the bus on disposal or error.
                Completable.never().doOnSubscribe {
                    connectionBus.publishCloudListener(cloudListener)
                }.doFinally {
                    Log.d("TAG_CM", "IN DO FINALLY: CLOSING cloudListener")
                    cloudListener.destroy()
                    connectionBus.invalidateCloudListener(cloudListener)
                }
            }

    /**
     * Compares with equals against the bus's current server, so callbacks for any other server are
     * dropped.
     */
    private fun isActual(server: Server?): Boolean {
        return server != null && server == serverBus.server
    }

    private fun isActual(cloudListener: CloudListener?): Boolean {
        return cloudListener != null && cloudListener == connectionBus.cloudListener
    }

    override fun authenticateUser(server: Server?, connection: Connection?, userName: String?, password: String?): Iterable<Server.Permissions> =
        securityDelegate.authenticateUser(server, connection, userName, password)

    /**
     * Every peer address passes this filter, so peer checks are left to verifyPeer and
     * authentication.
     */
    override fun filterConnection(cloudListener: CloudListener?, peerCloudAddress: String?) =
        true

    override fun isPasswordRequired(server: Server?, connection: Connection?) =
        securityDelegate.isPasswordRequired(server, connection)

    override fun isUserNameRequired(server: Server?, connection: Connection?) =
        securityDelegate.isUserNameRequired(server, connection)

    override fun verifyPeer(server: Server?, connection: Connection?, peerCloudAddress: String?, peerCertificate: ImmutableDataBuffer?) =
        securityDelegate.verifyPeer(server, connection, peerCloudAddress, peerCertificate)
}
