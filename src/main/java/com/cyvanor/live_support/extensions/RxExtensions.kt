/*
 * Kotlin extensions over RxJava 2 and RxRelay that register disposables with RxHelper, subscribe
 * with only an error handler, turn relays and observables into Flowables with a backpressure
 * strategy, chain work after a Completable, and build Maybes from nullable or boolean values.
 */
package com.cyvanor.live_support.extensions

import com.cyvanor.live_support.common.RxHelper
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy

fun Disposable.trackBy(rxHelper: RxHelper): Disposable = rxHelper.add(this)
/**
 * A null tag falls back to the untagged add.
 */
fun Disposable.trackBy(tag: String?, rxHelper: RxHelper): Disposable = tag?.let { rxHelper.add(it, this) } ?: trackBy(rxHelper)

fun Completable.subscribeByError(consumer: ((Throwable) -> Unit)): Disposable = subscribeBy(
        onError = consumer
)

fun <T : Any> Flowable<T>.subscribeByError(consumer: ((Throwable) -> Unit)): Disposable = subscribeBy(
        onError = consumer
)

/**
 * LATEST keeps only the newest pending item when the subscriber lags and drops the older ones.
 */
fun <T> BehaviorRelay<T>.flowableWithLatest(): Flowable<T> = toFlowable(BackpressureStrategy.LATEST)
fun <T> PublishRelay<T>.flowableWithLatest(): Flowable<T> = toFlowable(BackpressureStrategy.LATEST)
fun <T> Observable<T>.flowableWithLatest(): Flowable<T> = toFlowable(BackpressureStrategy.LATEST)

/**
 * BUFFER holds every item in an unbounded buffer until the subscriber requests it.
 */
fun <T> PublishRelay<T>.flowableWithBuffer(): Flowable<T> = toFlowable(BackpressureStrategy.BUFFER)
fun <T> Observable<T>.flowableWithBuffer(): Flowable<T> = toFlowable(BackpressureStrategy.BUFFER)

/**
 * defer makes the provider run only after this Completable completes, not when the chain is built.
 */
fun <T> Completable.flatMapPublisher(flowProvider: () -> Flowable<T>): Flowable<T> = andThen(Flowable.defer(flowProvider))
fun <T> Completable.flatMapSingle(flowProvider: () -> Single<T>): Single<T> = andThen(Single.defer(flowProvider))
fun <T> Completable.flatMapMaybe(flowProvider: () -> Maybe<T>): Maybe<T> = andThen(Maybe.defer(flowProvider))
fun Completable.flatMap(flowProvider: () -> Completable): Completable  = andThen(Completable.defer(flowProvider))
fun <T> Completable.map(valueProvider: () -> T): Single<T> = this.toSingle(valueProvider)

/**
 * Each value waits for its Completable and is then emitted unchanged. flatMapSingle runs these
 * concurrently, so the output order can differ from the input order.
 */
inline fun <T> Flowable<T>.executeOnNext(crossinline flowProvider: (T) -> Completable): Flowable<T> = flatMapSingle { value -> flowProvider(value).toSingleDefault(value) }
inline fun <T> Single<T>.executeOnNext(crossinline flowProvider: (T) -> Completable): Single<T> = flatMap { value -> flowProvider(value).toSingleDefault(value) }

inline fun <F, S, R> Single<F>.zipWith(secondSingle: Single<S>, crossinline zipper: (F, S) -> R): Single<R> = Singles.zip(this, secondSingle) { f, s -> zipper.invoke(f, s) }

/**
 * The handler sees the error, and then the Completable completes normally instead of failing.
 */
fun Completable.handleError(handler: ((Throwable) -> Unit)): Completable = this.onErrorComplete {
    handler(it)
    true
}

fun Relay<Unit>.notify() = this.accept(Unit)

/**
 * Replaces the current value with the modifier's result, for example a copy of a state object with
 * one field changed.
 */
fun <T> BehaviorRelay<T>.update(modifier: T.() -> T) {
    this.accept(value.modifier())
}

/**
 * A null value gives an empty Maybe, and any other value gives a Maybe of that value.
 */
@Suppress("nothing_to_inline")
inline fun <T> maybeFromNullable(value: T?) = value?.let { Maybe.just(it) } ?: Maybe.empty()

inline fun maybeFromBoolean(predicate: Boolean) = if (predicate) Maybe.just(Unit) else Maybe.empty<Unit>()
