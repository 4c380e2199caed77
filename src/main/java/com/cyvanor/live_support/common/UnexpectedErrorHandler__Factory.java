/*
 * Builds UnexpectedErrorHandler objects for the Toothpick container by fetching an android Context
 * from the scope and passing it to the constructor. getTargetScope is called first and returns the
 * given scope, so the Context comes from the scope that asked for the handler.
 */
package com.cyvanor.live_support.common;

import toothpick.Factory;
import toothpick.Scope;

public final class UnexpectedErrorHandler__Factory implements Factory<com.cyvanor.live_support.common.UnexpectedErrorHandler> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.common.UnexpectedErrorHandler createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The constructor runs only after this lookup returns, so a scope that cannot supply a Context
    // stops creation here.
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    return new com.cyvanor.live_support.common.UnexpectedErrorHandler(context);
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
