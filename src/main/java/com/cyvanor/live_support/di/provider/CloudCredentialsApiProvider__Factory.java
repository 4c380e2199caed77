/*
 * Creates CloudCredentialsApiProvider objects for the Toothpick container from three dependencies
 * resolved in the requesting scope: an android Context, an OkHttp client and a Jackson
 * ObjectMapper. The three lookups run in constructor order before the constructor is called. All
 * annotation flags return false, and the factory holds no fields.
 */
package com.cyvanor.live_support.di.provider;

import toothpick.Factory;
import toothpick.Scope;

public final class CloudCredentialsApiProvider__Factory implements Factory<com.cyvanor.live_support.di.provider.CloudCredentialsApiProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public com.cyvanor.live_support.di.provider.CloudCredentialsApiProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.content.Context context = (android.content.Context)   targetScope.getInstance(android.content.Context.class);
    // OkHttpClient and ObjectMapper are resolved from the same scope as the Context, and a lookup
    // that fails leaves the provider unbuilt.
    okhttp3.OkHttpClient okHttpClient = (okhttp3.OkHttpClient)   targetScope.getInstance(okhttp3.OkHttpClient.class);
    com.fasterxml.jackson.databind.ObjectMapper objectMapper = (com.fasterxml.jackson.databind.ObjectMapper)   targetScope.getInstance(com.fasterxml.jackson.databind.ObjectMapper.class);
    return new com.cyvanor.live_support.di.provider.CloudCredentialsApiProvider(context, okHttpClient, objectMapper);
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
