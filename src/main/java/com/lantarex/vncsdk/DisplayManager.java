package com.lantarex.vncsdk;

/** Object to manage interaction with the host display configuration.
  *
  * An instance of DisplayManager represents the set of displays available for sharing.
  */
public abstract class DisplayManager {
    /** Enables or disables the display manager.
     *
     * @param enable Whether the display manager should be enabled.
     * @throws VncException if an error is encountered.
     */
    public void enable(boolean enable) throws Library.VncException {
        // A zero handle means the object has been destroyed. Every method checks it before any
        // native call, so no call passes a dead handle to native code.
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // The native call reports failure only by returning false. The error code in the exception
        // comes from Library.getLastError(), which is read when throwVncException builds it.
        boolean okRet = nativeEnable(getNativePtr(), enable);
        if (!okRet) {
            Library.throwVncException("DisplayManager.enable()");
        }
    }

    /** Gets the number of displays available for VNC.
     *
     * @return The number of displays available.
     */
    public int getDisplayCount() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // The count comes straight from native code with no failure path, unlike getId() and
        // getName().
        return nativeGetDisplayCount(getNativePtr());
    }

    /** Gets the index of the currently VNC active display.
     *
     * @return The index of the current display.
     */
    public int getDisplayIndex() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // There is no error signal here. The result is used unchecked, so callers should compare
        // it with getDisplayCount() before using it as an index.
        return nativeGetDisplayIndex(getNativePtr());
    }

    /** Gets the identifier for the specified display.
     *
     * @param index Index of the display to query.
     * @return The ID of the display.
     * @throws VncException if an error is encountered.
     */
    public String getId(int index) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // Only null counts as failure for the string getters. An empty string is returned to the
        // caller as a valid result.
        String stringResultRet = nativeGetId(getNativePtr(), index);
        if (stringResultRet == null) {
            Library.throwVncException("DisplayManager.getId()");
        }
        return stringResultRet;
    }

    /** Gets the name of the specified display.
     *
     * @param index index of the display to query.
     * @return The name of the display.
     * @throws VncException if an error is encountered.
     */
    public String getName(int index) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        String stringResultRet = nativeGetName(getNativePtr(), index);
        if (stringResultRet == null) {
            Library.throwVncException("DisplayManager.getName()");
        }
        return stringResultRet;
    }

    /** Gets the X dimension of desktop coordinate space origin for the specified display.
     *
     * @param index Index of the display to query.
     * @return The x dimension of desktop coordinate space origin for the display.
     */
    public int getOriginX(int index) {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // The index is not range checked in Java. Negative values or values of getDisplayCount()
        // or more go straight to native code, and an int getter has no way to report an error.
        return nativeGetOriginX(getNativePtr(), index);
    }

    /** Gets the Y dimension of desktop coordinate space origin for the specified display.
     *
     * @param index Index of the display to query.
     * @return The y dimension of desktop coordinate space origin for the display.
     */
    public int getOriginY(int index) {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeGetOriginY(getNativePtr(), index);
    }

    /** Gets the horizontal resolution of the specified display.
     *
     * @param index Index of the display to query.
     * @return The horizontal resolution of the display.
     */
    public int getResolutionX(int index) {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeGetResolutionX(getNativePtr(), index);
    }

    /** Gets the vertical resolution of the specified display.
     *
     * @param index Index of the display to query.
     * @return The vertical resolution of the display.
     */
    public int getResolutionY(int index) {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeGetResolutionY(getNativePtr(), index);
    }

    /** Whether the display manager is enabled or not.
     *
     * @return Whether or not the display manager is enabled.
     */
    public boolean isEnabled() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeIsEnabled(getNativePtr());
    }

    /** Determines if the specified display is the primary display.
     *
     * @param index Index of the display to query.
     * @return Whether or not the specified display is the primary display.
     */
    public boolean isPrimary(int index) {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeIsPrimary(getNativePtr(), index);
    }

    /** Whether selecting a different display is currently allowed.
     *
     * @return Whether or not selectDisplay() may be used.
     */
    public boolean isSelectDisplayAllowed() {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        return nativeIsSelectDisplayAllowed(getNativePtr());
    }

    /** Attempts to change the display being VNC shared.
     *
     * If enabled and multiple displays are configured you may call this method to choose the
     * active display to use. If a connection is currently established, its pixel format or at
     * least its desktop size is likely to change.
     */
    public void selectDisplay(int index) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // A rejected selection, for example one made while isSelectDisplayAllowed() is false,
        // reaches the caller only as a VncException. The active display is then left as it was.
        boolean okRet = nativeSelectDisplay(getNativePtr(), index);
        if (!okRet) {
            Library.throwVncException("DisplayManager.selectDisplay()");
        }
    }

    /** Set callback for display changes.
     *
     * If enabled and multiple displays exist, the set callback will be notified
     * when a change occurs so new coordinate dimensions and other display
     * metadata can be queried.
     *
     * @param callback If non-null then the object whose method will be called in response to
     * a display related event.
     */
    public void setCallback(Callback callback) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // A null callback is passed through unchanged. Only a non-null callback receives
        // displaysChanged notifications.
        boolean okRet = nativeSetCallback(getNativePtr(), callback);
        if (!okRet) {
            Library.throwVncException("DisplayManager.setCallback()");
        }
    }

    /**
     * The manager is passed back so the handler can query the display count, origins and
     * resolutions again after a change.
     */
    public static interface Callback {
        /** The display configuration has changed.
         */
        void displaysChanged(DisplayManager displayManager);
    }

    static {
        // Forces Library's static initializer to load the native library before any native method
        // of this class can run.
        Library.ensureLoaded();
    }

    /**
     * Subclasses own the handle and return zero once it is destroyed. The checks in every public
     * method depend on this.
     */
    abstract long getNativePtr();
    /**
     * Package-private, so only classes in this package can supply the native handle.
     */
    DisplayManager() {
    }

    /**
     * Each native method receives the handle explicitly as thisPtr, so the zero check made just
     * before the call is the one that applies.
     */
    private native boolean nativeEnable(/*uintptr_t*/ long thisPtr,  boolean enable);
    private native int nativeGetDisplayCount(/*uintptr_t*/ long thisPtr);
    private native int nativeGetDisplayIndex(/*uintptr_t*/ long thisPtr);
    private native String nativeGetId(/*uintptr_t*/ long thisPtr,  int index);
    private native String nativeGetName(/*uintptr_t*/ long thisPtr,  int index);
    private native int nativeGetOriginX(/*uintptr_t*/ long thisPtr,  int index);
    private native int nativeGetOriginY(/*uintptr_t*/ long thisPtr,  int index);
    private native int nativeGetResolutionX(/*uintptr_t*/ long thisPtr,  int index);
    private native int nativeGetResolutionY(/*uintptr_t*/ long thisPtr,  int index);
    private native boolean nativeIsEnabled(/*uintptr_t*/ long thisPtr);
    private native boolean nativeIsPrimary(/*uintptr_t*/ long thisPtr,  int index);
    private native boolean nativeIsSelectDisplayAllowed(/*uintptr_t*/ long thisPtr);
    private native boolean nativeSelectDisplay(/*uintptr_t*/ long thisPtr,  int index);
    private native boolean nativeSetCallback(/*uintptr_t*/ long thisPtr,  Callback callback);

}
