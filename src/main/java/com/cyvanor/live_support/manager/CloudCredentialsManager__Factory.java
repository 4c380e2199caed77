/*
 * Builds CloudCredentialsManager objects for the Toothpick container from four dependencies taken
 * from the requesting scope: a Context, the CloudCredentialsBus, the ICloudCredentialsApi and the
 * UnexpectedErrorHandler. Each is fetched in the order the constructor takes them, and the manager
 * is built only after all four lookups return. The annotation flags all return false.
 */
package com.cyvanor.live_support.manager;

import toothpick.Factory;
import toothpick.Scope;

public final class CloudCredentialsManager__Factory implements Factory<com.cyvanor.live_support.manager.CloudCredentialsManager> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.manager.CloudCredentialsManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    com.cyvanor.live_support.bus.CloudCredentialsBus cloudCredentialsBus = (com.cyvanor.live_support.bus.CloudCredentialsBus)   targetScope.getInstance(com.cyvanor.live_support.bus.CloudCredentialsBus.class);
    // The API is requested by its interface type, so the scope must hold a binding that names the
    // implementation to supply.
    com.cyvanor.live_support.backend.ICloudCredentialsApi cloudCredentialsApi = (com.cyvanor.live_support.backend.ICloudCredentialsApi)   targetScope.getInstance(com.cyvanor.live_support.backend.ICloudCredentialsApi.class);
    com.cyvanor.live_support.common.UnexpectedErrorHandler unexpectedErrorHandler = (com.cyvanor.live_support.common.UnexpectedErrorHandler)   targetScope.getInstance(com.cyvanor.live_support.common.UnexpectedErrorHandler.class);
    // Arguments are passed by position, so a change to the constructor's parameter order must be
    // mirrored here.
    return new com.cyvanor.live_support.manager.CloudCredentialsManager(context, cloudCredentialsBus, cloudCredentialsApi, unexpectedErrorHandler);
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
