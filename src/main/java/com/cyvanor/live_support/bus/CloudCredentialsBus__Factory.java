/*
 * Supplies CloudCredentialsBus objects to the Toothpick container by calling the no-argument
 * constructor, so creation looks up nothing in the scope; each flag method returns false.
 */
package com.cyvanor.live_support.bus;

import toothpick.Factory;
import toothpick.Scope;

public final class CloudCredentialsBus__Factory implements Factory<com.cyvanor.live_support.bus.CloudCredentialsBus> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.bus.CloudCredentialsBus createInstance(Scope scope) {
    
    // A new bus is built on every call, because the factory holds no instance of its own.
    return new com.cyvanor.live_support.bus.CloudCredentialsBus();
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
