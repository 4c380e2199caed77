package com.lantarex.vncsdk;

/** Manages RSA keys used internally by LantaRex's cloud authentication.
  */
public final class RsaKey {
    /** Provides information on a requested key.
      */
    public static interface Callback {
        /** Called by getDetails() once details have been obtained.
          *
          * @param modulus RSA key data.
          * @param exponent First detail string of the key.
          * @param type Second detail string of the key.
          */
        void detailsReady(ImmutableDataBuffer modulus, String exponent, String type);
    }

    /** Aborts a pending details request.
      *
      * @param callback The previously registered details callback.
      */
    public static void cancelDetails(Callback callback) {
        // The request is identified by the callback object, so this must be the same instance that
        // was passed to getDetails().
        nativeCancelDetails(callback);
    }

    /** Clears the local cached key.
      */
    public static void clear() throws Library.VncException {
        // A false result becomes a VncException built from the last native error.
        boolean success = nativeClear();
        if (!success) {
            Library.throwVncException("RsaKey.clear()");
        }
    }

    /** Retrieves details from the active RSA keypair.
      *
      * @param callback Callback for details to be returned on.
      * @param complete Flag passed through to the native details request.
      */
    public static void getDetails(Callback callback, boolean complete) throws Library.VncException {
        // Success here only means the request was accepted. The details are delivered through
        // callback.detailsReady, not returned from this method.
        boolean success = nativeGetDetails(callback, complete);
        if (!success) {
            Library.throwVncException("RsaKey.getDetails()");
        }
    }

    static {
        Library.ensureLoaded();
    }
    private static native void nativeCancelDetails(Callback callback);
    private static native boolean nativeClear();
    private static native boolean nativeGetDetails(Callback callback, boolean complete);

    /**
     * Holds only static methods and is never instantiated.
     */
    private RsaKey() {
        // Class of static methods.
    }
}
