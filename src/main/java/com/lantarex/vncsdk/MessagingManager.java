package com.lantarex.vncsdk;

/** A class to manage arbitrary data to and from a Connection.
  *
  * An instance of this object provides a mechanism to send arbitrary data between a Server and Viewer.
  *
  * Optionally the data may be sent to a particular Connection, or all connections.
  */
public abstract class MessagingManager {
    /** Listens for received messages.
      */
    public static interface Callback {
        /** Method which is called when a message is received by the callback listener.
          *
          * @param messagingManager The MessagingManager instance on which the message was received.
          * @param connection The Connection that the message was sent from, or null.
          * @param data The data contained in the message.
          */
        void messageReceived(MessagingManager messagingManager, Connection connection, ImmutableDataBuffer data);
    }

    /**
     * A null target sends handle 0, which addresses all connections.
     */
    public void sendMessage(byte[] data, Connection targetConnection) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        long /*uintptr_t*/ targetConnectionHandle = 0;
        if (targetConnection != null) {
            targetConnectionHandle = targetConnection.getNativePtr();
            // A destroyed connection also has handle 0. It must be rejected here, or a message
            // meant for one connection would go to all of them.
            if (targetConnectionHandle == 0) {
                throw new Library.DestroyedObjectException();
            }
        }
        // data is not checked in Java before it is handed to native code.
        boolean okRet = nativeSendMessage(getNativePtr(), data, targetConnectionHandle);
        if (!okRet) {
            Library.throwVncException("MessagingManager.sendMessage()");
        }
    }

    public void setCallback(Callback callback) throws Library.VncException {
        if (getNativePtr() == 0) {
            throw new Library.DestroyedObjectException();
        }
        // The callback object is passed to native code as is. Failure is reported through the last
        // native error.
        boolean okRet = nativeSetCallback(getNativePtr(), callback);
        if (!okRet) {
            Library.throwVncException("MessagingManager.setCallback()");
        }
    }

    static {
        Library.ensureLoaded();
    }

    abstract long getNativePtr();
    MessagingManager() {
    }

    private native boolean nativeSendMessage(/*uintptr_t*/ long thisPtr,  byte[] data,  /*uintptr_t*/ long targetConnection);
    private native boolean nativeSetCallback(/*uintptr_t*/ long thisPtr,  Callback callback);

}
