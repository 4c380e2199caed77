/*
 * Supplies ConnectionBus objects to the Toothpick container through the no-argument constructor;
 * the scope argument is never read during creation, and all five annotation flags report false.
 */
package com.cyvanor.live_support.bus;

import toothpick.Factory;
import toothpick.Scope;

public final class ConnectionBus__Factory implements Factory<com.cyvanor.live_support.bus.ConnectionBus> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.bus.ConnectionBus createInstance(Scope scope) {
    
    return new com.cyvanor.live_support.bus.ConnectionBus();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope unchanged means creation happens in whatever scope asked for the
    // bus.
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
