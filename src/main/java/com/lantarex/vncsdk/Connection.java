/*
 * Wraps a native pointer so that connections compare and hash by that pointer alone, letting two
 * wrappers of one native connection match as map keys.
 */
package com.lantarex.vncsdk;

/** Represents a connection, identified by its native pointer. */
public final class Connection {
  private final long nativePtr;

  Connection(long nativePtr) {
    this.nativePtr = nativePtr;
  }

  long getNativePtr() {
    return nativePtr;
  }

  @Override
  public int hashCode() {
    // Keeps only the low 32 bits, so pointers differing only in their high bits collide here, but
    // equals still tells them apart.
    return (int) nativePtr;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Connection && this.getNativePtr() == ((Connection)obj).getNativePtr();
  }
}
