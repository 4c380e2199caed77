/* STAND-IN: the VNC engine's cloud listener calls; see VncEngine. */
package com.lantarex.vncsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(CloudListener.class)
public class ShadowCloudListener {

    @RealObject
    private CloudListener realListener;

    @Implementation
    protected long nativeCreate(String cloudId, String sharedKeyPlain, long connectionHandlerPtr,
                                CloudListener.Callback cloudCallback) {
        return VncEngine.createListener(realListener, cloudId, connectionHandlerPtr, cloudCallback);
    }

    @Implementation
    protected void nativeDestroy(long nativePtr) {
        VncEngine.destroyListener(nativePtr);
    }
}
