/*
 * Holds the current network type, starting at NO_CONNECTION, and an optional pair of speed values,
 * starting empty; subscribers get the latest value first and repeats are dropped.
 */
package com.cyvanor.live_support.bus

import com.cyvanor.live_support.extensions.flowableWithLatest
import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Flowable

import java8.util.Optional

import javax.inject.Inject

class NetworkBus @Inject
constructor() {

    enum class NETWORK_TYPE {
        NO_CONNECTION,
        WIFI,
        CELLULAR,
        TWO_G,
        THREE_G,
        FOUR_G,
        FIVE_G,
        ETHERNET,
        UNKNOWN,
    }

    private val networkTypeRelay = BehaviorRelay.createDefault(NETWORK_TYPE.NO_CONNECTION)
    private val networkSpeedRelay = BehaviorRelay.createDefault(Optional.empty<Pair<Int,Int>>())

    fun observeNetworkType(): Flowable<NETWORK_TYPE> {
        return networkTypeRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun observeNetworkSpeed(): Flowable<Optional<Pair<Int,Int>>> {
        return networkSpeedRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun publishNetworkType(networkType: NETWORK_TYPE) {
        // Publishing the type already held reaches no observer because of distinctUntilChanged.
        networkTypeRelay.accept(networkType)
    }

    // Null stores empty; a pair equal to the last one is dropped for observers, since Pair
    // compares both values.
    fun publishNetworkSpeed(networkSpeed: Pair<Int,Int>?) {
        networkSpeedRelay.accept(Optional.ofNullable(networkSpeed))
    }
}
