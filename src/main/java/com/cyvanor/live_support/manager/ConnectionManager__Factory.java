/*
 * Builds ConnectionManager objects for the Toothpick container from five objects resolved in the
 * requesting scope: the ServerBus, CloudCredentialsBus and ConnectionBus, an SdkThread and the
 * UnexpectedErrorHandler. Unlike the other manager factories shown, it fetches no Context. The
 * lookups run one by one in constructor order, and the manager is built only once all five have
 * returned; every annotation flag returns false.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class ConnectionManager__Factory implements Factory<com.cyvanor.live_support.manager.ConnectionManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.ConnectionManager createInstance(Scope scope) {
    // Because getTargetScope returns its argument, all five lookups go to the scope that requested
    // the manager.
    Scope targetScope = getTargetScope(scope);
    com.cyvanor.live_support.bus.ServerBus serverBus = (com.cyvanor.live_support.bus.ServerBus)   targetScope.getInstance(com.cyvanor.live_support.bus.ServerBus.class);
    com.cyvanor.live_support.bus.CloudCredentialsBus cloudCredentialsBus = (com.cyvanor.live_support.bus.CloudCredentialsBus)   targetScope.getInstance(com.cyvanor.live_support.bus.CloudCredentialsBus.class);
    com.cyvanor.live_support.bus.ConnectionBus connectionBus = (com.cyvanor.live_support.bus.ConnectionBus)   targetScope.getInstance(com.cyvanor.live_support.bus.ConnectionBus.class);
    com.cyvanor.live_support.common.SdkThread sdkThread = (com.cyvanor.live_support.common.SdkThread)   targetScope.getInstance(com.cyvanor.live_support.common.SdkThread.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    // The constructor receives its arguments in the same order as the lookups above.
    return new com.cyvanor.live_support.manager.ConnectionManager(serverBus, cloudCredentialsBus, connectionBus, sdkThread, unexpectedErrorHandler);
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
