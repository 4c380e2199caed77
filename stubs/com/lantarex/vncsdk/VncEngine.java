/*
 * STAND-IN: a plain replacement for the VNC SDK's native engine (libvncsdk), which can't be had
 * here. With the Shadow* classes beside it, Robolectric routes the SDK binding's native methods to
 * it. It keeps the file store, hands out handles for servers, their connection handlers and cloud
 * listeners, keeps the callbacks it is given and calls them on the looper of the thread that made
 * the object, as the engine's event loop would. It captures no screen and opens no network.
 *
 * The public methods are the engine's side of a viewer, for tests and runs to call: a viewer
 * connects through a listener, leaves, sends a key or pointer event, and a listener fails.
 */
package com.lantarex.vncsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
public final class VncEngine {

    static final int MAJOR = 1, MINOR = 9, PATCH = 0, BUILD = 44955;

    static final class ServerState {
        final Server server;
        final Handler handler = handlerOfThisThread();
        final long connectionHandlerPtr = nextHandle.getAndIncrement();
        final Set<Connection> connections = new HashSet<>();
        String friendlyName;
        Server.ConnectionCallback connectionCallback;
        Server.SecurityCallback securityCallback;
        Server.InputEventsCallback inputEventsCallback;

        ServerState(Server server) {
            this.server = server;
        }
    }

    static final class ListenerState {
        final CloudListener listener;
        final String cloudAddress;
        final ServerState server;
        final CloudListener.Callback callback;
        final Handler handler = handlerOfThisThread();

        ListenerState(CloudListener listener, String cloudAddress, ServerState server, CloudListener.Callback callback) {
            this.listener = listener;
            this.cloudAddress = cloudAddress;
            this.server = server;
            this.callback = callback;
        }
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);
    static final Map<Long, ServerState> servers = new HashMap<>();
    static final Map<Long, ListenerState> listeners = new HashMap<>();
    static volatile String lastError;
    static volatile String storePath;

    private VncEngine() {}

    // ---- what the shadows ask of the engine

    static synchronized long createServer(Server server) {
        long handle = nextHandle.getAndIncrement();
        servers.put(handle, new ServerState(server));
        return handle;
    }

    static synchronized ServerState server(long handle) {
        return servers.get(handle);
    }

    static synchronized ServerState serverOfConnectionHandler(long connectionHandlerPtr) {
        for (ServerState state : servers.values()) {
            if (state.connectionHandlerPtr == connectionHandlerPtr) return state;
        }
        return null;
    }

