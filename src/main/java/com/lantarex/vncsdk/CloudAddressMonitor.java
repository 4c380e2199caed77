package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Watches one or more cloud addresses for the availability of VNC Servers on them.
 */
public final class CloudAddressMonitor {
  /**
   * Availability states of a monitored address.
   */
  public enum Availability {
    /**
     * The VNC Server is available.
     */
    AVAILABLE,
    /**
     * The VNC Server is not available.
     */
    UNAVAILABLE,
    /**
     * Availability state was not determined.
     */
    UNKNOWN_AVAILABILITY
  }

  /**
   * Callback interface for state-change notifications
   */
  public interface Callback {
    /**
     * Called when the availability of an address is observed to change
     * @param monitor The monitor that raised the event.
     * @param address The address whose availability has changed.
     * @param availability The new availability for address.
     */
    void availabilityChanged(CloudAddressMonitor monitor, String address, Availability availability);
    /**
     * Called when the monitor has been paused.
     * @param monitor The monitor that raised the event.
     */
    void monitorPaused(CloudAddressMonitor monitor);
  }

  static {
    // Loads the native library before the first native call.
    Library.ensureLoaded();
  }

  /**
   * Zero means never created, destroyed, or taken by takeNativePtr; every public method then
   * throws DestroyedObjectException.
   */
  long nativePtr;

  /**
   * Creates a CloudAddressMonitor.
   * @param connector The CloudConnector that the monitor will use.
   * @param addresses The addresses to be monitored.
   * @param callback The callback interface to be notified of state changes.
   * @throws VncException if the new object is not created successfully.
   */
  public CloudAddressMonitor(CloudConnector connector, String[] addresses,
      Callback callback) throws VncException {
    if (connector == null) {
      throw new IllegalArgumentException("connector is a mandatory argument");
    }
    // A connector that was destroyed is rejected here instead of passing a zero pointer to native
    // code.
    long connectorNativePtr = connector.getNativePtr();
    if (connectorNativePtr == 0L) {
      throw new DestroyedObjectException();
    }
    nativePtr = nativeCreate(connectorNativePtr, addresses, callback);
    // A zero result from nativeCreate means creation failed; the details are raised as a
    // VncException.
    if (getNativePtr() == 0L) {
      throwVncException("CloudAddressMonitor.<init>()");
    }
  }

  /**
   * Deletes the native counterpart of the CloudAddressMonitor.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Zeroing after the native destroy makes a second destroy() throw instead of freeing the
    // object twice.
    nativePtr = 0L;
  }

  /**
   * Pauses the monitor.
   */
  public void pause() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativePause(getNativePtr());
  }

  /**
   * Resumes the monitor.
   */
  public void resume() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeResume(getNativePtr());
  }

  /**
   * Sets whether or not the monitor pauses when a connection is established.
   * @param pauseOnConnect true to pause on connect
   */
  public void setPauseOnConnect(boolean pauseOnConnect) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeSetPauseOnConnect(getNativePtr(), pauseOnConnect);
  }

  @Override
  protected void finalize() {
    // The check keeps finalize from throwing for an object that was already destroyed or taken.
    if (nativePtr != 0L) {
      destroy();
    }
  }

  // ----------- Private methods ---------------

  long getNativePtr() {
    return nativePtr;
  }
  /**
   * Hands the pointer to the caller and zeroes this object, so neither destroy() nor finalize()
   * will free it afterwards.
   */
  long takeNativePtr() {
    long returnValue = nativePtr;
    nativePtr = 0L;
    return returnValue;
  }

  private native long nativeCreate(long connectorNativePtr, String[] addresses,
      Callback callback);
  private native void nativeDestroy(long nativePtr);
  private native void nativePause(long nativePtr);
  private native void nativeResume(long nativePtr);
  private native void nativeSetPauseOnConnect(long nativePtr, boolean pauseOnConnect);
}
