/* STAND-IN: the VNC engine's library calls (version, init, last error); see VncEngine. */
package com.lantarex.vncsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(Library.class)
public class ShadowLibrary {

    @Implementation
    protected static int nativeGetMajorVersion() {
        return VncEngine.MAJOR;
    }

    @Implementation
    protected static int nativeGetMinorVersion() {
        return VncEngine.MINOR;
    }

    @Implementation
    protected static int nativeGetPatchVersion() {
        return VncEngine.PATCH;
    }

    @Implementation
    protected static int nativeGetBuildNumber() {
        return VncEngine.BUILD;
    }

    @Implementation
    protected static boolean nativeInitInternal(int major, int minor, int patch, int build,
                                                Library.EventLoopType eventLoopType) {
        if (major != VncEngine.MAJOR || minor != VncEngine.MINOR || patch != VncEngine.PATCH || build != VncEngine.BUILD) {
            VncEngine.lastError = "VersionError";
            return false;
        }
        return true;
    }

    @Implementation
    protected static String nativeGetLastError() {
        return VncEngine.lastError;
    }
}
