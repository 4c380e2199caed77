package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.DestroyedObjectException;
import com.lantarex.vncsdk.Library.VncException;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * A class that provides connectivity to VNC servers.
 *
 * Viewers can receive updates to the contents of the VNC server display via the
 * setFramebufferCallback() method, or query and retrieve the entire display
 * using methods such as getViewerFbData(). Keyboard and mouse events can be
 * sent to the server using methods such as sendKeyDown(), sendKeyUp(),
 * sendPointerEvent() and sendScrollEvent().
 *
 * The virtual display can be changed in size and pixel format via the
 * DisplayManager object returned by getDisplayManager().
 *
 * Text can be sent to the server using the sendClipboardText() method, and
 * received from the server using the ServerEventCallback via
 * serverClipboardTextChanged().
 *
 * When using the AuthenticationCallback to receive credentials from user
 * authentication requests received by the Viewer, user credentials can be
 * provided back to the server with the sendAuthenticationResponse() method,
 * which can also be used to cancel the authentication attempt.
 *
 * Peer verification requests received by the viewer via the
 * PeerVerificationCallback can be approved or rejected with the
 * sendPeerVerificationResponse() method.
 *
 * Messages can be sent and received using the MessagingManager object
 * returned by getMessagingManager().
 */
public final class Viewer {
    /**
     *
     * Annotation Manager
     *
     */
    private final AnnotationManager annotationManager = new AnnotationManagerImpl();
    /**
     * Looks up the native manager on every call instead of caching it. A destroyed viewer
     * (nativePtr zero) therefore yields zero rather than a stale pointer.
     */
    private class AnnotationManagerImpl extends AnnotationManager {
        @Override
        long getNativePtr() {
            if (nativePtr == 0) {
                return 0;
            } else {
                return nativeGetAnnotationManager(nativePtr);
            }
        }
    }

