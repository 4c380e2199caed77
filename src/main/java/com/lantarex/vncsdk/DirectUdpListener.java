package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Listens for incoming UDP connections.
 */
public final class DirectUdpListener {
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
     * @param ipPlain The connecting peer's IP address.
     * @param port The peer's port.
     * @return true to accept the connection; false to reject it.
     */
    boolean filterConnection(DirectUdpListener listener, String ipPlain, int port);
  }

  /**
   * Creates a UDP Listener.
   * @param port The port to listen on.
   * @param address The address to listen on.
   * @param connectionHandler The object that handles the incoming connection.
   * @param callback The object used to filter incoming connections.
   * @throws VncException if the new object is not created successfully.
   */
  public DirectUdpListener(int port, String address, ConnectionHandler connectionHandler,
      Callback callback) throws VncException {
    // A null handler is an argument error, checked before the handler's pointer is read.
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
      throwVncException("DirectUdpListener.<init>()");
    }
  }

  /**
   * Deletes the native counterpart of the DirectUdpListener.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Cleared after the native destroy, so the object cannot be freed twice.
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
   * Transfers ownership to the caller; neither destroy() nor finalize() of this wrapper will free
   * the native object.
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
