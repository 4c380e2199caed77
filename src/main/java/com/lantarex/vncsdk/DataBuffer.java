package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Buffer of data backed by a native object.
 */
public final class DataBuffer extends ImmutableDataBuffer {
  static {
    // Loads the native library before nativeCreate is called in the constructor.
    Library.ensureLoaded();
  }

  /**
   * Creates a DataBuffer from the bytes.
   * @param bytes The data from which the DataBuffer is populated.
   * @throws VncException if the new object is not created successfully.
   */
  public DataBuffer(byte[] bytes) throws VncException {
    // The native buffer is created before the superclass stores the pointer; a zero pointer means
    // creation failed.
    super(nativeCreate(bytes));
    if (getNativePtr() == 0L) {
      throwVncException("DataBuffer.<init>()");
    }
  }

  /**
   * Deletes the native counterpart of the DataBuffer.
   */
  public void destroy() {
    if (getNativePtr() == 0L) {
      throw new DestroyedObjectException();
    }
    nativeDestroy(getNativePtr());
    // Zeroing makes a repeated destroy() throw, and it makes finalize skip this buffer.
    nativePtr = 0L;
  }

  @Override
  protected void finalize() {
    if (nativePtr != 0L) {
      destroy();
    }
  }

  // ----------- Private methods ---------------

  long takeNativePtr() {
    long returnValue = nativePtr;
    nativePtr = 0L;
    return returnValue;
  }

  private static native long nativeCreate(byte[] bytes);
  private native void nativeDestroy(long nativePtr);
}
