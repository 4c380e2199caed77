package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Listens for incoming TCP connections.
 */
public final class DirectTcpListener {
  static {
    // Loads the native library before the first native call.
    Library.ensureLoaded();
  }

  /**
   * Zero means never created, destroyed, or taken; destroy() then throws.
   */
  long nativePtr;

  /**
   * Callback to filter connections.
   */
  public interface Callback {
    /**
     * Called before a new connection is accepted.
     * @param listener The listener that received the connection.
     * @param ipAddress The connecting peer's IP address.
     * @param port The peer's port.
     * @return true to accept the connection; false to reject it.
     */
    boolean filterConnection(DirectTcpListener listener, String ipAddress, int port);
  }

  /**
   * Creates a TCP Listener on the given port and address.
   * @param port The port to listen on.
   * @param address The address to listen on.
   * @param connectionHandler The object that handles the incoming connection.
   * @param callback The object used to filter incoming connections.
   * @throws VncException if the new object is not created successfully.
   */
  public DirectTcpListener(int port, String address, ConnectionHandler connectionHandler,
      Callback callback) throws VncException {
    // A null handler is an argument error; a destroyed handler is reported as
    // DestroyedObjectException.
    if (connectionHandler == null) {
      throw new IllegalArgumentException("connectionHandler is a mandatory argument");
    }
    long connectionHandlerPtr = connectionHandler.getNativePtr();
    if (connectionHandlerPtr == 0L) {
      throw new DestroyedObjectException();
    }
    nativePtr = nativeCreate(port, address, connectionHandlerPtr, callback);
    // A zero pointer from nativeCreate is the only sign that creation failed.
    if (getNativePtr() == 0L) {
      throwVncException("DirectTcpListener.<init>()");
    }
  }

  /**
   * Deletes the native counterpart of the DirectTcpListener.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Cleared after the native destroy, so destroy() cannot free the object twice.
    nativePtr = 0L;
  }

  @Override
  protected void finalize() {
    // Skips objects already destroyed or taken, so finalize never throws.
    if (nativePtr != 0L) {
      destroy();
    }
  }

  // ----------- Private methods ---------------

  long getNativePtr() {
    return nativePtr;
  }
  /**
   * Transfers ownership to the caller; this wrapper will not free the native object afterwards.
   */
  long takeNativePtr() {
    long returnValue = nativePtr;
    nativePtr = 0L;
    return returnValue;
  }
  private native long nativeCreate(int port, String address, long connectionHandlerPtr,
      Callback callback);
  private native void nativeDestroy(long nativePtr);
}
