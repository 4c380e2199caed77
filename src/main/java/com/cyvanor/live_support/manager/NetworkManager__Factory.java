/*
 * Builds NetworkManager objects for the Toothpick container by resolving a Context, the NetworkBus
 * and the UnexpectedErrorHandler from the requesting scope and passing them to the constructor in
 * that order. The lookups finish before construction begins. All annotation flags return false,
 * and the factory keeps nothing between calls.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkManager__Factory implements Factory<com.cyvanor.live_support.manager.NetworkManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.NetworkManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    // The bus comes from the same scope as the Context, and a failing lookup here stops creation
    // before the manager exists.
    com.cyvanor.live_support.bus.NetworkBus networkBus = (com.cyvanor.live_support.bus.NetworkBus)   targetScope.getInstance(com.cyvanor.live_support.bus.NetworkBus.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    return new com.cyvanor.live_support.manager.NetworkManager(context, networkBus, unexpectedErrorHandler);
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
