/*
 * Shares VNC connection state between components: the current CloudListener, whether a connection
 * is established, how many connections are active, and connection error messages. The state values
 * live in BehaviorRelays starting at empty, false and 0, so each subscriber gets the latest value
 * first and distinctUntilChanged drops repeats; errors go through a PublishRelay and reach only
 * current subscribers. The count is the size of a set of Connection objects, republished after
 * every add, remove or clear.
 */
package com.cyvanor.live_support.bus

import android.util.Log

import com.cyvanor.live_support.extensions.flowableWithBuffer
import com.cyvanor.live_support.extensions.flowableWithLatest
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.lantarex.vncsdk.CloudListener
import com.lantarex.vncsdk.Connection

import io.reactivex.Flowable

import java.util.HashSet

import java8.util.Optional

import javax.inject.Inject

class ConnectionBus @Inject
constructor() {

    private val cloudListenerRelay = BehaviorRelay.createDefault<Optional<CloudListener>>(Optional.empty())

    private val connectionEstablishedRelay = BehaviorRelay.createDefault(false)

    val cloudListener: CloudListener?
        get() = cloudListenerRelay.value?.orElse(null)

    fun observeCloudListener(): Flowable<Optional<CloudListener>> {
        return cloudListenerRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun observeConnectionEstablished(): Flowable<Boolean> {
        return connectionEstablishedRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    private val connectionCountRelay = BehaviorRelay.createDefault(0)

    fun observeConnectionCount(): Flowable<Int> {
        return connectionCountRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun publishCloudListener(cloudListener: CloudListener?) {
        cloudListenerRelay.accept(Optional.ofNullable(cloudListener))
    }

    fun publishConnectionEstablished(established: Boolean) {
        connectionEstablishedRelay.accept(established)
    }

    private val connectionErrorRelay = PublishRelay.create<String>()

    fun observeConnectionError(): Flowable<String> {
        return connectionErrorRelay
                .flowableWithBuffer()
    }

    fun publishConnectionError(error: String) {
        connectionErrorRelay.accept(error)
    }

    // Clears only when the argument is the current listener: if A was replaced by B,
    // invalidateCloudListener(A) leaves B and the established flag untouched.
    fun invalidateCloudListener(cloudListener: CloudListener?) {
        if (this.cloudListener == cloudListener) {
            publishCloudListener(null)
            publishConnectionEstablished(false)
        }
    }

    // A set, so a connection started twice counts once, and ending one that was never added
    // republishes the same size, which distinctUntilChanged then drops.
    private val connectionSet: MutableSet<Connection> = HashSet()

    fun invalidateConnections() {
        connectionSet.clear()
        postConnectionCount()
    }

    fun postConnectionStarted(connection: Connection) {
        connectionSet.add(connection)
        postConnectionCount()
    }

    fun postConnectionEnded(connection: Connection) {
        connectionSet.remove(connection)
        postConnectionCount()
    }

    // With no current listener nothing happens; otherwise it is destroyed and then cleared, which
    // also publishes established as false.
    fun destroyListener(){
        Log.d("TAG_CB", "In destroy listener from ConnectionBus")
        cloudListener?.let {
            it.destroy()
            invalidateCloudListener(it)
        }
    }

    private fun postConnectionCount() {
        connectionCountRelay.accept(connectionSet.size)
    }
}
