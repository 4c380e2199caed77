/* STAND-IN: the VNC engine's server calls that the app makes; see VncEngine. */
package com.lantarex.vncsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(Server.class)
public class ShadowServer {

    @RealObject
    private Server realServer;

    @Implementation
    protected long nativeCreateAndroid(Object context, Object projection) {
        return VncEngine.createServer(realServer);
    }

    @Implementation
    protected void nativeDestroy(long ptr) {
        VncEngine.destroyServer(ptr);
    }

    @Implementation
    protected long nativeGetConnectionHandler(long ptr) {
        VncEngine.ServerState state = VncEngine.server(ptr);
        return state == null ? 0 : state.connectionHandlerPtr;
    }

    @Implementation
    protected void nativeSetFriendlyName(long ptr, String name) {
        VncEngine.ServerState state = VncEngine.server(ptr);
        if (state != null) state.friendlyName = name;
    }

    @Implementation
    protected boolean nativeSetConnectionCallback(long ptr, Server.ConnectionCallback cb) {
        VncEngine.ServerState state = VncEngine.server(ptr);
        if (state != null) state.connectionCallback = cb;
        return state != null;
    }

    @Implementation
    protected boolean nativeSetSecurityCallback(long ptr, Server.SecurityCallback cb) {
        VncEngine.ServerState state = VncEngine.server(ptr);
        if (state != null) state.securityCallback = cb;
        return state != null;
    }

    @Implementation
    protected boolean nativeSetInputEventsCallback(long ptr, Server.InputEventsCallback cb) {
        VncEngine.ServerState state = VncEngine.server(ptr);
        if (state != null) state.inputEventsCallback = cb;
        return state != null;
    }
}
