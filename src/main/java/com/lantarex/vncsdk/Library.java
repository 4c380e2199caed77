package com.lantarex.vncsdk;

/** Manages application wide SDK operations.
  *
  */
public final class Library {

    /** Event loop types supported by Library.init().
     *
     * Choose the event loop that matches your platform:
     *
     * Windows:
     * - WIN : resource efficient solution
     *
     * Linux:
     * - FD : resource efficient solution
     *
     * Android:
     * - ANDROID : the Android specific message loop
     */
    public enum EventLoopType {
        /** The default option. It selects a resource efficient solution.
         * Your platform may not have an implementation for this option.
         */
        DEFAULT,

        /** Windows specific.
         */
        WIN,

        /** The Linux implementation.
         */
        FD,

        /** macOS specific.
         */
        CF,

        /** The event loop type to use for Android.
         */
        ANDROID
    }

    /** An exception that might be thrown from any VNC operation that deals with the network.
     */
    public static class VncException extends Exception {
        public VncException(String errorCode, String operation) {
            // For example, code "VersionError" from "Library.init()" gives the message "Error in
            // Library.init(): VersionError".
            super("Error in " + operation + ": " + errorCode);
            this.errorCode = errorCode;
        }

        /** Error code string determining the upstream cause of this exception.
         */
        public final String errorCode;
    }

    /** An exception indicating an operation was attempted on a destroyed object.
     */
    public static class DestroyedObjectException extends IllegalStateException {
        /**
         * Unchecked, so the zero-handle checks can throw it from methods that declare no
         * exceptions.
         */
        public DestroyedObjectException() {
            super("Illegal method call after destroy()");
        }
    }

    /** Initializes the LantaRex SDK.
     *
     * The event loop type chosen will be EventLoopType.DEFAULT.
     */
    public static void init() throws VncException {
        init(EventLoopType.DEFAULT);
    }

    /** Initializes the LantaRex SDK with the requested event loop type.
     *
     * @param eventLoopType Allows explicit selection of the event loop type.
     */
    public static void init(EventLoopType eventLoopType) throws VncException {
        // The loaded native library must report exactly 1.9.0 build 44955. Any mismatch fails
        // before native initialization. These numbers and the ones passed to initInternal must
        // change together.
        if (getMajorVersion() != 1 || getMinorVersion() != 9 || getPatchVersion() != 0 || getBuildNumber() != 44955) {
            throw new VncException("VersionError", "Library.init()");
        }
        initInternal(1, 9, 0, 44955, eventLoopType);
    }

    static String getLastError() {
        return nativeGetLastError();
    }
    /**
     * Always throws. A missing native error string becomes the code "Unknown" rather than null.
     */
    static void throwVncException(String operation) throws VncException {
        String error = getLastError();
        throw new VncException(error == null ? "Unknown" : error, operation);
    }

    /** Specify an add-on to enable from the SDK.
     *
     * @param addOn Name of the add-on to enable.
     */
    public static void enableAddOn(String addOn) throws VncException {
        boolean success = nativeEnableAddOn(addOn);
        if (!success) {
            throwVncException("Library.enableAddOn()");
        }
    }

    /** Get the build number of this SDK.
     *
     * @return An integer build number for this platform
     */
    public static int getBuildNumber() {
        return nativeGetBuildNumber();
    }

    /** The major version of this SDK.
     *
     * @return An integer major version for this platform.
     */
    public static int getMajorVersion() {
        return nativeGetMajorVersion();
    }

    /** The minor version of this SDK.
     *
     * @return An integer minor version for this platform.
     */
    public static int getMinorVersion() {
        return nativeGetMinorVersion();
    }

    /** The patch version of this SDK.
     *
     * @return An integer patch version for this platform.
     */
    public static int getPatchVersion() {
        return nativeGetPatchVersion();
    }

    private static void initInternal(int major, int minor, int patch, int build, EventLoopType eventLoopType) throws VncException {
        // The enum constant itself is handed to native code.
        boolean success = nativeInitInternal(major, minor, patch, build, eventLoopType);
        if (!success) {
            throwVncException("Library.initInternal()");
        }
    }

    /** Translate X11 key symbols to Unicode codepoints.
      *
      * @return If keysym has a Unicode equivalent, the Unicode codepoint of this symbol.
      * @throws IllegalArgumentException if keysym is negative. */
    public static int keysymToUnicode(int keysym) {
        // The mask tests the sign bit, so exactly the negative values are rejected. For example,
        // -1 throws and 0x7FFFFFFF is passed on.
        if ((keysym & 0x80000000) != 0) {
            throw new IllegalArgumentException("keysym out of bounds");
        }
        return nativeKeysymToUnicode(keysym);
    }

    /** Sets the cloud proxy settings.
     *
     * The cloud proxy settings are for the machine running the SDK module itself.
     *
     * @param autoDetect Whether or not to auto detect proxy server configuration.
     * @param serverUrl  A WPAD server URL e.g. "http://wpad.example/wpad.dat".
     */
    public static void setCloudProxySettings(boolean autoDetect, String serverUrl) throws VncException {
        boolean success = nativeSetCloudProxySettings(autoDetect, serverUrl);
        if (!success) {
            throwVncException("Library.setCloudProxySettings()");
        }
    }

    /** De-initializes the LantaRex SDK library.
      *
      * Once this method is called this library should be unusable until the SDK is initialized again.
      * Once the SDK is shutdown, any child object (Server, Viewer etc.) should also be disposed of.
      */
    public static void shutdown() throws VncException {
        boolean success = nativeShutdown();
        if (!success) {
            throwVncException("Library.shutdown()");
        }
    }

    /** Translate Unicode codepoints to X11 key symbols.
      *
      * @throws IllegalArgumentException if unicodeChar is negative. */
    public static int unicodeToKeysym(int unicodeChar) {
        if ((unicodeChar & 0x80000000) != 0) {
            throw new IllegalArgumentException("unicodeChar out of bounds");
        }
        return nativeUnicodeToKeysym(unicodeChar);
    }

    private static native boolean nativeEnableAddOn(String addOn);

    private static native int nativeGetBuildNumber();

    private static native String nativeGetLastError();

    private static native int nativeGetMajorVersion();

    private static native int nativeGetMinorVersion();

    private static native int nativeGetPatchVersion();

    private static native boolean nativeInitInternal(int major, int minor, int patch, int build, EventLoopType eventLoopType);

    private static native int nativeKeysymToUnicode(int keysym);

    private static native boolean nativeSetCloudProxySettings(boolean autoDetect, String serverUrl);

    private static native boolean nativeShutdown();

    private static native int nativeUnicodeToKeysym(int unicodeChar);

    private Library() {
        // Library is a pseudo-static class and is not meant to be instantiated.
    }

    @Deprecated
    public static final int VNC_DIRECT_TCP_DEFAULT_PORT = 5900;

    /**
     * The empty body is intended. Calling any static method initializes this class, which runs the
     * loadLibrary block below exactly once.
     */
    static void ensureLoaded() {
        // Referencing this method will cause the enclosed class to load.
    }

    static {
        // Loads "vncsdk" by its platform name, such as libvncsdk.so on Linux or vncsdk.dll on
        // Windows. It throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("vncsdk");
    }
}
