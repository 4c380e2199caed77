package com.lantarex.vncsdk;

/** This is a pixel format object that owns its native resources.
  *
  * This is *not* a drawing API. PixelFormat is used to describe the format of raw pixel values
  * so that they can be transferred or stored meaningfully.
  *
  */
public final class PixelFormat extends ImmutablePixelFormat {

    /** Creates a new pixel format.
     *
     * @param redMax        defines the greatest possible value of the red channel.
     * @param greenMax      defines the maximum value of the green channel.
     * @param blueMax       defines the maximum value of the blue channel.
     * @param redShift      defines the number of places the value is right-shifted
     *                      within the integer representation of pixels for the red value.
     * @param greenShift    defines the number of places the value is right-shifted
     *                      within the integer representation of pixels for the green value.
     * @param blueShift     defines the number of places the value is right-shifted
     *                      within the integer representation of pixels for the blue value.
     * @param depth         defines the total number of bits used to represent a pixel.
     */
    public PixelFormat(int redMax, int greenMax, int blueMax, int redShift, int greenShift, int blueShift, int depth) throws Library.VncException {
        // nativeCreate runs before the super constructor stores its result. A zero handle means
        // creation failed.
        super(nativeCreate(redMax, greenMax, blueMax, redShift, greenShift, blueShift, depth));
        if (getNativePtr() == 0) {
            // The constructor throws, so the caller never gets the object. Its handle stays zero,
            // which finalize() skips.
            Library.throwVncException("PixelFormat.<init>()");
        }
    }

    /** Frees resources associated with this pixel format.
      *
      * This should only be called once any object using this instance has been destroyed. This
      * includes Frame Buffer objects that are using this pixel format.
      */
    public void destroy() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        nativeDestroy(getNativePtr());
        // Clearing the handle makes later calls throw DestroyedObjectException and stops
        // finalize() from freeing it a second time.
        nativePtr = 0;
    }

    @Override
    protected void finalize() {
        // Frees the handle only if neither destroy() nor takeNativePtr() has already cleared it.
        if (nativePtr != 0) {
            destroy();
        }
    }

    /**
     * Hands ownership to the caller. Afterwards this object counts as destroyed and will not free
     * the handle.
     */
    long takeNativePtr() {
        long result = nativePtr;
        nativePtr = 0;
        return result;
    }
    static {
        Library.ensureLoaded();
    }
    private static native long nativeCreate(int redMax,  int greenMax,  int blueMax,  int redShift,  int greenShift,  int blueShift,  int depth);
    private native void nativeDestroy(/*uintptr_t*/ long thisPtr);

}
