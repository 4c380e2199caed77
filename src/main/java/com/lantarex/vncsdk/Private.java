package com.lantarex.vncsdk;

/** Provides private utility methods for the SDK.
  */
public final class Private {
    /** Step the LantaRex event loop.
     *
     * This enters the LantaRex event loop and remains in it until:
     *
     * - The wait time is reached.
     * - An external event occurs that causes the loop to exit.
     * - An unrecoverable error is encountered
     *
     * Timing details:
     *
     * +ve: wait for maximum of that many ms then return
     *
     * -ve: block until external event
     *
     * 0: return immediately
     */
    public static void eventLoopStep(int milliSeconds) {
        // Unlike EventLoop.run(), this neither runs tasks queued with runOnLoop() nor checks for
        // thread interrupts.
        nativeEventLoopStep(milliSeconds);
    }

    public static void forceCloudDataRelay() {
        nativeForceCloudDataRelay();
    }

    /** Returns a globally configured parameter value.
     *
     * The interpretation of this parameter depends on the particular parameter in question.
     *
     * @param parameterName Name of parameter to get
     * @return The value of the parameter.
     */
    public static String getParameter(String parameterName) throws Library.VncException {
        // Only null counts as failure. An empty string is returned as a valid value.
        String stringResultRet = nativeGetParameter(parameterName);
        if (stringResultRet == null) {
            Library.throwVncException("Private.getParameter()");
        }
        return stringResultRet;
    }

    /** Gets the number of bytes received on the stream associated with the given Viewer.
     *
     * @param viewer The Viewer to query; must not be null.
     * @return The number of bytes received on the stream associated with the Viewer.
     */
    public static int getReceiveStreamPos(Viewer viewer) {
        // A null viewer and a destroyed viewer fail with different exceptions:
        // IllegalArgumentException here, DestroyedObjectException below.
        if (viewer == null) {
            throw new IllegalArgumentException("viewer is a mandatory argument");
        }
        long /*uintptr_t*/ viewerHandle = viewer.getNativePtr();
        if (viewerHandle == 0) {
            throw new Library.DestroyedObjectException();
        }
        int intResultRet = nativeGetReceiveStreamPos(viewerHandle);
        return intResultRet;
    }

    public static void loggerWrite(Logger.Level level, String component, String message) {
        // No result is returned, so a write that fails cannot be reported.
        nativeLoggerWrite(level, component, message);
    }

    /** Set the configuration info required for a cloud deployment.
     *
     * @param configJson The configuration data.
     */
    public static void setCloudDeployment(byte[] configJson) {
        // configJson is passed to native code as is. No failure is reported.
        nativeSetCloudDeployment(configJson);
    }

    /** Sets a global configuration parameter.
     *
     * The interpretation of this parameter depends on the particular parameter in question.
     *
     * @param parameterName  Name of parameter to set
     * @param parameterValue Value to set the parameter to.
     */
    public static void setParameter(String parameterName, String parameterValue) throws Library.VncException {
        // A false result becomes a VncException carrying the native error code. The parameter name
        // is not checked in Java.
        boolean success = nativeSetParameter(parameterName, parameterValue);
        if (!success) {
            Library.throwVncException("Private.setParameter()");
        }
    }

    private static native void nativeEventLoopStep(int milliSeconds);

    private static native void nativeForceCloudDataRelay();

    private static native String nativeGetParameter(String parameterName);

    private static native int nativeGetReceiveStreamPos(/*uintptr_t*/ long thisPtr);

    private static native void nativeLoggerWrite(Logger.Level level, String component, String message);

    private static native void nativeSetCloudDeployment(byte[] configJson);

    private static native boolean nativeSetParameter(String parameterName, String parameterValue);

    private Private() {
    }

    static {
        Library.ensureLoaded();
    }
}
