package com.lantarex.vncsdk;

/** Callback class to handle established connections created by listeners/connectors. */
public abstract class ConnectionHandler {
  // Package-private constructor; only subclassed within the SDK.
  ConnectionHandler() {}

  /**
   * Callers read a zero pointer from here as a destroyed handler and reject it.
   */
  abstract long getNativePtr();
}
