/*
 * Builds PermissionManager objects for the Toothpick container from a Context, the PermissionBus
 * and the UnexpectedErrorHandler, each taken from the scope that requested the manager. The three
 * lookups run in constructor order before the constructor is called. Every annotation flag reports
 * false, and the factory keeps no instance.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class PermissionManager__Factory implements Factory<com.cyvanor.live_support.manager.PermissionManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.PermissionManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    // ServerManager__Factory also requests PermissionBus, so the scope's binding for that type
    // decides which bus object each manager gets.
    com.cyvanor.live_support.bus.PermissionBus permissionBus = (com.cyvanor.live_support.bus.PermissionBus)   targetScope.getInstance(com.cyvanor.live_support.bus.PermissionBus.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    return new com.cyvanor.live_support.manager.PermissionManager(context, permissionBus, unexpectedErrorHandler);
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
