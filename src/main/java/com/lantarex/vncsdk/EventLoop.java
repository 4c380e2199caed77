package com.lantarex.vncsdk;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.nio.channels.spi.AbstractSelector;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/** This class provides methods for managing the LantaRex event loop.
 *
 * runOnLoop() and stop() may be called from another thread while run() is executing.
 */
public final class EventLoop {
    /** Invoke the integrated LantaRex event loop.
     *
     * This enters the LantaRex event loop and remains in it until one of the following occurs:
     *
     * - Another thread calls stop.
     * - An external event causes the loop to exit.
     * - The calling thread is interrupted; InterruptedException is thrown in this case.
     * - An unrecoverable error is encountered
     *
     * Runnables queued with runOnLoop() are executed on the calling thread.
     */
    public static void run() throws InterruptedException {
        try {
            // begin() installs the interrupt hook. If the thread is interrupted while it is inside
            // the loop, InterruptHandler.wakeup() is called, which makes nativeRun() return.
            ih.registerStart();

            // Thread.interrupted() clears the flag as it tests it, so the interrupt is reported
            // once, as InterruptedException.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // getAndSet(false) consumes the stop request. A stop() made before run() makes that
            // run() return without entering nativeRun(), and the next run() starts with the flag
            // clear.
            while (!stopLoop.getAndSet(false)) {
                // Returns whenever wakeup() is called. The interrupt flag, the work queue and the
                // stop flag are checked again after each return.
                nativeRun();

                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                Runnable task;
                // Drains every queued task before the next nativeRun(). If a task throws, run()
                // ends and the remaining tasks stay queued for a later run().
                while ((task = workQueue.poll()) != null) {
                    task.run();
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                }
            }
        } finally {
            shouldStop();
            // Runs in finally so the interrupt hook is removed however run() exits, including by a
            // task's exception.
            ih.registerEnd();
        }
    }

    /** Schedules a Runnable that will then be executed on the event loop.
     *
     * This can be used to execute code on the event loop thread without blocking this thread.
     *
     * Thread safety: This method is thread safe.
     *
     * @param task   A Runnable object.
     */
    public static void runOnLoop(Runnable task) {
        Objects.requireNonNull(task);
        // The task is queued before the wakeup, so the loop finds it once nativeRun() returns.
        workQueue.add(task);
        wakeup();
    }

    /** Stops the integrated LantaRex event loop.
     *
     * Calling stop will cause run to exit on its current iteration.
     *
     * Thread safety: This method is thread safe.
     */
    public static void stop() {
        // The flag is set before the wakeup, so the loop condition sees it as soon as nativeRun()
        // returns.
        stopLoop.set(true);
        wakeup();
    }

    /** Checks whether this library is currently set to stop.
     *
     * @return Returns true if this library is currently set to stop.
     */
    public static boolean shouldStop() {
        return nativeShouldStop();
    }

    /** Wakes up the integrated event loop.
     *
     * Wakeup is most useful when another thread is blocked within run() and the caller wishes
     * to perform an action requiring the event loop on that blocked thread.
     */
    private static void wakeup() {
        // This only makes nativeRun() return. Whether the loop keeps going is decided by stopLoop
        // in run().
        nativeStop();
    }

    /* InterruptHandler intercepts interruptions and translates them to wakeup()
    calls. AbstractSelector is used because it already provides the
    interruption hook through begin() and end(). */
    private static class InterruptHandler extends AbstractSelector {
        public InterruptHandler() {
            // No SelectorProvider is needed, because every selection operation below throws.
            super(null);
        }

        public void registerStart() {
            begin();
        }

        public void registerEnd() {
            end();
        }

        /* Called when the thread inside begin()/end() is interrupted */

        @Override
        public Selector wakeup() {
            // Runs on the interrupting thread, not the loop thread.
            EventLoop.wakeup();
            return this;
        }

        @Override
        protected void implCloseSelector() {
        }

        /**
         * Only the begin()/end() interrupt hook is used. Any attempt to use this as a real
         * selector fails.
         */
        @Override
        protected SelectionKey register(AbstractSelectableChannel ch, int ops,
                                        Object att) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Set<SelectionKey> keys() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int select() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int select(long timeout) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int selectNow() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Set<SelectionKey> selectedKeys() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Consumed and reset by run(). set(true) by stop() from any thread.
     */
    private static final AtomicBoolean stopLoop = new AtomicBoolean();
    private static final InterruptHandler ih = new InterruptHandler();
    private static final ConcurrentLinkedQueue<Runnable> workQueue = new ConcurrentLinkedQueue<>();

    static {
        Library.ensureLoaded();
    }

    /** Makes the native loop return from nativeRun().
     */
    private static native void nativeStop();

    private static native boolean nativeShouldStop();

    /** Runs the native event loop until it is woken up or stopped.
     */
    private static native void nativeRun();

    private EventLoop() { }
}
