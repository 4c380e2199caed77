package com.lantarex.vncsdk;

import android.content.Context;
import android.media.projection.MediaProjection;

import java.util.EnumSet;

/**
 * A Server object enables you to create a LantaRex VNC
 * Server.
 *
 * <p>VNC Server enables one or more users to access an Android device remotely.
 *
 * <p>Create a Server either with {@link #Server(String)}, or with
 * {@link #Server(Context, MediaProjection)}, which requires the
 * {@link Context} object and an Android {@code MediaProjection} object
 * so that the Server can capture the display.
 *
 * <p>One setting you can configure is the VNC Server
 * {@link #setEncryptionLevel(EncryptionLevel) encryption level}.
 *
 * <p>For example, to prevent more than one remote Viewer
 * accessing a device at a time, create a {@link ConnectionCallback}
 * and in the callback,
 * {@link #disconnect(Connection, String, Iterable) disconnect} any additional
 * remote Viewers after the first.
 *
 * <p>Call the {@link #getConnectionHandler()} method to retrieve a
 * {@link ConnectionHandler} object for this Server.
 *
 * @see ConnectionHandler
 * @see Library
 */
public final class Server {

    // Load underlying library
    static {
        Library.ensureLoaded();
    }

    /**
     * CaptureMethod specifies the capture methods that
     * the Server can use to capture the screen.
     *
     */
    public enum CaptureMethod {
        CAPTURE_OPTIMAL,
        CAPTURE_FALLBACK
    }

    /**
     * The security callback interface for Server.
     *
     * Register an instance of this callback using the
     * Server object's {@link Server#setSecurityCallback setSecurityCallback}
     * method.
     *
     */
    public interface SecurityCallback {
        /**
         * Asks whether a user name is required for authentication.
         *
         * @param server The SecurityCallback object's associated
         * Server.
         * @param connection The connection being authenticated.
         *
         * @return True if a user name is required for authentication.
         *
         * @see #isPasswordRequired
         */
        boolean isUserNameRequired(Server server, Connection connection);

        /**
         * Asks whether a password is required for authentication.
         *
         * @param server The SecurityCallback object's associated
         * Server.
         * @param connection The connection being authenticated.
         *
         * @return True if a password is required for authentication.
         *
         * @see #isUserNameRequired
         */
        boolean isPasswordRequired(Server server, Connection connection);

        /**
         * Tries to authenticate a user.
         *
         * <p>The {@code userName} and {@code password} string parameters
         * are the credentials supplied by the requester (Viewer user).
         *
         * <p>If the credentials pass the authentication check, the method
         * returns the {@link Permissions permissions} defining what
         * can be done with this connection.
         *
         * @param server The SecurityCallback object's associated Server.
         * @param connection The connection to authenticate.
         * @param userName The user name that was supplied by the requester.
         * @param password The password that was supplied by the requester.
         *
         * @return The permissions that apply to this connection for this
         *     authenticated user.
         */
        Iterable<Permissions> authenticateUser(Server server, Connection connection,
                                               String userName, String password);

        /**
         * Verifies that the peer of a server connection is trusted.
         *
         * <p>Return false to reject the connection, or true to accept.
         *
         * @param server The SecurityCallback object's associated
         *     Server.
         * @param connection The connection to verify.
         * @param peerName The name of the peer asserted by the Viewer.
         * @param peerCert The certificate of the peer.
         *
         */
        boolean verifyPeer(Server server, Connection connection, String peerName,
                           ImmutableDataBuffer peerCert);
    }

    /**
     * The keyboard and mouse callback interface for Server.
     *
     * Register an instance of this callback using the
     * Server object's {@link #setInputEventsCallback setInputEventsCallback}
     * method.
     *
     * @see Permissions#PERM_POINTER
     */
    public interface InputEventsCallback {
        /**
         * Called when the Viewer sends a key event to effect a
         * keyboard key press or release.
         *
         * @param server The InputEventsCallback object's associated Server.
         * @param keysym The keysym of the key for which an event was received.
         * @param down If true, the key is being pressed.
         *             If false, the key is being released.
         *
         * @return Returns true if this event is accepted.
         *
         * @see Permissions#PERM_KEYBOARD
         */
        boolean keyEventCallback(Server server, int keysym, boolean down);

