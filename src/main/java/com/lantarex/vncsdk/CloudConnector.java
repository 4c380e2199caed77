package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Connects using the cloud.
 */
public final class CloudConnector {
  static {
    // Loads the native library before the first native call.
    Library.ensureLoaded();
  }

  /**
   * Zero means never created, destroyed, or taken; public methods then throw
   * DestroyedObjectException.
   */
  long nativePtr;

  // Creates a CloudConnector from the given cloud address and key.
  // Throws VncException if the new object is not created successfully.
  public CloudConnector(String cloudId, String sharedKeyPlain) throws VncException {
    nativePtr = nativeCreate(cloudId, sharedKeyPlain);
    // Creation failure is signalled only by a zero pointer from nativeCreate.
    if (getNativePtr() == 0L) {
      throwVncException("CloudConnector.<init>()");
    }
  }

  // Connects to the given cloud address using the connection handler.
  // Throws DestroyedObjectException if the CloudConnector or the handler has been destroyed.
  // Throws VncException on connection failure.
  public void connect(String cloudId, ConnectionHandler connectionHandler) throws VncException {
    // The connector is checked before the handler, so a destroyed connector is reported first.
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (connectionHandler == null) {
      throw new IllegalArgumentException("connectionHandler is a mandatory argument");
    }
    // The handler's pointer is read once and checked for zero, so a destroyed handler never
    // reaches native code.
    long connectionHandlerPtr = connectionHandler.getNativePtr();
    if (connectionHandlerPtr == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeConnect(getNativePtr(), cloudId, connectionHandlerPtr)) {
       throwVncException("CloudConnector.connect()");
    }
  }

  // Deletes the native counterpart of the Cloud Connector.
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Zeroing makes a repeated destroy() throw rather than free twice, and it makes finalize skip
    // the object.
    nativePtr = 0L;
  }

  // Sets the maximum number of bytes per second that the Cloud Connector can send through a
  // relayed connection.
  // Throws DestroyedObjectException if the CloudConnector has been destroyed.
  // Throws VncException on failure.
  public void setRelayBandwidthLimit(int bytesPerSecond) throws VncException {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeSetRelayBandwidthLimit(getNativePtr(), bytesPerSecond)) {
      throwVncException("CloudConnector.setRelayBandwidthLimit()");
    }
  }

  // Sets whether the Cloud Connector waits for the peer.
  // Throws DestroyedObjectException if the CloudConnector has been destroyed.
  public void setWaitForPeer(boolean wait) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeSetWaitForPeer(getNativePtr(), wait);
  }

  @Override
  protected void finalize() {
    // Only a live pointer is destroyed, so finalize never throws for an object already released.
    if (nativePtr != 0L) {
      destroy();
    }
  }

  // ----------- Private methods ---------------
  
  long getNativePtr() {
    return nativePtr;
  }
  /**
   * Transfers ownership: after this call the caller must free the native object, because this
   * wrapper no longer will.
   */
  long takeNativePtr() {
    long returnValue = nativePtr;
    nativePtr = 0L;
    return returnValue;
  }
  private native boolean nativeConnect(long nativePtr, String cloudId, long connectionHandlerPtr);
  private native long nativeCreate(String cloudId, String sharedKeyPlain);
  private native void nativeDestroy(long nativePtr);
  private native boolean nativeSetRelayBandwidthLimit(long nativePtr, int bytesPerSecond);
  private native void nativeSetWaitForPeer(long nativePtr, boolean wait);
}
