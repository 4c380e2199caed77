package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/** Connects over UDP. */
public final class DirectUdpConnector {
  static {
    // Loads the native library before the first native call.
    Library.ensureLoaded();
  }

  /**
   * Zero means never created, destroyed, or taken; public methods then throw
   * DestroyedObjectException.
   */
  long nativePtr;

  /**
   * Creates a UDP connector.
   * @throws VncException if the new object is not created successfully.
   */
  public DirectUdpConnector() throws VncException {
    nativePtr = nativeCreate();
    // A zero pointer from nativeCreate means creation failed.
    if (getNativePtr() == 0L) {
      throwVncException("DirectUdpConnector.<init>()");
    }
  }

  /**
   * Connects to the address and port by using the connection handler.
   * @param ipPlain The address to connect to.
   * @param port The port to connect to.
   * @param connectionHandler The callback object for the connection.
   * @throws VncException if the connection attempt fails.
   *
   * Throws Library.DestroyedObjectException if the DirectUdpConnector has been destroyed.
   */
  public void connect(String ipPlain, int port, ConnectionHandler connectionHandler)
      throws VncException {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (connectionHandler == null) {
      throw new IllegalArgumentException("connectionHandler is a mandatory argument");
    }
    // The handler is checked for zero so a destroyed handler never reaches native code.
    long connectionHandlerPtr = connectionHandler.getNativePtr();
    if (connectionHandlerPtr == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeConnect(getNativePtr(), ipPlain, port, connectionHandlerPtr)) {
       throwVncException("DirectUdpConnector.connect()");
    }
  }

  /**
   * Deletes the native counterpart of the DirectUdpConnector.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Zeroing makes a second destroy() throw and makes finalize skip the object.
    nativePtr = 0;
  }

  @Override
  protected void finalize() {
    // Only a live pointer is destroyed, so finalize never throws.
    if (nativePtr != 0L) {
      destroy();
    }
  }

  // ----------- Private methods ---------------

  long getNativePtr() {
    return nativePtr;
  }
  /**
   * Moves ownership to the caller; this wrapper will not free the native object afterwards.
   */
  long takeNativePtr() {
    long returnValue = nativePtr;
    nativePtr = 0L;
    return returnValue;
  }
  private native boolean nativeConnect(long nativePtr, String ipPlain, int port,
      long connectionHandlerPtr);
  private native long nativeCreate();
  private native void nativeDestroy(long nativePtr);
}
