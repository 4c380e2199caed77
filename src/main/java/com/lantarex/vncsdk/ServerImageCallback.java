package com.lantarex.vncsdk;

import android.media.ImageReader;

/**
 *
 * Forwards images available from an ImageReader to the native Server.
 *
 */

public class ServerImageCallback implements ImageReader.OnImageAvailableListener {
    public ServerImageCallback (Server server) {
        mServer = server;
    }
    
    /**
     * Drops the Server reference so later image callbacks do nothing.
     */
    public void destroy() {
        mServer = null;
    }

    /**
     * Passes the ImageReader with a newly available image to the native Server,
     * unless this callback has been destroyed.
     *
     * @param reader ImageReader holding the available image
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        // The field is read once into a local, so a concurrent destroy() cannot null it between
        // the check and the call.
        Server server = mServer;
        if (server != null) {
            nativeOnImageAvailable(server.getNativePtr(), reader);
        }
    }

    private native boolean nativeOnImageAvailable(long serverNativePtr, Object reader);

    private Server mServer;
}