        /**
         * Called when the Viewer sends a pointer event to reflect a
         * pointing device event (for example a mouse).
         *
         * @param server The InputEventsCallback object's associated
         *      Server.
         * @param x The x coordinate of the pointer.
         * @param y The y coordinate of the pointer.
         * @param buttonMask The key or button mask associated with this
         *      event.
         *
         * @return Returns true if this event is accepted.
         *
         * @see Permissions#PERM_POINTER
         */
        boolean pointerEventCallback(Server server, int x, int y, int buttonMask,
                                     boolean relative);
    }

    /**
     * The connection callback interface for Server.
     *
     * Register an instance of this callback using the
     * Server object's {@link #setConnectionCallback setConnectionCallback}
     * method.
     *
     */
    public interface ConnectionCallback {
        /**
         * Indicates that a Viewer connection has started.
         *
         * @param server The server object associated with the
         *     connection callback.
         * @param connection The connection that was started.
         *
         */
        void connectionStarted(Server server, Connection connection);

        /**
         * Indicates that the Viewer has disconnected from your application.
         *
         * @param server The server object associated with the connection
         *    callback.
         * @param connection The connection that was closed.
         *
         * @see Server#disconnect
         */
        void connectionEnded(Server server, Connection connection);
    }

    /**
     * The Agent callback interface for Server.
     *
     * Register an instance of this callback using the
     * Server object's {@link #setAgentCallback setAgentCallback}
     * method.
     *
     */
    public interface AgentCallback {
        /**
         * Notified when the VNC Server Agent starts.
         *
         * @param server The server object associated with the AgentCallback.
         *
         */
        void agentStarted(Server server);
        /**
         * Notified when the VNC Server Agent stops.
         *
         * @param server The server object associated with the AgentCallback.
         *
         */
        void agentStopped(Server server);
    }

    public enum DisconnectFlags {
        DISCONNECT_ALERT,
        DISCONNECT_RECONNECT
    }

    public enum Permissions {
        /**
         * Allows the requester to view the desktop using the Viewer.
         */
        PERM_VIEW,

        /**
         * Allows the requester to use the keyboard for input.
         *
         * @see Permissions#PERM_VIEW
         */
        PERM_KEYBOARD,

        /**
         * Allows the requester to use the mouse for input.
         *
         * @see Permissions#PERM_VIEW
         */
        PERM_POINTER,

        /**
         * Allows the requester to copy and paste between the Viewer and the
         * server.
         *
         * @see Permissions#PERM_VIEW
         */
        PERM_CLIPBOARD,

        /**
         * Allows the requester to draw annotations on the Server.
         *
         * @see Permissions#PERM_VIEW
         * @see AnnotationManager
         */
        PERM_ANNOTATION,

        /**
         * Allows the requester to select which display is shown.
         *
         * @see DisplayManager
         */
        PERM_SELECT_DISPLAY,

        /**
         * Listen permission for the connection.
         */
        PERM_LISTEN,

        /**
         * Specifies that the requester has permission to do anything.
         */
        PERM_ALL
    }

    /**
     * EncryptionLevel specifies the encryption level a Server
     * uses.
     */
    public enum EncryptionLevel {
        /**
         * The default encryption level.
         */
        DEFAULT,

        /**
         * The maximum encryption level.
         */
        MAXIMUM
    }

    private class MessagingManagerImpl extends MessagingManager {
        @Override
        long getNativePtr() {
            // Each sub-manager looks up its native pointer on every call instead of caching it, so
            // it reports zero as soon as the owning Server is destroyed or its pointer is taken.
            if (nativePtr == 0) return 0;
            return nativeGetMessagingManager(nativePtr);
        }
    }