    /**
     * Get the annotation manager for this Viewer.
     *
     * @see AnnotationManager
     *
     * @return the annotation manager for this Viewer
     */
    public AnnotationManager getAnnotationManager() throws VncException  {
        // Zero on the viewer itself means it was destroyed. A zero from the manager after this
        // check is reported as a library failure instead.
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }
        // The same wrapper instance is returned on every call; it stays tied to this viewer and
        // follows its lifetime.
        AnnotationManager result = annotationManager;
        // Nonzero viewer but zero manager means the native lookup failed, so the library's last
        // error is raised.
        if (result.getNativePtr() == 0) {
            Library.throwVncException("getAnnotationManager");
        }
        return result;
    }

    private native long nativeGetAnnotationManager(long ptr);

    /**
     * Connection Handler
     *
     */
    private final ConnectionHandler connectionHandler = new ConnectionHandlerImpl();
    /**
     * Same pattern as AnnotationManagerImpl: the handle comes from the viewer on each call, and
     * zero once the viewer is destroyed.
     */
    private class ConnectionHandlerImpl extends ConnectionHandler {
        @Override
        long getNativePtr() {
            if (nativePtr == 0) {
                return 0;
            } else {
                return nativeGetConnectionHandler(nativePtr);
            }
        }
    }

    /**
     * Get the connection handler for this Viewer.
     *
     * @see ConnectionHandler
     *
     * @return the connection handler for this Viewer
     */
    public ConnectionHandler getConnectionHandler() throws VncException  {
        // Destroyed-viewer check comes first, so a failed native lookup below is not mistaken for
        // destruction.
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }
        ConnectionHandler result = connectionHandler;
        if (result.getNativePtr() == 0) {
            Library.throwVncException("getConnectionHandler");
        }
        return result;
    }

    private native long nativeGetConnectionHandler(long ptr);

    /**
     * ConnectionCallback
     *
     */
    public interface ConnectionCallback {
        /**
         * Callback for the Viewer to notify the user that an attempt to
         * asynchronously connect to a server endpoint is in progress.
         *
         * @param viewer The viewer instance that is making the attempt
         */
        public void connecting(Viewer viewer);

        /**
         * Callback for the Viewer to notify the user that a connection
         * attempt was successful, or that peer verification has succeeded
         * (for RSA-AES encrypted connections).
         *
         * @param viewer The viewer instance that has connected
         */
        public void connected(Viewer viewer);

        /**
         * Callback for the Viewer to notify the user of a disconnection
         * event on the Viewer.
         *
         * @param viewer The viewer instance that has disconnected
         * @param reason The reason for the disconnection
         * @param flags  Flags given when disconnecting (AlertUser and CanReconnect)
         */
        public void disconnected(Viewer viewer, String reason, EnumSet<DisconnectFlags> flags);
    }

    /**
     * DisconnectFlags
     *
     */
    public enum DisconnectFlags {
        /**
         * Client should display a message describing the reason for disconnection
         */
        ALERT_USER,
        /**
         * It is hoped that attempting to reconnect may solve the problem
         */
        CAN_RECONNECT,
    }

    /**
     * Set the connection callback for this viewer.
     *
     * @see Viewer#ConnectionCallback
     *
     * @param callback The ConnectionCallback to register
     */
    public void setConnectionCallback(ConnectionCallback callback) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // A false return from the native setter means registration failed. The library's last
        // error is raised with this method's name.
        if ( ! nativeSetConnectionCallback(getNativePtr(), callback) ) {
            Library.throwVncException("Viewer.setConnectionCallback()");
        }
    }

    private native boolean nativeSetConnectionCallback(long ptr, ConnectionCallback callback);

    /**
     * Connection Status
     *
     * @see Viewer#getConnectionStatus()
     *
     */
    public enum ConnectionStatus {
        /**
         * Viewer is disconnected
         */
        DISCONNECTED,
        /**
         * Viewer is in the process of connecting to a server endpoint
         */
        CONNECTING,
        /**
         * Viewer is connected to a server endpoint
         */
        CONNECTED,
        /**
         * Viewer has requested to disconnect from a server endpoint
         */
        DISCONNECTING,
    }

    /**
     * Return the connection status of the viewer.
     *
     * @return the current connection status of the viewer
     */
    public ConnectionStatus getConnectionStatus() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // The native side returns the constant's name. valueOf throws IllegalArgumentException if
        // that name matches no ConnectionStatus constant.
        return ConnectionStatus.valueOf(
                nativeGetConnectionStatus(getNativePtr())
                );
    }

    private native String nativeGetConnectionStatus(long ptr);

    /**
     * Get the disconnect message from the most recent disconnect.
     *
     * @return the most recent disconnect message
     */
    public String getDisconnectMessage() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        return nativeGetDisconnectMessage(getNativePtr());
    }

    private native String nativeGetDisconnectMessage(long ptr);

    /**
     * Get the disconnect reason from the most recent disconnect.
     *
     * @return the most recent disconnect reason
     */
    public String getDisconnectReason() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        return nativeGetDisconnectReason(getNativePtr());
    }

    private native String nativeGetDisconnectReason(long ptr);

    /**
     * Disconnect from the connected server endpoint, if connected.
     *
     * @throws VncException
     */
    public void disconnect() throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if ( ! nativeDisconnect(getNativePtr()) ) {
            Library.throwVncException("Viewer.disconnect()");
        }
    }

    private native boolean nativeDisconnect(long ptr);

    /**
     * Display Manager
     *
     */
    private final DisplayManager displayManager = new DisplayManagerImpl();
    /**
     * Same on-demand lookup as the other manager wrappers. Zero tracks a destroyed viewer.
     */
    private class DisplayManagerImpl extends DisplayManager {
        @Override
        long getNativePtr() {
            if (nativePtr == 0) {
                return 0;
            } else {
                return nativeGetDisplayManager(nativePtr);
            }
        }
    }

    /**
     * Get the display manager for this viewer.
     *
     * @return the display manager for this viewer
     */
    public DisplayManager getDisplayManager() throws VncException  {
        // Destruction is checked before lookup failure so the two cases raise different
        // exceptions.
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }
        DisplayManager result = displayManager;
        if (result.getNativePtr() == 0) {
            Library.throwVncException("getDisplayManager");
        }
        return result;
    }

    private native long nativeGetDisplayManager(long ptr);

    /**
     * FramebufferCallback
     *
     */
    public interface FramebufferCallback {
        /**
         * Callback that is invoked by the Viewer when the viewer framebuffer
         * has been updated due to an update from the server.
         *
         * @param viewer The viewer instance that has framebuffer updates
         * @param x      The x-coordinate of the updated region
         * @param y      The y-coordinate of the updated region
         * @param w      The width of the updated region
         * @param h      The height of the updated region
         */
        public void viewerFbUpdated(Viewer viewer, int x, int y, int w, int h);

        /**
         * Notification that a change of server-side framebuffer size was
         * requested.
         *
         * The application can respond to this notification by changing the
         * display size of the viewer framebuffer, either by getting the
         * DisplayManager object for this viewer and calling the setSize()
         * method, or by resizing its own internal scale image.
         *
         * @param viewer The viewer instance that has framebuffer updates
         * @param w      The new width of the server-side framebuffer
         * @param h      The new height of the server-side framebuffer
         */
        public void serverFbSizeChanged(Viewer viewer, int w, int h);
    }

    /**
     * Set the framebuffer callback for this viewer.
     *
     * @param callback The FramebufferCallback to register
     */
    public void setFramebufferCallback(FramebufferCallback callback) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if ( ! nativeSetFramebufferCallback(getNativePtr(), callback) ) {
            Library.throwVncException("Viewer.setFramebufferCallback()");
        }
    }

    private native boolean nativeSetFramebufferCallback(long ptr, FramebufferCallback callback);

    /**
     * MessagingManager
     *
     */
    private final MessagingManager messagingManager = new MessagingManagerImpl();
    /**
     * Same on-demand lookup as the other manager wrappers.
     */
    private class MessagingManagerImpl extends MessagingManager {
        @Override
        long getNativePtr() {
            if (nativePtr == 0) {
                return 0;
            } else {
                return nativeGetMessagingManager(nativePtr);
            }
        }
    }

    /**
     * Get the messaging manager for this viewer.
     *
     * @return the messaging manager for this viewer.
     */
    public MessagingManager getMessagingManager() throws VncException  {
        // Destruction is checked before lookup failure so the two cases raise different
        // exceptions.
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }
        MessagingManager result = messagingManager;
        if (result.getNativePtr() == 0) {
            Library.throwVncException("getMessagingManager");
        }
        return result;
    }

    private native long nativeGetMessagingManager(long ptr);

    /**
     * AuthenticationCallback
     *
     */
    public interface AuthenticationCallback {
        /**
         * Callback that is invoked by the Viewer when the viewer has received
         * an authentication challenge from the server.
         *
         * @param viewer             The viewer instance that is requesting the user
         *                           credentials
         * @param username           Whether the server is expecting the username to
         *                           be supplied in the response
         * @param password           Whether the server is expecting the password to
         *                           be supplied in the response
         */
        public void requestUserCredentials(Viewer viewer, boolean username, boolean password);

        /**
         * Callback that is invoked by the Viewer when the server has cancelled
         * the user credentials request.
         *
         * @param viewer             The viewer instance that is requesting the user
         *                           credentials
         */
        public void cancelUserCredentialsRequest(Viewer viewer);
    }

    /**
     * Set the authentication callback for this viewer.
     *
     * @see Viewer#AuthenticationCallback
     *
     * @param callback The AuthenticationCallback to register
     */
    public void setAuthenticationCallback(AuthenticationCallback callback) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSetAuthenticationCallback(getNativePtr(), callback) ) {
            Library.throwVncException("Viewer.setAuthenticationCallback()");
        }
    }

    private native boolean nativeSetAuthenticationCallback(long ptr, AuthenticationCallback callback);

    /**
     * Send authentication credentials in response to a authentication request.
     *
     * @param cancel             Whether to cancel the in-progress authentication
     * @param principal          Username credential to supply (if indicated by
     *                           requestUserCredentials)
     * @param secret             Password credential to supply (if indicated by
     *                           requestUserCredentials)
     * @throws VncException
     */
    public void sendAuthenticationResponse(boolean cancel, String principal, String secret) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // cancel, principal and secret are passed as given. Null strings go straight to native
        // code without a Java-side check.
        if ( ! nativeSendAuthenticationResponse(getNativePtr(), cancel, principal, secret) ) {
            Library.throwVncException("Viewer.sendAuthenticationResponse()");
        }
    }

    private native boolean nativeSendAuthenticationResponse(long ptr, boolean cancel, String principal, String secret);

    /**
     * ServerEventCallback
     *
     */
    public interface ServerEventCallback {
        /**
         * Callback that is invoked by the Viewer when the viewer has received
         * server clipboard text updates.
         *
         * @param viewer The viewer instance that has received server clipboard
         *               updates
         * @param text   The clipboard text
         */
        public void serverClipboardTextChanged(Viewer viewer, String text);

        /**
         * Callback that is invoked by the Viewer when the server-side display
         * name changes.
         *
         * @param viewer       The viewer instance whose server name changed
         * @param friendlyName The new display name of the VNC server
         */
        public void serverFriendlyNameChanged(Viewer viewer, String friendlyName);
    }

    /**
     * Set the event callback for this viewer.
     *
     * @see Viewer#ServerEventCallback
     *
     * @param callback The ServerEventCallback to register
     */
    public void setServerEventCallback(ServerEventCallback callback) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if ( ! nativeSetServerEventCallback(getNativePtr(), callback) ) {
            Library.throwVncException("Viewer.setServerEventCallback()");
        }
    }

    private native boolean nativeSetServerEventCallback(long ptr, ServerEventCallback callback);

    public enum EncryptionLevel {
        /**
         * Key-exchange and encryption will occur but it is up to the server
         * which particular algorithms will be used
         */
        DEFAULT,
        /**
         * Key-exchange and encryption will occur using an algorithm that is
         * considered to be as secure as possible
         */
        MAXIMUM,
        /**
         * No key-exchange and or encryption will occur as required by the server
         */
        SERVER,
    }

    /**
     * Get the encryption level currently set on the viewer.
     *
     * @return the effective encryption level between the viewer and connected
     *         server
     */
    public EncryptionLevel getEncryptionLevel() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // The name from the native side must match an EncryptionLevel constant exactly, or valueOf
        // throws.
        return EncryptionLevel.valueOf( nativeGetEncryptionLevel(getNativePtr()) );
    }

    private native String nativeGetEncryptionLevel(long ptr);

    /**
     * Set the minimum desirable encryption level for the client.
     *
     * Caution should be used when changing the encryption level via this
     * method. Weak encryption algorithms may expose the connection to
     * attack.
     *
     * @param encryptionLevel The minimum encryption level for the client
     */
    public void setEncryptionLevel(EncryptionLevel encryptionLevel) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSetEncryptionLevel(getNativePtr(), encryptionLevel)) {
            Library.throwVncException("Viewer.setEncryptionLevel()");
        }
    }

    private native boolean nativeSetEncryptionLevel(long ptr, EncryptionLevel encryptionLevel);

    /**
     * Returns the IPv4 or IPv6 address of the remote peer.
     *
     * @return formatted string containing the peer's address
     */
    public String getPeerAddress() throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        String result = nativeGetPeerAddress(getNativePtr());
        // Null is the native failure signal here, unlike the boolean or zero-handle checks
        // elsewhere.
        if (result == null) {
            Library.throwVncException("Viewer.getPeerAddress()");
        }

        return result;
    }

    private native String nativeGetPeerAddress(long ptr);

    /**
     * PeerVerificationCallback
     *
     */
    public interface PeerVerificationCallback {
        /**
         * Callback that is invoked by the Viewer when the viewer has received a
         * request to verify the peer for an RSA-AES encrypted connection.
         *
         * @param viewer          The viewer instance that is requesting the
         *                        verification
         * @param hashType        String describing the hash algorithm
         * @param hashValue       String containing the hash value
         * @param publicKeyData   Buffer containing the public key data
         */
        public void verifyPeer(Viewer viewer, String hashType, String hashValue, ImmutableDataBuffer publicKeyData);

        /**
         * Callback that is invoked by the Viewer when a previous request for
         * verification has becoming invalid (e.g. the connection has closed).
         *
         * @param viewer The viewer instance that is requesting the verification
         */
        public void cancelPeerVerification(Viewer viewer);
    }

    /**
     * Set the peer verification callback for this viewer.
     *
     * @see Viewer#PeerVerificationCallback
     *
     * @param callback The PeerVerificationCallback to register
     */
    public void setPeerVerificationCallback(PeerVerificationCallback callback) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSetPeerVerificationCallback(getNativePtr(), callback) ) {
            Library.throwVncException("Viewer.setPeerVerificationCallback()");
        }
    }

    private native boolean nativeSetPeerVerificationCallback(long ptr, PeerVerificationCallback callback);

    /**
     * Send peer verification approval or refusal
     *
     * @param peerOk             Whether the peer is approved or not
     * @throws VncException
     */
    public void sendPeerVerificationResponse(boolean peerOk) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Reports the approval or refusal; a false return from native code raises the library's
        // last error.
        if (! nativeSendPeerVerificationResponse(getNativePtr(), peerOk) ) {
            Library.throwVncException("Viewer.sendPeerVerificationResponse()");
        }
    }

    private native boolean nativeSendPeerVerificationResponse(long ptr, boolean peerOk);

    /**
     * Get the height of the viewer-side framebuffer.
     *
     * @return the height of the framebuffer, in pixels
     */
    public int getViewerFbHeight() {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        return nativeGetViewerFbHeight(getNativePtr());
    }

    private native int nativeGetViewerFbHeight(long ptr);

    /**
     * Get the pixel format of the viewer-side framebuffer.
     *
     * This method will return an immutable pixel format object that can be
     * used for copying viewer data buffers such as that returned by
     * getViewerFbData.
     *
     * @return the pixel format of the framebuffer
     */
    public ImmutablePixelFormat getViewerFbPixelFormat() throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Zero from the native side signals failure. A nonzero value is wrapped as a new
        // ImmutablePixelFormat on each call.
        long ptr = nativeGetViewerFbPixelFormat(getNativePtr());
        if (ptr == 0) {
            Library.throwVncException("Viewer.getViewerFbPixelFormat()");
        }

        return new ImmutablePixelFormat(ptr);
    }

    private native long nativeGetViewerFbPixelFormat(long ptr);

    /**
     * Get the stride of the viewer-side framebuffer.
     *
     * @return the stride of the framebuffer, in bytes
     */
    public int getViewerFbStride() {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        return nativeGetViewerFbStride(getNativePtr());
    }

    private native int nativeGetViewerFbStride(long ptr);

    /**
     * Get the width of the viewer-side framebuffer.
     *
     * @return the width of the framebuffer, in pixels
     */
    public int getViewerFbWidth() {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        return nativeGetViewerFbWidth(getNativePtr());
    }

    private native int nativeGetViewerFbWidth(long ptr);

    /**
     * Retrieve the viewer-side framebuffer and copy to the supplied bitmap.
     * This method is only available for the Android platform.
     *
     * @param x      The x-coordinate from which to return data
     * @param y      The y-coordinate from which to return data
     * @param w      The width of the data requested
     * @param h      The height of the data requested
     * @param boxedBytes  Either a byte[] array, or an android.graphics.Bitmap
     * @param offset The offset into the data to start copying
     * @param stride The stride of the data to copy
     */
    public void getViewerFbData(int x, int y, int w, int h, Object boxedBytes, int offset, int stride) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // boxedBytes may be a byte[] or an Android Bitmap. The native side copies into it starting
        // at offset, using the given stride.
        if (! nativeGetViewerFbDataAndroid(getNativePtr(), x, y, w, h, boxedBytes, offset, stride)) {
            Library.throwVncException("Viewer.getViewerFbData()");
        }
    }
    private native boolean nativeGetViewerFbDataAndroid(long ptr, int x, int y, int w, int h, Object boxedBytes, int offset, int stride);

    /**
     * Retrieve the viewer-side framebuffer and return the data as a byte
     * array.
     *
     * @param x      The x-coordinate from which to return data
     * @param y      The y-coordinate from which to return data
     * @param w      The width of the data requested
     * @param h      The height of the data requested
     * @return the framebuffer data
     */
    public byte[] getViewerFbData(int x, int y, int w, int h) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Zero signals failure. Otherwise the buffer covers the requested w by h region starting
        // at x, y.
        long ptr = nativeGetViewerFbData(getNativePtr(), x, y, w, h);
        if (ptr == 0) {
            Library.throwVncException("Viewer.getViewerFbData()");
        }

        // The native data is wrapped and copied out as a Java byte array.
        ImmutableDataBuffer data = new ImmutableDataBuffer(ptr);
        return data.getData();
    }

    private native long nativeGetViewerFbData(long ptr, int x, int y, int w, int h);

    /**
     * Release the keys held by the viewer.
     *
     * This method can be used if/when keyup events may have been lost, for
     * example, when the viewer looses input focus. It sends ViewerKeyUp
     * events for each key held by the viewer (if and only if it believes them
     * to be down) in an attempt to make the viewer key state match that of
     * the server.
     *
     */
    public void releaseAllKeys() throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // A false return from native code raises the library's last error.
        if (! nativeReleaseAllKeys(getNativePtr())) {
            Library.throwVncException("Viewer.releaseAllKeys()");
        }
    }

    private native boolean nativeReleaseAllKeys(long ptr);

    /**
     * Send a key down for the given keysym.
     *
     * @param keysym The keysym identifying the key that was pressed
     * @param unicode A Unicode value converted from a Java character
     */
    public void sendKeyDown(int keysym, int unicode) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Rejects any keysym with the top bit set. For example, 0x80000001 has that bit set and is
        // refused before reaching native code.
        if ((keysym & 0x80000000) != 0) {
            throw new IllegalArgumentException("keysym out of bounds");
        }

        if (! nativeSendKeyDown(getNativePtr(), keysym, unicode)) {
            Library.throwVncException("Viewer.sendKeyDown()");
        }
    }

    private native boolean nativeSendKeyDown(long ptr, int keysym, int unicode);

    /**
     * Send a key up for the given keysym.
     *
     * @see #sendKeyDown
     *
     * @param keysym The keysym identifying the key that was released
     */
    public void sendKeyUp(int keysym) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Unlike sendKeyDown, no range check is applied to keysym here.
        if (! nativeSendKeyUp(getNativePtr(), keysym)) {
            Library.throwVncException("Viewer.sendKeyUp()");
        }
    }

    private native boolean nativeSendKeyUp(long ptr, int keysym);

    public enum MouseButton {
        /**
         * Primary mouse or left-click
         */
        MOUSE_BUTTON_LEFT,
        /**
         * Tri-button or middle-click
         */
        MOUSE_BUTTON_MIDDLE,
        /**
         * Bi-button or right-click
         */
        MOUSE_BUTTON_RIGHT,
    }

    /**
     * Send pointer events (mouse movement and/or button presses) to the
     * server.
     *
     * @param x						x position of the mouse
     * @param y						y position of the mouse
     * @param buttons				Set of buttons that are change by this event
     * @param changed			Whether the buttons are changed or not
     *
     */
    public void sendPointerEvent (int x, int y, Iterable<MouseButton> buttons, boolean changed) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // buttons is passed through as an Iterable for the native side to read, together with the
        // changed flag.
        if (! nativeSendPointerEvent(getNativePtr(), x, y, buttons, changed) ) {
            Library.throwVncException("Viewer.sendPointerEvent()");
        }
    }

    private native boolean nativeSendPointerEvent(long ptr, int x, int y, Iterable<MouseButton> buttons, boolean changed);

    public enum MouseWheel {
        /**
         * Horizontal mouse wheel (i.e. left/right scroll)
         */
        MOUSE_WHEEL_HORIZONTAL,
        /**
         * Vertical mouse wheel (i.e. up/down scroll)
         */
        MOUSE_WHEEL_VERTICAL,
    }

    /**
     * Send scroll events to the server.
     *
     * @param amount The number of clicks of the scroll wheel
     * @param wheel The mouse wheel to scroll
     *
     */
    public void sendScrollEvent(int amount, MouseWheel wheel) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSendScrollEvent(getNativePtr(), amount, wheel) ) {
            Library.throwVncException("Viewer.sendScrollEvent()");
        }
    }

    private native boolean nativeSendScrollEvent(long ptr, int amount, MouseWheel wheel);

    /**
     * Send text to the server.
     *
     * @param text					The string to send to the server
     *
     */
    public void sendClipboardText (String text) throws VncException {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSendClipboardText(getNativePtr(), text) ) {
            Library.throwVncException("Viewer.sendClipboardText()");
        }
    }

    private native boolean nativeSendClipboardText(long ptr, String text);

    public enum PictureQuality {
        /**
         * The quality of the video will be automatically adjusted given the
         * current network conditions.
         *
         * @see Viewer#setPictureQuality
         */
         AUTO,
        /**
         * Settings of the video encoder to achieve the highest possible level
         * of quality.
         *
         * @see Viewer#setPictureQuality
         */
        HIGH,
        /**
         * Settings of the video encoder to achieve a reasonable level of
         * quality.
         *
         * @see Viewer#setPictureQuality
         */
        MEDIUM,
        /**
         * Settings of the video encoder to achieve the lowest possible level
         * of quality.
         *
         * @see Viewer#setPictureQuality
         */
        LOW,
    }

    /**
     * Get the picture quality currently set on the viewer.
     *
     * @return the current picture quality set on the viewer
     */
    public PictureQuality getPictureQuality() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // The name from the native side must match a PictureQuality constant exactly, or valueOf
        // throws.
        return PictureQuality.valueOf(
            nativeGetPictureQuality(getNativePtr())
        );
    }

    private native String nativeGetPictureQuality(long ptr);

    /**
     * Set the desired picture quality for the client.
     *
     * @param pictureQuality The picture quality for the client
     */
    public void setPictureQuality(PictureQuality pictureQuality) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeSetPictureQuality(getNativePtr(), pictureQuality)) {
            Library.throwVncException("Viewer.setPictureQuality()");
        }
    }

    private native boolean nativeSetPictureQuality(long ptr, PictureQuality pictureQuality);

    /**
    * Enable audio for the client.
    *
    * @param enable Whether to enable the audio stream for this viewer
    */
    public void enableAudio(boolean enable) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        if (! nativeEnableAudio(getNativePtr(), enable)) {
            Library.throwVncException("Viewer.enableAudio()");
        }
    }

    private native boolean nativeEnableAudio(long ptr, boolean enable);

    /**
     * Assign a pixel buffer to hold the framebuffer data for the viewer.
     *
     * The pixel buffer must either be specified as a direct ByteBuffer, or
     * as null.
     *
     * @param buffer      ByteBuffer backing store for the viewer framebuffer
     * @param pixelformat Pixel format of the viewer framebuffer
     * @param width       Width of the viewer framebuffer
     * @param height      Height of the viewer framebuffer
     * @param stride      Stride of the viewer framebuffer
     */
    public void setViewerFb(ByteBuffer buffer, ImmutablePixelFormat pixelformat, int width, int height, int stride) throws VncException {
        if (getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Only a direct buffer has a stable native address; null passes through to the native call
        // unchanged.
        if (buffer != null && !buffer.isDirect()) {
            throw new IllegalArgumentException("Direct ByteBuffer required");
        }

        // A destroyed pixel format has a zero handle. This is reported as DestroyedObjectException
        // before the native call, and a null pixelformat throws NullPointerException here.
        long pfPtr = pixelformat.getNativePtr();
        if (pfPtr == 0) {
            throw new DestroyedObjectException();
        }

        // width, height and stride are passed unchecked. Whether they fit the buffer is left to
        // the native side.
        if (! nativeSetViewerFb(getNativePtr(), buffer, pfPtr, width, height, stride)) {
            Library.throwVncException("Viewer.setViewerFb()");
        }
    }

    private native boolean nativeSetViewerFb(long ptr, ByteBuffer buffer, long pixelformat, int width, int height, int stride);


    /**
     * Viewer constructor.
     *
     * @throws VncException
     */
    public Viewer() throws VncException {
        // A zero handle here means nativeCreate failed. The object is then never handed to the
        // caller, because the constructor throws.
        if (getNativePtr() == 0 ) {
            Library.throwVncException("Viewer.<init>()");
        }
    }

    /**
     * Explicitly free native backing memory for this object.
     */
    public void destroy() {
        if ( getNativePtr() == 0) {
            throw new DestroyedObjectException();
        }

        // Frees the native object first and only then clears the handle. The manager wrappers read
        // nativePtr, so after this they also report zero.
        nativeDestroy(getNativePtr());
        // Clearing the handle makes a second destroy call throw instead of freeing the same native
        // object twice.
        this.nativePtr = 0;
    }

    // Frees the native counterpart if destroy() was not called explicitly.
    @Override
    protected void finalize() {
        // Skips objects already destroyed or whose handle was taken. Calling destroy on a zero
        // handle would throw from the finalizer.
        if (this.nativePtr != 0) {
            destroy();
        }
    }

    // Internal use only

    long getNativePtr() { return this.nativePtr; }

    /**
     * Hands the native handle to the caller and zeroes it here. Afterwards every public method
     * throws DestroyedObjectException, and neither finalize nor destroy will free that handle
     * again.
     */
    long takeNativePtr() {
        long ptr = this.nativePtr;
        this.nativePtr = 0;
        return ptr;
    }

    private native long nativeCreate();
    private native void nativeDestroy(long ptr);

    /**
     * Created during field initialisation, so the constructor body only has to check for zero. The
     * static initialiser loads the library before any instance can call nativeCreate.
     */
    long nativePtr = nativeCreate();
    static { Library.ensureLoaded(); }
}
