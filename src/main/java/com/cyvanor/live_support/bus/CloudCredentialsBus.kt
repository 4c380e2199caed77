/*
 * Holds the latest cloud credentials, empty until something is published, and replays them to each
 * new subscriber; publishing null stores empty.
 */
package com.cyvanor.live_support.bus

import com.cyvanor.live_support.extensions.flowableWithLatest
import com.cyvanor.live_support.model.CloudCredentials
import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Flowable

import java8.util.Optional

import javax.inject.Inject

class CloudCredentialsBus @Inject
constructor() {
    private val cloudCredentialsRelay = BehaviorRelay.createDefault<Optional<CloudCredentials>>(Optional.empty())

    fun observeCloudCredentials(): Flowable<Optional<CloudCredentials>> {
        // distinctUntilChanged drops a published value that is equal, by equals, to the previous
        // one, so observers see only real changes.
        return cloudCredentialsRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun publishCloudCredentials(credentials: CloudCredentials?) {
        cloudCredentialsRelay.accept(Optional.ofNullable(credentials))
    }
}
