package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Listens for connections using the cloud.
 */
public final class CloudListener {
  /**
   * Listening states for Cloud Listener.
   */
  public enum Status {
    /**
     * The listener is searching.
     */
    STATUS_SEARCHING,
    /**
     * The listener is online.
     */
    STATUS_ONLINE
  }

  /**
   * Callback to inform about listener events.
   */
  public interface Callback {
    /**
     * Called before a new connection is accepted.
     * @param cloudListener The listener that received the connection.
     * @param cloudId The cloud address of the peer.
     * @return true to accept the connection.
     */
    boolean filterConnection(CloudListener cloudListener, String cloudId);

    /**
     * Called when the status of the listener has changed.
     * @param cloudListener The listener whose status changed.
     * @param listeningStatus The current status of the listener.
     */
    void listeningStatusChanged(CloudListener cloudListener, Status listeningStatus);

    /**
     * Called when an error occurs during listening.
     * @param cloudListener The listener that failed.
     * @param error The error string.
     * @param code The error code of the issue.
     */
    void listeningFailed(CloudListener cloudListener, String error, int code);
  }

  static {
    // Loads the native library before the first native call.
    Library.ensureLoaded();
  }

  /**
   * Zero means never created, destroyed, or taken; every method that uses it checks for zero
   * first.
   */
  long nativePtr;

  /**
   * Creates a new instance of Cloud Listener.
   * @param cloudId The cloud address to listen on.
   * @param sharedKeyPlain The key for the cloud address.
   * @param connectionHandler The callback object for connections that are created by this listener.
   * @param cloudCallback The callback object for notifications related to this listener.
   * @throws VncException if the new object is not created successfully.
   */
  public CloudListener(String cloudId, String sharedKeyPlain, ConnectionHandler connectionHandler,
      Callback cloudCallback) throws VncException {
    // A null handler is an argument error; a destroyed handler is reported as
    // DestroyedObjectException.
    if (connectionHandler == null) {
      throw new IllegalArgumentException("connectionHandler is a mandatory argument");
    }
    long connectionHandlerPtr = connectionHandler.getNativePtr();
    if (connectionHandlerPtr == 0L) {
      throw new DestroyedObjectException();
    }
    nativePtr = nativeCreate(cloudId, sharedKeyPlain, connectionHandlerPtr, cloudCallback);
    // A zero pointer from nativeCreate is the only sign that creation failed.
    if (getNativePtr() == 0L) {
      throwVncException("CloudListener.<init>()");
    }
  }

  /**
   * Deletes the native counterpart of the Cloud Listener.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Cleared after the native destroy, so a second destroy() throws and finalize does nothing.
    nativePtr = 0L;
  }

  @Override
  protected void finalize() {
    // Skips objects already destroyed or taken, so finalize never throws DestroyedObjectException.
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
  private native long nativeCreate(String cloudId, String sharedKeyPlain,
      long connectionHandlerPtr, Callback cloudCallback);
  private native void nativeDestroy(long nativePtr);
}
