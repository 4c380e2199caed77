/*
 * Builds ServerManager objects for the Toothpick container from six dependencies resolved in the
 * requesting scope: a Context, the PermissionBus, ServerBus and ConnectionBus, an SdkThread and
 * the UnexpectedErrorHandler. It needs the most dependencies of the manager factories shown. It
 * shares PermissionBus with PermissionManager__Factory, and ServerBus and ConnectionBus with
 * ConnectionManager__Factory. All lookups finish before the constructor runs, and every annotation
 * flag returns false.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class ServerManager__Factory implements Factory<com.cyvanor.live_support.manager.ServerManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.ServerManager createInstance(Scope scope) {
    // The returned scope is the argument itself, so all six lookups use the caller's scope.
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    com.cyvanor.live_support.bus.PermissionBus permissionBus = (com.cyvanor.live_support.bus.PermissionBus)   targetScope.getInstance(com.cyvanor.live_support.bus.PermissionBus.class);
    com.cyvanor.live_support.bus.ServerBus serverBus = (com.cyvanor.live_support.bus.ServerBus)   targetScope.getInstance(com.cyvanor.live_support.bus.ServerBus.class);
    com.cyvanor.live_support.bus.ConnectionBus connectionBus = (com.cyvanor.live_support.bus.ConnectionBus)   targetScope.getInstance(com.cyvanor.live_support.bus.ConnectionBus.class);
    com.cyvanor.live_support.common.SdkThread sdkThread = (com.cyvanor.live_support.common.SdkThread)   targetScope.getInstance(com.cyvanor.live_support.common.SdkThread.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    // Arguments line up with the constructor's parameters by position, in the same order as the
    // lookups above.
    return new com.cyvanor.live_support.manager.ServerManager(context, permissionBus, serverBus, connectionBus, sdkThread, unexpectedErrorHandler);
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
