/*
 * Shorthands routing Toothpick injection, closing by name, and reified-type lookup through a
 * Scope.
 */
package com.cyvanor.live_support.di

import toothpick.Scope
import toothpick.Toothpick

inline fun Scope.inject(any: Any) = Toothpick.inject(any, this)

fun Scope.close() = Toothpick.closeScope(name)

inline fun <reified T : Any> Scope.getInstance() = getInstance(T::class.java)
