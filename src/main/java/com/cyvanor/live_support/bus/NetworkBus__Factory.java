/*
 * Lets the Toothpick container create NetworkBus objects with the no-argument constructor; nothing
 * is resolved from the scope, and every annotation flag method returns false.
 */
package com.cyvanor.live_support.bus;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkBus__Factory implements Factory<com.cyvanor.live_support.bus.NetworkBus> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.bus.NetworkBus createInstance(Scope scope) {
    
    // Each call yields a fresh NetworkBus, because the factory has no field in which to cache one.
    return new com.cyvanor.live_support.bus.NetworkBus();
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
