package com.lantarex.vncsdk;

/** Values for TCP connections. */
public final class DirectTcp {
  // Hidden (all-static) constructor. Class is never instantiated.
  private DirectTcp() {}

  // Default TCP port.
  public static final int DEFAULT_PORT = 5900;
}
