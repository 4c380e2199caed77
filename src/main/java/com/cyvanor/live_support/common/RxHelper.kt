package com.cyvanor.live_support.common

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the subscriptions of one owner, so that they can all be disposed together.
 */
class RxHelper {

    private val disposables = CompositeDisposable()

    private val tagged = HashMap<String, Disposable>()

    infix fun add(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    // A subscription added under a tag replaces, and disposes, the one held under that tag before.
    fun add(tag: String, disposable: Disposable): Disposable {
        synchronized(tagged) { tagged.put(tag, disposable) }?.let { disposables.remove(it) }
        return add(disposable)
    }

    fun unsubscribeAll() {
        synchronized(tagged) { tagged.clear() }
        disposables.clear()
    }
}
