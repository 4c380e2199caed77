/*
 * Supplies JacksonProvider objects to the Toothpick container through the no-argument constructor;
 * the scope is not used during creation and every annotation flag returns false.
 */
package com.cyvanor.live_support.di.provider;

import toothpick.Factory;
import toothpick.Scope;

public final class JacksonProvider__Factory implements Factory<com.cyvanor.live_support.di.provider.JacksonProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.di.provider.JacksonProvider createInstance(Scope scope) {
    
    // A separate JacksonProvider is constructed each time createInstance runs.
    return new com.cyvanor.live_support.di.provider.JacksonProvider();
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

  /**
   * Because no singleton annotation is reported, this factory does not mark the class for reuse.
   */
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
