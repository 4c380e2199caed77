package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Connects over TCP.
 *
 * A proxy can be specified using setProxySettings().
 */
public final class DirectTcpConnector {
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
   * Creates a DirectTCP connector.
   * @throws VncException if the new object is not created successfully.
   */
  public DirectTcpConnector() throws VncException {
    nativePtr = nativeCreate();
    // A zero pointer from nativeCreate means creation failed.
    if (getNativePtr() == 0L) {
      throwVncException("DirectTcpConnector.<init>()");
    }
  }

  /**
   * Connects to the address by using the connection handler.
   * @param ipAddressPlain The address to connect to.
   * @param port The port to connect to.
   * @param connectionHandler The callback object for the connection.
   * @throws VncException if the connection attempt fails.
   *
   * Throws Library.DestroyedObjectException if the DirectTcpConnector has been destroyed
   */
  public void connect(String ipAddressPlain, int port, ConnectionHandler connectionHandler)
      throws VncException {
    // The connector is checked before the handler, so a destroyed connector is reported even when
    // the handler is null.
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (connectionHandler == null) {
      throw new IllegalArgumentException("connectionHandler is a mandatory argument");
    }
    // The pointer is checked for zero so a destroyed handler is never passed to native code.
    long connectionHandlerPtr = connectionHandler.getNativePtr();
    if (connectionHandlerPtr == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeConnect(getNativePtr(), ipAddressPlain, port, connectionHandlerPtr)) {
       throwVncException("DirectTcpConnector.connect()");
    }
  }

  /**
   * Deletes the native counterpart of the DirectTcpConnector.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Zeroing makes a second destroy() throw and stops finalize from freeing the object again.
    nativePtr = 0;
  }

  /**
   * Sets the proxy server details.
   * @param enableProxy Whether a proxy should be used (true) or not (false).
   * @param ipPortProxy The proxy's address and port if enableProxy is true
   * @throws Library.VncException if the settings are not applied successfully.
   */
  public void setProxySettings(boolean enableProxy, String ipPortProxy) throws VncException {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    // A false result means the settings were not applied; it is raised as a VncException.
    if (!nativeSetProxySettings(getNativePtr(), enableProxy, ipPortProxy)) {
      throwVncException("DirectTcpConnector.setProxySettings()");
    }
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
   * Moves ownership to the caller; this wrapper will no longer free the native object.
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
  private native boolean nativeSetProxySettings(long nativePtr, boolean enableProxy,
      String ipPortProxy);
}
