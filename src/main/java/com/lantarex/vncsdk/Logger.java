package com.lantarex.vncsdk;

/** Configure logging of the SDK.
  */
public final class Logger {
    /** An interface to receive log output from the SDK.
      */
    public static interface Callback {
        /** Sent on log entry generation.
          *
          * @param currentLevel The severity of the log message.
          * @param message The full log message, which may include multiple newlines.
          */
        void logMessage(Level currentLevel, String message);
    }

    /** The level of logging messages which are output by the SDK.
      *
      */
    public static enum Level {
        /** Logging of major errors only.
          */
        ERROR,

        /** Basic logging information. These include keystone events such as connections. */
        BASIC,

        /** Complex logging information. These can be useful for diagnosing and understanding a problem.
          *
          * This produces more verbose log messages than <code>BASIC</code>. */
        FULL,

        /** Verbose debugging information. Only useful when debugging the SDK itself. */
        DEBUG
    }

    /** Specifies that messages should go to the Android Logger.
      */
    public static void createAndroidLogger() {
        // Returns nothing, so a failure to create this logger cannot be reported to the caller.
        nativeCreateAndroidLogger();
    }

    /** Specifies the output to be sent to a user specified callback.
      *
      * @param callback Object whose logMessage method will be called with log. It must implement
      * Logger.Callback.
      */
    public static void createCustomLogger(Callback callback) throws Library.VncException {
        // The callback is passed to native code. A false result is turned into a VncException
        // built from the last native error.
        boolean success = nativeCreateCustomLogger(callback);
        if (!success) {
            Library.throwVncException("Logger.createCustomLogger()");
        }
    }

    /** Logs output information to the specified file.
      *
      * @param filePath Path to the log output file.
      */
    public static void createFileLogger(String filePath) throws Library.VncException {
        // A path that cannot be used comes back only as a VncException carrying the native error
        // code.
        boolean success = nativeCreateFileLogger(filePath);
        if (!success) {
            Library.throwVncException("Logger.createFileLogger()");
        }
    }

    /** Specifies that messages should go stderr.
      */
    public static void createStderrLogger() {
        nativeCreateStderrLogger();
    }

    /** Destroys any existing loggers.
      */
    public static void destroyLogger() {
        // Removes whichever loggers exist. No result is returned.
        nativeDestroyLogger();
    }

    /**
      * @param level The level which will represent which messages will be logged.
      */
    public static void setLevel(Level level) {
        // Levels are declared from ERROR, the least output, to DEBUG, the most. The enum constant
        // is passed to native code as is.
        nativeSetLevel(level);
    }

    private static native void nativeCreateAndroidLogger();

    private static native boolean nativeCreateCustomLogger(Callback callback);

    private static native boolean nativeCreateFileLogger(String filePath);

    private static native void nativeCreateStderrLogger();

    private static native void nativeDestroyLogger();

    private static native void nativeSetLevel(Level level);

    /**
     * Holds only static methods and is never instantiated.
     */
    private Logger() {
        // Class of static methods.
    }

    static {
        Library.ensureLoaded();
    }
}
