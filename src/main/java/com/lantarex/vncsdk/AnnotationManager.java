package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Manages drawing of annotations on the VNC Server.
 *
 * A peer at the VNC Viewer can draw onscreen annotations, for example circling, underlining
 * or highlighting certain elements for the user at the VNC Server.
 */
public abstract class AnnotationManager {
  /** Callback interface to be notified of service availability changes. */
  public interface Callback {
    /**
     * Called when the availability has changed.
     * @param annotationManager The affected AnnotationManager.
     * @param isAvailable True if the AnnotationManager can be used.
     */
    void availabilityChanged(AnnotationManager annotationManager, boolean isAvailable);
  }

  static {
    // Loads the native library before any native method of this class can be called.
    Library.ensureLoaded();
  }

  /**
   * Zero means the native object is gone; every public method checks this before calling native
   * code.
   */
  abstract long getNativePtr();

  // ----------- Public methods ----------------

  // Clears the annotations drawn by the given connection (or, if connection is null, from all
  // connections).
  // Throws DestroyedObjectException if the AnnotationManager or the connection has been destroyed.
  // Throws VncException on failure.
  public void clear(boolean local, Connection connection) throws VncException {
    // The manager is checked before the connection, so a destroyed manager is reported even when
    // the connection is also destroyed.
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    // A zero connection pointer asks the native side to clear annotations from all connections.
    long connectionNativePtr = 0L;
    if (connection != null) {
      connectionNativePtr = connection.getNativePtr();
      if (connectionNativePtr == 0L) {
        throw new DestroyedObjectException();
      }
    }
    // A false result is turned into a VncException that names this method.
    if (!nativeClear(getNativePtr(), local, connectionNativePtr)) {
      throwVncException("AnnotationManager.clear()");
    }
  }

  // Clears the annotations from all connections.
  public void clearAll(boolean local) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeClearAll(getNativePtr(), local);
  }

  // How long it takes for an annotation to fade when it expires.
  public int getFadeDuration() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    return nativeGetFadeDuration(getNativePtr());
  }

  // The ARGB value of the pen color used for drawing.
  public int getPenColor() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    return nativeGetPenColor(getNativePtr());
  }

  // The pen size in pixels.
  public int getPenSize() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    return nativeGetPenSize(getNativePtr());
  }

  // How long annotations last for.
  public int getPersistDuration() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    return nativeGetPersistDuration(getNativePtr());
  }

  // Returns true if the AnnotationManager can be used.
  public boolean isAvailable() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    return nativeIsAvailable(getNativePtr());
  }

  // Moves the pen to a new location with the pen-tip down or up.
  public void movePenTo(int x, int y, boolean isDown) throws VncException {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeMovePenTo(getNativePtr(), x, y, isDown)) {
      throwVncException("AnnotationManager.movePenTo()");
    }
  }

  // Sets the callback for availability of this service.
  public void setCallback(Callback callback) throws VncException {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    if (!nativeSetCallback(getNativePtr(), callback)) {
      throwVncException("AnnotationManager.setCallback()");
    }
  }

  // Sets how long it takes for an annotation to fade when it expires.
  public void setFadeDuration(int milliseconds) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeSetFadeDuration(getNativePtr(), milliseconds);
  }

  // Sets the ARGB value of the pen color.
  public void setPenColor(int argb) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeSetPenColor(getNativePtr(), argb);
  }

  // Sets the pen size in pixels. Negative sizes are rejected.
  public void setPenSize(int sizeInPixels) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    // An arithmetic shift by 31 gives -1 for any negative int and 0 otherwise, so zero passes and
    // every negative size is rejected.
    if ((sizeInPixels >> 31) != 0) {
      throw new IllegalArgumentException("size out of bounds");
    }
    nativeSetPenSize(getNativePtr(), sizeInPixels);
  }

  // Sets how long annotations last for.
  public void setPersistDuration(int milliseconds) {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeSetPersistDuration(getNativePtr(), milliseconds);
  }

  // Package-private constructor; instances are only created within the SDK.
  AnnotationManager() {}

  // ----------- Private methods -----------

  private native boolean nativeClear(long nativePtr, boolean local, long connectionNativePtr);
  private native void nativeClearAll(long nativePtr, boolean local);
  private native int nativeGetFadeDuration(long nativePtr);
  private native int nativeGetPenColor(long nativePtr);
  private native int nativeGetPenSize(long nativePtr);
  private native int nativeGetPersistDuration(long nativePtr);
  private native boolean nativeIsAvailable(long nativePtr);
  private native boolean nativeMovePenTo(long nativePtr, int x, int y, boolean isDown);
  private native boolean nativeSetCallback(long nativePtr, Callback callback);
  private native void nativeSetFadeDuration(long nativePtr, int milliseconds);
  private native void nativeSetPenColor(long nativePtr, int argb);
  private native void nativeSetPenSize(long nativePtr, int sizeInPixels);
  private native void nativeSetPersistDuration(long nativePtr, int milliseconds);
}