    static synchronized long createListener(CloudListener listener, String cloudAddress, long connectionHandlerPtr,
                                            CloudListener.Callback callback) {
        ServerState server = serverOfConnectionHandler(connectionHandlerPtr);
        if (server == null || callback == null || cloudAddress == null || cloudAddress.isEmpty()) {
            lastError = "InvalidArgument";
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        ListenerState state = new ListenerState(listener, cloudAddress, server, callback);
        listeners.put(handle, state);
        // The engine reaches the cloud and reports the listener online from its event loop.
        state.handler.post(() -> {
            if (isLive(state)) state.callback.listeningStatusChanged(listener, CloudListener.Status.STATUS_ONLINE);
        });
        return handle;
    }

    static synchronized void destroyListener(long handle) {
        listeners.remove(handle);
    }

    static synchronized void destroyServer(long handle) {
        ServerState state = servers.remove(handle);
        if (state != null) listeners.values().removeIf(listener -> listener.server == state);
    }

    private static synchronized boolean isLive(ListenerState state) {
        return listeners.containsValue(state);
    }

    private static Handler handlerOfThisThread() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    // ---- what a test or a run can look at

    /** The file store's path, or null while there is none. */
    public static String storePath() {
        return storePath;
    }

    public static synchronized boolean isLive(Server server) {
        return stateOf(server) != null;
    }

    public static synchronized String friendlyName(Server server) {
        return stateOf(server).friendlyName;
    }

    public static synchronized boolean isLive(CloudListener listener) {
        return stateOf(listener) != null;
    }

    public static synchronized String cloudAddress(CloudListener listener) {
        return stateOf(listener).cloudAddress;
    }

    private static ServerState stateOf(Server server) {
        for (ServerState state : servers.values()) if (state.server == server) return state;
        return null;
    }

    private static ListenerState stateOf(CloudListener listener) {
        for (ListenerState state : listeners.values()) if (state.listener == listener) return state;
        return null;
    }

    // ---- the engine's side of a viewer

    /**
     * A viewer at peerAddress connects through the listener: the listener's filter, then the
     * server's security questions. Returns the new connection, or null when the viewer is refused.
     */
    public static Connection connectViewer(CloudListener listener, String peerAddress, String userName, String password) {
        ListenerState state = liveState(listener);
        return onLoop(state.handler, () -> {
            if (!state.callback.filterConnection(listener, peerAddress)) return null;
            ServerState server = state.server;
            Connection connection = new Connection(nextHandle.getAndIncrement());
            Server.SecurityCallback security = server.securityCallback;
            if (security != null) {
                if (security.isUserNameRequired(server.server, connection) && userName == null) return null;
                if (security.isPasswordRequired(server.server, connection) && password == null) return null;
                Iterable<Server.Permissions> permissions =
                        security.authenticateUser(server.server, connection, userName, password);
                if (permissions == null || !permissions.iterator().hasNext()) return null;
                if (!security.verifyPeer(server.server, connection, peerAddress, null)) return null;
            }
            synchronized (VncEngine.class) {
                server.connections.add(connection);
            }
            if (server.connectionCallback != null) server.connectionCallback.connectionStarted(server.server, connection);
            return connection;
        });
    }

    /** The viewer of this connection leaves. */
    public static void disconnectViewer(Server server, Connection connection) {
        ServerState state = liveState(server);
        onLoop(state.handler, () -> {
            boolean known;
            synchronized (VncEngine.class) {
                known = state.connections.remove(connection);
            }
            if (known && state.connectionCallback != null) state.connectionCallback.connectionEnded(server, connection);
            return null;
        });
    }

    /** A viewer presses or releases a key; returns what the server's input callback answered. */
    public static boolean sendKey(Server server, int keysym, boolean down) {
        ServerState state = liveState(server);
        return onLoop(state.handler, () ->
                state.inputEventsCallback != null && state.inputEventsCallback.keyEventCallback(server, keysym, down));
    }

    /** A viewer moves the pointer; returns what the server's input callback answered. */
    public static boolean sendPointer(Server server, int x, int y, int buttonMask) {
        ServerState state = liveState(server);
        return onLoop(state.handler, () -> state.inputEventsCallback != null
                && state.inputEventsCallback.pointerEventCallback(server, x, y, buttonMask, false));
    }

    /** The listener loses the cloud: its callback hears of the failure. */
    public static void failListener(CloudListener listener, String error, int retryTimeSecs) {
        ListenerState state = liveState(listener);
        onLoop(state.handler, () -> {
            state.callback.listeningFailed(listener, error, retryTimeSecs);
            return null;
        });
    }

    private static synchronized ServerState liveState(Server server) {
        ServerState state = stateOf(server);
        if (state == null) throw new Library.DestroyedObjectException();
        return state;
    }

    private static synchronized ListenerState liveState(CloudListener listener) {
        ListenerState state = stateOf(listener);
        if (state == null) throw new Library.DestroyedObjectException();
        return state;
    }

    private static <T> T onLoop(Handler handler, Callable<T> work) {
        try {
            if (handler.getLooper().isCurrentThread()) return work.call();
            FutureTask<T> task = new FutureTask<>(work);
            handler.post(task);
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("The engine's event loop failed", e);
        }
    }
}
