package com.lantarex.vncsdk;

/** This is a read only object to describe pixel format.
  *
  * This is *not* a drawing API. PixelFormat is used to describe the format of raw pixel values
  * so that they can be transferred or stored meaningfully.
  */
public class ImmutablePixelFormat {
    /** Returns a pixel format for 24-bit BGR pixels.
     *
     * @return The described ImmutablePixelFormat
     */
    public static ImmutablePixelFormat bgr888() {
        // Each call wraps a fresh handle. This class has no destroy(), so nothing here releases
        // it.
        long /*uintptr_t*/ handleRet = nativeBgr888();
        return new ImmutablePixelFormat(handleRet);
    }

    /** Get the greatest possible value of the blue colour channel.
     *
     * @return The greatest possible value of the blue colour channel.
     */
    public int blueMax() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // With a max of the form 2^n - 1, a channel is read as (pixel >> shift) & max. For
        // example, pixel 0x123456 with shift 16 and max 255 gives 0x12.
        return nativeBlueMax(getNativePtr());
    }

    /** Get the offset of the blue colour channel within each pixel.
     *
     * The blue shift is the number of places the value is right-shifted within the integer
     * representation of the pixel.
     *
     * @return The offset of the blue colour channel within each pixel.
     */
    public int blueShift() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeBlueShift(getNativePtr());
    }

    /** Get the number of bits per pixel.
     *
     * Bits per pixel is the storage size for each pixel.
     *
     * @return The number of bits per pixel.
     */
    public int bpp() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // bpp is the storage size and depth the bits that carry colour, so bpp can be larger. A
        // depth of 24 stored in 32 bits leaves 8 unused bits per pixel.
        return nativeBpp(getNativePtr());
    }

    /** Get the number of bits that represent a pixel in the format.
     *
     * @return The number of bits that represent a pixel in the format.
     */
    public int depth() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // Used together with the three max and shift pairs. The channel bits, placed by their
        // shifts, must fit within depth.
        return nativeDepth(getNativePtr());
    }

    /** Get the greatest possible value of the green colour channel.
     *
     * @return The greatest possible value of the green colour channel.
     */
    public int greenMax() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeGreenMax(getNativePtr());
    }

    /** Get the offset of the green colour channel within each pixel.
     *
     * The green shift is the number of places the value is right-shifted within the integer
     * representation of the pixel.
     *
     * @return The offset of the green colour channel within each pixel.
     */
    public int greenShift() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeGreenShift(getNativePtr());
    }

    /** Get the greatest possible value of the red colour channel.
     *
     * @return The greatest possible value of the red colour channel.
     */
    public int redMax() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeRedMax(getNativePtr());
    }

    /** Get the offset of the red colour channel within each pixel.
     *
     * The red shift is the number of places the value is right-shifted within the integer
     * representation of the pixel.
     *
     * @return The offset of the red colour channel within each pixel.
     */
    public int redShift() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeRedShift(getNativePtr());
    }

    /** Returns a pixel format for 16-bit RGB 555 encoded pixels.
     *
     * @return The described ImmutablePixelFormat
     */
    public static ImmutablePixelFormat rgb555() {
        long /*uintptr_t*/ handleRet = nativeRgb555();
        return new ImmutablePixelFormat(handleRet);
    }

    /** Returns a pixel format for 16-bit RGB 565 encoded pixels.
     *
     * @return The described ImmutablePixelFormat
     */
    public static ImmutablePixelFormat rgb565() {
        long /*uintptr_t*/ handleRet = nativeRgb565();
        return new ImmutablePixelFormat(handleRet);
    }

    /** Returns a pixel format for 24-bit RGB pixels.
     *
     * @return The described ImmutablePixelFormat
     */
    public static ImmutablePixelFormat rgb888() {
        long /*uintptr_t*/ handleRet = nativeRgb888();
        return new ImmutablePixelFormat(handleRet);
    }

    /**
     * Returns zero after PixelFormat.destroy() or takeNativePtr(). This is why every getter checks
     * it first.
     */
    long getNativePtr() {
        return nativePtr;
    }
    /**
     * Package-private and not final on nativePtr, so PixelFormat can build from a newly created
     * handle and clear it later.
     */
    ImmutablePixelFormat(long /*uintptr_t*/ nativePtr) {
        this.nativePtr = nativePtr;
    }
    /*uintptr_t*/ long nativePtr;

    private static native long /*uintptr_t*/ nativeBgr888();
    private native int nativeBlueMax(/*uintptr_t*/ long thisPtr);
    private native int nativeBlueShift(/*uintptr_t*/ long thisPtr);
    private native int nativeBpp(/*uintptr_t*/ long thisPtr);
    private native int nativeDepth(/*uintptr_t*/ long thisPtr);
    private native int nativeGreenMax(/*uintptr_t*/ long thisPtr);
    private native int nativeGreenShift(/*uintptr_t*/ long thisPtr);
    private native int nativeRedMax(/*uintptr_t*/ long thisPtr);
    private native int nativeRedShift(/*uintptr_t*/ long thisPtr);
    private static native long /*uintptr_t*/ nativeRgb555();
    private static native long /*uintptr_t*/ nativeRgb565();
    private static native long /*uintptr_t*/ nativeRgb888();

}
