package com.lantarex.vncsdk;

/** Values for UDP connections. */
public final class DirectUdp {
  // Hidden (all-static) constructor. Class is never instantiated.
  private DirectUdp() {}

  // Default UDP port.
  public static final int DEFAULT_PORT = 5900;
}
