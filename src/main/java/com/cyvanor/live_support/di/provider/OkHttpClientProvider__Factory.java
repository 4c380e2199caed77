/*
 * Supplies OkHttpClientProvider objects to the Toothpick container with the no-argument
 * constructor, so nothing is looked up in the scope; all five flag methods answer false.
 */
package com.cyvanor.live_support.di.provider;

import toothpick.Factory;
import toothpick.Scope;

public final class OkHttpClientProvider__Factory implements Factory<com.cyvanor.live_support.di.provider.OkHttpClientProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.di.provider.OkHttpClientProvider createInstance(Scope scope) {
    
    // Every call creates a new provider, and the factory keeps no reference to earlier ones.
    return new com.cyvanor.live_support.di.provider.OkHttpClientProvider();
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
