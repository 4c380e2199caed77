package com.lantarex.vncsdk;

/** A wrapper over raw data observed during message handling. This is a read only buffer.
  */
public class ImmutableDataBuffer {
    /** Get a copy of the data contained in this object.
      *
      * @return A copy of the data contained in this object.
      */
    public byte[] getData() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // Each call returns a new copy, so changes to the array do not reach the native buffer.
        return nativeGetData(getNativePtr());
    }

    long getNativePtr() {
        return nativePtr;
    }
    /**
     * This class never frees or clears the handle. It only wraps it.
     */
    ImmutableDataBuffer(long /*uintptr_t*/ nativePtr) {
        this.nativePtr = nativePtr;
    }
    /*uintptr_t*/ long nativePtr;

    private native byte[] nativeGetData(/*uintptr_t*/ long thisPtr);

}
