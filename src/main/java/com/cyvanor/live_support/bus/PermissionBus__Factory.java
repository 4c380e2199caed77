/*
 * Creates PermissionBus objects for the Toothpick container using the no-argument constructor, so
 * the passed scope is not consulted; the annotation queries all answer false.
 */
package com.cyvanor.live_support.bus;

import toothpick.Factory;
import toothpick.Scope;

public final class PermissionBus__Factory implements Factory<com.cyvanor.live_support.bus.PermissionBus> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.bus.PermissionBus createInstance(Scope scope) {
    
    return new com.cyvanor.live_support.bus.PermissionBus();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * False here and in the four flags below tells Toothpick that the class declares no singleton,
   * scope or releasable annotation.
   */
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
