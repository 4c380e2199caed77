/*
 * Keeps the current Server in a relay that starts empty; publishServer replaces it, observeServer
 * emits each distinct value, and invalidateServer clears it.
 */
package com.cyvanor.live_support.bus

import com.cyvanor.live_support.extensions.flowableWithLatest
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lantarex.vncsdk.Server
import io.reactivex.Flowable
import java8.util.Optional
import javax.inject.Inject

class ServerBus @Inject constructor() {

    /**
     * BehaviorRelay so that late subscribers still receive the current server (or empty).
     */
    private val serverRelay: BehaviorRelay<Optional<Server>> =
        BehaviorRelay.createDefault(Optional.empty())

    val server: Server? get() = serverRelay.value?.orElse(null)

    fun observeServer(): Flowable<Optional<Server>> =
        serverRelay.flowableWithLatest()
            .distinctUntilChanged()

    fun publishServer(server: Server?) {
        serverRelay.accept(Optional.ofNullable(server))
    }

    fun invalidateServer(server: Server?) {
        // Clears only when the given server is still the current one, so invalidating a stale
        // server leaves a newer one in place.
        if (this.server == server) {
            publishServer(null)
        }
    }

}