    private class DisplayManagerImpl extends DisplayManager {
        @Override
        long getNativePtr() {
            // Zero whenever the owning Server has no native object, so the native lookup is never
            // called with a zero pointer.
            if (nativePtr == 0) return 0;
            return nativeGetDisplayManager(nativePtr);
        }
    }

    private class ConnectionHandlerImpl extends ConnectionHandler {
        @Override
        long getNativePtr() {
            // Zero whenever the owning Server has no native object; getConnectionHandler() turns
            // that zero into a VncException.
            if (nativePtr == 0) return 0;
            return nativeGetConnectionHandler(nativePtr);
        }
    }

    private class AnnotationManagerImpl extends AnnotationManager {
        @Override
        long getNativePtr() {
            // Zero whenever the owning Server has no native object; getAnnotationManager() turns
            // that zero into a VncException.
            if (nativePtr == 0) return 0;
            return nativeGetAnnotationManager(nativePtr);
        }
    }

    // Pointer to the native Server object.
    long nativePtr = 0;

    /**
     * Gets the raw native pointer of this Server.
     *
     */
    long getNativePtr() {
        // Returns zero after destroy() or takeNativePtr(); every public method checks this first
        // and throws DestroyedObjectException rather than passing a zero pointer to native code.
        return nativePtr;
    }

    /**
     * Takes ownership of the native pointer in this Server.
     *
     */
    long takeNativePtr() {
        // Hands the native object to the caller and clears the field, so destroy() and the
        // finalizer no longer free it here; any later public call on this Server throws
        // DestroyedObjectException.
        long ptr = nativePtr;
        nativePtr = 0;
        return ptr;
    }

    public Server(String backend) throws Library.VncException {
        nativePtr = nativeCreate(backend);
        // A zero return means native creation failed; the constructor throws, so no Server is
        // handed out without a native object.
        if (nativePtr == 0) Library.throwVncException("Server.<init>()");
    }

    /**
     * Creates a Server, optionally as a service.
     */
     public Server(String backend, boolean useService) throws Library.VncException {
        // Only the native create call differs between the two modes; the zero check after it
        // covers both.
        if (useService) {
            nativePtr = nativeCreateService(backend);
        } else {
            nativePtr = nativeCreate(backend);
        }
        if (nativePtr == 0) Library.throwVncException("Server.<init>()");
    }

    /**
     * The Server constructor using a {@link Context} object and a
     * {@code MediaProjection} object for capturing the display.
     */
    public Server(Context context, MediaProjection projection) throws Library.VncException {
        // Both arguments are checked in Java so a null fails with a clear message before native
        // code is reached.
        if (context == null) {
            throw new IllegalArgumentException("Context object required");
        }
        if (projection == null) {
            throw new IllegalArgumentException("MediaProjection object required");
        }
        // The Context and MediaProjection go to native code as plain Objects; a zero result
        // throws, as in the other constructors.
        nativePtr = nativeCreateAndroid(context, projection);
        if (nativePtr == 0) Library.throwVncException("Server.<init>()");
    }

    /**
     * Explicitly destroys the native resources associated with
     * this Server.
     *
     */
    public void destroy() {
        // A second destroy() throws DestroyedObjectException instead of freeing the native object
        // twice.
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        nativeDestroy(getNativePtr());
        // Cleared after the native free so the finalizer skips it and later calls throw instead of
        // using a freed pointer.
        nativePtr = 0;
    }

    /**
     * Disconnects a connection from this Server.
     *
     * @param connection The Connection to close.
     * @param message The optional message to display to the user explaining
     *    the reason for the disconnection.
     * @param flags The optional flags for how to handle the disconnection. For
     *    instance, whether the Viewer should automatically reconnect.
     *
     * @see #disconnectAll disconnectAll()
     */
    public void disconnect(Connection connection, String message, Iterable<DisconnectFlags> flags) {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (connection == null) {
            throw new IllegalArgumentException("connection is a mandatory argument");
        }
        // The Connection is checked separately, since it can be destroyed while this Server is
        // still live.
        long connPtr = connection.getNativePtr();
        if (connPtr == 0) throw new Library.DestroyedObjectException();
        nativeDisconnect(getNativePtr(), connPtr, message, flags);
    }

