package com.lantarex.vncsdk;

import com.lantarex.vncsdk.Library.VncException;

import static com.lantarex.vncsdk.Library.throwVncException;

/**
 * Sets the store used by the SDK for its persistent data.
 *
 * There is a choice of stores to use:
 * <ul>
 * <li> File-based Store
 * <li> Registry-based Store
 * <li> Custom Store
 * </ul>
 */
public final class DataStore {
  /** Callbacks for custom stores. */
  public interface Callback {
    /**
     * Requests a stored data buffer.
     * @param key The key identifying which data buffer to retrieve.
     * @return The stored data buffer.
     */
    DataBuffer get(String key);

    /**
     * Requests that a data buffer is stored.
     * @param key The key identifying which data buffer to store.
     * @param value The data to store.
     */
    void put(String key, ImmutableDataBuffer value);
  }

  static {
    // Loads the native library before any static native method is called.
    Library.ensureLoaded();
  }

  /**
   * Creates a store that gets and puts data through the given callback.
   * @throws VncException if the store is not created successfully.
   */
  public static void createCustomStore(Callback callback) throws VncException {
    // The native side reports failure as false, which is raised as a VncException naming this
    // method.
    if (!nativeCreateCustomStore(callback)) {
      throwVncException("DataStore.createCustomStore()");
    }
  }

  /**
   * Creates a file-based store.
   * @param subdirName The location in which data is stored.
   * @throws VncException if the store is not created successfully.
   */
  public static void createFileStore(String subdirName) throws VncException {
    // Failure is reported by a false result from native code, not by an exception.
    if (!nativeCreateFileStore(subdirName)) {
      throwVncException("DataStore.createFileStore()");
    }
  }

  /**
   * Creates a Registry-based Store.
   * @param keyId The registry key in which data is stored.
   * @throws VncException if the store is not created successfully.
   */
  public static void createRegistryStore(String keyId) throws VncException {
    // The key identifier is passed to native code as is; a false result becomes a VncException.
    if (!nativeCreateRegistryStore(keyId)) {
      throwVncException("DataStore.createRegistryStore()");
    }
  }

  /**
   * Destroys the current store.
   */
  public static void destroyStore() {
    // Native code holds the store itself, so this class keeps no state to reset after destroying
    // it.
    nativeDestroyStore();
  }

  // This class is non-instantiable. There are no member variables, so
  // there is no need to override finalize() to release native resources.
  private DataStore() {}

  // ----------- Private methods ---------------

  private static native boolean nativeCreateCustomStore(Callback callback);
  private static native boolean nativeCreateFileStore(String subdirName);
  private static native boolean nativeCreateRegistryStore(String keyId);
  private static native void nativeDestroyStore();
}
