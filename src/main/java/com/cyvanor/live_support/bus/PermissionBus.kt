/*
 * Holds the permission state for screen sharing: the media projection result Intent, the overlay
 * and phone state flags, and projection errors. Callers push values through the publish methods;
 * observers read streams that start from the latest value, and the getters read the current relay
 * values synchronously. Projection counts as usable only when an intent is present and overlay is
 * permitted.
 */
package com.cyvanor.live_support.bus

import android.content.Intent

import com.cyvanor.live_support.extensions.flowableWithBuffer
import com.cyvanor.live_support.extensions.flowableWithLatest
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Flowable
import io.reactivex.rxkotlin.combineLatest

import java8.util.Optional

import javax.inject.Inject

class PermissionBus @Inject
constructor() {

    // data

    // media projection intent relay
    private val projectionIntentRelay = BehaviorRelay.createDefault<Optional<Intent>>(Optional.empty())

    // media projection error relay
    private val projectionErrorRelay = PublishRelay.create<Throwable>()

    // overlay permission relay
    private val overlayPermittedRelay = BehaviorRelay.createDefault(false)

    // phone state permission relay
    private val phoneStatePermittedRelay=BehaviorRelay.createDefault(false)

    // input

    fun publishProjectionIntent(intent: Intent?) {
        projectionIntentRelay.accept(Optional.ofNullable(intent))
    }

    fun publishProjectionError(error: Throwable) {
        projectionErrorRelay.accept(error)
    }

    fun publishPhoneStatePermitted(permitted: Boolean) {
        phoneStatePermittedRelay.accept(permitted)
    }

    fun publishOverlayPermitted(permitted: Boolean) {
        overlayPermittedRelay.accept(permitted)
    }

    // output

    fun observeProjectionIntent(): Flowable<Optional<Intent>> {
        return projectionIntentRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }



    fun observeOverlayPermitted(): Flowable<Boolean> {
        return overlayPermittedRelay
                .flowableWithLatest()
                .distinctUntilChanged()
    }

    fun observePhoneStatePermitted():Flowable<Boolean>{
        return phoneStatePermittedRelay
            .flowableWithLatest()
            .distinctUntilChanged()
    }

    // Both inputs have defaults, so combineLatest emits at once; with an intent present and
    // overlay false it emits empty, then the intent once overlay turns true. There is no
    // distinctUntilChanged here, so changing the intent while overlay is false emits empty again.
    fun observePermittedIntent(): Flowable<Optional<Intent>> {
        return observeProjectionIntent()
                .combineLatest(observeOverlayPermitted())
                .map { (intent, permitted) ->
                    if (intent.isPresent && permitted) {
                        intent
                    } else {
                        Optional.empty()
                    }
                }
    }

    fun observeIntentPermitted(): Flowable<Boolean> {
        return observeProjectionIntent()
                .combineLatest(observeOverlayPermitted())
                .map { (intent, permitted) ->
                    intent.isPresent && permitted
                }
    }

    // True only while the relay holds a present intent.
    val isProjectionPermitted: Boolean
        get() = projectionIntentRelay.value?.orElse(null) != null

    val isOverlayPermitted: Boolean
        get() = overlayPermittedRelay.value == true

    val isIntentPermitted: Boolean
        get() = isProjectionPermitted && isOverlayPermitted

    fun observeMediaProjectionError(): Flowable<Throwable> {
        return projectionErrorRelay
                .flowableWithBuffer()
    }

    // Storing empty makes observePermittedIntent emit empty and isIntentPermitted return false.
    fun invalidateProjectionPermission() {
        publishProjectionIntent(null)
    }

    fun isPhoneStatePermitted():Boolean{
            return phoneStatePermittedRelay.value == true
    }

}