    /**
     * Disconnects all active Viewer connections from this Server.
     *
     * @param message The message to display to the user explaining the reason
     *    for the disconnection.
     * @param flags The optional flags for how to handle the disconnection. For
     *    instance, whether the Viewer should automatically reconnect.
     *
     * @see #disconnect disconnect()
     */
    public void disconnectAll(String message, Iterable<DisconnectFlags> flags) {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        nativeDisconnectAll(getNativePtr(), message, flags);
    }

    /**
     * Enables or disables audio.
     *
     * @param enabled True to enable audio, false to disable.
     */
    public void enableAudio(boolean enabled) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // Native setters report failure as false; that becomes a VncException named after this
        // method.
        if (!nativeEnableAudio(getNativePtr(), enabled)) Library.throwVncException("Server.enableAudio()");
    }

    /**
     * Gets the {@link AnnotationManager} for this Server.
     *
     * @return The annotation manager for this Server.
     * @see Permissions#PERM_ANNOTATION
     * @see AnnotationManager
     */
    public AnnotationManager getAnnotationManager() throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // The manager field exists from construction; this check only confirms that native code
        // returns a non-zero manager for it.
        if (annotationManager.getNativePtr() == 0) Library.throwVncException("getAnnotationManager");
        return annotationManager;
    }

    /**
     * Gets the number of connections.
     *
     * @return The number of connections.
     */
    public int getConnectionCount() {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        return nativeGetConnectionCount(getNativePtr());
    }

    /**
     * Returns the connection handler for this Server.
     *
     */
    public ConnectionHandler getConnectionHandler() throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // A zero pointer from native code here means the handler could not be got, which is
        // reported as a VncException.
        if (connectionHandler.getNativePtr() == 0) Library.throwVncException("getConnectionHandler");
        return connectionHandler;
    }

    /**
     * Returns the {@link DisplayManager} for this Server.
     *
     * @return Returns the display manager for this Server.
     */
    public DisplayManager getDisplayManager() throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // Throws when native code returns no display manager rather than handing back a manager
        // with no native object.
        if (displayManager.getNativePtr() == 0) Library.throwVncException("getDisplayManager");
        return displayManager;
    }

    /**
     * Returns the encryption level currently in use by the Server for
     * the specified connection.
     *
     * @param connection The connection to get the encryption level for.
     *
     * @see EncryptionLevel
     */
    public EncryptionLevel getEncryptionLevel(Connection connection) {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (connection == null) {
            throw new IllegalArgumentException("connection is a mandatory argument");
        }
        long connPtr = connection.getNativePtr();
        if (connPtr == 0) throw new Library.DestroyedObjectException();
        // Native code returns the constant's name; valueOf throws IllegalArgumentException for a
        // name that matches no EncryptionLevel constant.
        return EncryptionLevel.valueOf(nativeGetEncryptionLevel(getNativePtr(), connPtr));
    }

    /**
     * Gets the idle timeout to be applied to new connections.
     */
    public int getIdleTimeout() {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        return nativeGetIdleTimeout(getNativePtr());
    }

    /**
     * Returns the {@link MessagingManager} for this Server.
     *
     * @return The messaging manager used to send and receive messages
     * to and from Viewers.
     */
    public MessagingManager getMessagingManager() throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // Throws when native code returns no messaging manager rather than returning one with no
        // native object.
        if (messagingManager.getNativePtr() == 0) Library.throwVncException("getMessagingManager");
        return messagingManager;
    }

    /**
     * Gets the peer address of a Viewer connection.
     *
     * @param connection The Connection to get the address for.
     *
     * @return Returns the peer address of a connected Viewer.
     */
    public String getPeerAddress(Connection connection) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (connection == null) {
            throw new IllegalArgumentException("connection is a mandatory argument");
        }
        long connPtr = connection.getNativePtr();
        if (connPtr == 0) throw new Library.DestroyedObjectException();

        String result = nativeGetPeerAddress(getNativePtr(), connPtr);
        // A null address from native code is the failure signal and becomes a VncException.
        if (result == null) Library.throwVncException("Server.getPeerAddress()");
        return result;
    }

    /**
     * Gets the permissions for a specified connection.
     *
     * @param connection The Connection to get the permissions for.
     *
     * @return The permissions for this connection.
     */
    public EnumSet<Permissions> getPermissions(Connection connection) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (connection == null) {
            throw new IllegalArgumentException("connection is a mandatory argument");
        }
        long connPtr = connection.getNativePtr();
        if (connPtr == 0) throw new Library.DestroyedObjectException();
        // The set comes straight from native code with no null or failure check here.
        return nativeGetPermissions(getNativePtr(), connPtr);
    }

    /**
     * Returns whether the VNC Server Agent is ready.
     *
     * @return True if the Agent is ready.
     */
    public boolean isAgentReady() {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        return nativeIsAgentReady(getNativePtr());
    }

    /**
     * Sets the blacklist used to throttle connections from a peer address.
     *
     * @param maxAttempts The maximum number of attempts allowed before a
     *    peer address is restricted.
     * @param window The time window over which attempts are counted.
     */
    public void setBlacklist(int maxAttempts, int window) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // The second argument goes to a native parameter named disablePeriodMins.
        if (!nativeSetBlacklist(getNativePtr(), maxAttempts, window)) Library.throwVncException("Server.setBlacklist()");
    }

    /**
     * Sets the {@link AgentCallback} for the Server.
     *
     * @param cb The AgentCallback for the Server.
     */
    public void setAgentCallback(AgentCallback cb) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetAgentCallback(getNativePtr(), cb)) Library.throwVncException("Server.setAgentCallback()");
    }

    /**
     * Sets the method used by the Server to capture the screen.
     *
     * @param method The {@link CaptureMethod} to set.
     *     This can be either {@link CaptureMethod#CAPTURE_OPTIMAL}
     *     or {@link CaptureMethod#CAPTURE_FALLBACK}
     *
     */
    public void setCaptureMethod(CaptureMethod method) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetCaptureMethod(getNativePtr(), method)) Library.throwVncException("Server.setCaptureMethod()");
    }

    /**
     * Sets the callback for connects and disconnects from Viewers.
     *
     * @param cb The connection callback for the Server.
     *
     */
    public void setConnectionCallback(ConnectionCallback cb) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetConnectionCallback(getNativePtr(), cb)) Library.throwVncException("Server.setConnectionCallback()");
    }

    /**
     * Sets the encryption level used by the VNC Server.
     *
     * @param level The encryption level for the Server.
     *
     */
    public void setEncryptionLevel(EncryptionLevel level) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetEncryptionLevel(getNativePtr(), level)) Library.throwVncException("Server.setEncryptionLevel()");
    }

    /**
     * Sets the VNC friendly name for the VNC Server.
     *
     * @param name The friendly name for the Server.
     *
     */
    public void setFriendlyName(String name) {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        // No return value comes back from native code, so a failure here cannot be reported.
        nativeSetFriendlyName(getNativePtr(), name);
    }

    /**
     * Sets the idle timeout to be applied to new connections.
     *
     * @param idleTimeout The idle timeout for new connections.
     */
    public void setIdleTimeout(int idleTimeout) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetIdleTimeout(getNativePtr(), idleTimeout)) Library.throwVncException("Server.setIdleTimeout()");
    }

    /**
     * Sets the {@link InputEventsCallback} for
     * mouse and keyboard input events.
     *
     * @param cb The InputEventsCallback object to pass to the Server.
     */
    public void setInputEventsCallback(InputEventsCallback cb) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetInputEventsCallback(getNativePtr(), cb)) Library.throwVncException("Server.setInputEventsCallback()");
    }

    /**
     * Set permissions on a connection.
     *
     * <p>The {@code perms} parameter represents the permission.
     *
     * @param connection The connection.
     * @param perms The permissions for the connection.
     *
     */
    public void setPermissions(Connection connection, Iterable<Permissions> perms)
                               throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (connection == null) {
            throw new IllegalArgumentException("connection is a mandatory argument");
        }
        long connPtr = connection.getNativePtr();
        if (connPtr == 0) throw new Library.DestroyedObjectException();
        // A false result from native code means the permissions were not applied; it becomes a
        // VncException.
        if (!nativeSetPermissions(getNativePtr(), connPtr, perms)) {
            Library.throwVncException("Server.setPermissions()");
        }
    }

    /**
     * Registers an instance of {@link SecurityCallback} with the VNC Server.
     *
     * @param cb The security callback for the Server.
     *
     */
    public void setSecurityCallback(SecurityCallback cb) throws Library.VncException {
        if (getNativePtr() == 0) throw new Library.DestroyedObjectException();
        if (!nativeSetSecurityCallback(getNativePtr(), cb)) Library.throwVncException("Server.setSecurityCallback()");
    }

    // ---- Admin methods

    private native long nativeCreate(String backend);
    private native long nativeCreateService(String backend);
    private native long nativeCreateAndroid(Object context, Object projection);
    private native void nativeDestroy(long ptr);

    // ---- Get methods

    private native long nativeGetAnnotationManager(long ptr);
    private native int nativeGetConnectionCount(long ptr);
    private native long nativeGetConnectionHandler(long ptr);
    private native long nativeGetDisplayManager(long ptr);
    private native String nativeGetEncryptionLevel(long ptr, long connptr);
    private native int nativeGetIdleTimeout(long ptr);
    private native long nativeGetMessagingManager(long ptr);
    private native String nativeGetPeerAddress(long ptr, long connptr);
    private native EnumSet<Permissions> nativeGetPermissions(long ptr, long connptr);
    private native boolean nativeIsAgentReady(long ptr);

    // ---- Set and do methods

    private native boolean nativeSetAgentCallback(long ptr, AgentCallback cb);
    /**
     * The flags go to native code as an Iterable; nothing in this file converts or checks them.
     */
    private native void nativeDisconnect(long ptr, long connptr, String msg, Iterable<DisconnectFlags> flags);
    private native void nativeDisconnectAll(long ptr, String msg, Iterable<DisconnectFlags> flags);
    private native boolean nativeEnableAudio(long ptr, boolean enabled);
    private native boolean nativeSetBlacklist(long ptr, int maxAttempts, int disablePeriodMins);
    private native boolean nativeSetCaptureMethod(long ptr, CaptureMethod method);
    private native boolean nativeSetConnectionCallback(long ptr, ConnectionCallback cb);
    private native boolean nativeSetEncryptionLevel(long ptr, EncryptionLevel level);
    private native void nativeSetFriendlyName(long ptr, String name);
    private native boolean nativeSetIdleTimeout(long ptr, int idleTimeout);
    private native boolean nativeSetInputEventsCallback(long ptr, InputEventsCallback cb);
    private native boolean nativeSetPermissions(long ptr, long connptr, Iterable<Permissions> perms);
    private native boolean nativeSetSecurityCallback(long ptr, SecurityCallback cb);

    // ---- Sub-module instances

    private final AnnotationManager annotationManager = new AnnotationManagerImpl();
    private final ConnectionHandler connectionHandler = new ConnectionHandlerImpl();
    private final DisplayManager displayManager = new DisplayManagerImpl();
    private final MessagingManager messagingManager = new MessagingManagerImpl();

    // ---- Finalizer

    @Override
    protected void finalize() {
        // Frees the native object only if it was neither destroyed nor taken, so the check in
        // destroy() never throws from here.
        if (nativePtr != 0) destroy();
    }
}
