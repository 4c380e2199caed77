/*
 * Produces ServerBus objects for the Toothpick container via the no-argument constructor; creation
 * ignores the scope, and each annotation flag returns false.
 */
package com.cyvanor.live_support.bus;

import toothpick.Factory;
import toothpick.Scope;

public final class ServerBus__Factory implements Factory<com.cyvanor.live_support.bus.ServerBus> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.bus.ServerBus createInstance(Scope scope) {
    
    return new com.cyvanor.live_support.bus.ServerBus();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The target scope is the caller's own scope, so creation does not move to another scope.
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
