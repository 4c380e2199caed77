/*
 * Builds WakeLockManager objects for the Toothpick container from a Context, the ConnectionBus and
 * the UnexpectedErrorHandler, all resolved in the scope that asked for the manager. The lookups
 * run in constructor order, and all must return before construction. Every annotation flag returns
 * false, and the factory holds no fields.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class WakeLockManager__Factory implements Factory<com.cyvanor.live_support.manager.WakeLockManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.WakeLockManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    // ConnectionBus is also requested by the connection and server manager factories, so the
    // scope's binding for it decides whether they all receive one bus object.
    com.cyvanor.live_support.bus.ConnectionBus connectionBus = (com.cyvanor.live_support.bus.ConnectionBus)   targetScope.getInstance(com.cyvanor.live_support.bus.ConnectionBus.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    return new com.cyvanor.live_support.manager.WakeLockManager(context, connectionBus, unexpectedErrorHandler);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
