/* STAND-IN: the VNC engine's file store; see VncEngine. */
package com.lantarex.vncsdk;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(DataStore.class)
public class ShadowDataStore {

    @Implementation
    protected static boolean nativeCreateFileStore(String subdirName) {
        File store = new File(subdirName);
        if (!store.isDirectory() && !store.mkdirs()) {
            VncEngine.lastError = "DataStoreError";
            return false;
        }
        VncEngine.storePath = store.getAbsolutePath();
        return true;
    }

    @Implementation
    protected static void nativeDestroyStore() {
        VncEngine.storePath = null;
    }
}
