/*
 * Holds the app's shared executors as static fields, created when the class is first loaded. There
 * are fixed pools of two threads for common, push and database work, a single thread for offline
 * sync, and a SerialExecutor. Each thread pool gets its threads from its own NamedThreadFactory.
 */
package cn.dratavik.icard.util;

import cn.dratavik.icard.module.components.executor.SerialExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool management, uniform planning managed application multithreading
 */
public final class ThreadPools {

    public static final ExecutorService commonPool = Executors.newFixedThreadPool(2,
            new NamedThreadFactory("common", false));
    /**
     * Push dedicated thread pool
     */
    public static final ExecutorService pushPool = Executors.newFixedThreadPool(2,
            new NamedThreadFactory("push", true));
    /**
     * Database operations dedicated thread pool
     */
    public static final ExecutorService databasePool = Executors.newFixedThreadPool(2,
            new NamedThreadFactory("database", true));
    /**
     * Offline synchronous program dedicated thread pool
     */
    public static final ExecutorService offlineSyncPool = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("offline_sync", true));
    /**
     * Serial executor
     */
    public static final ExecutorService serialPool = new SerialExecutor();

    private static final class NamedThreadFactory implements ThreadFactory {

        /**
         * There is one counter per factory, so thread numbering starts at 1 separately in each
         * pool.
         */
        private final AtomicInteger threadCount = new AtomicInteger(1);

        private final String namePrefix;
        private boolean highPriority = false;

        private NamedThreadFactory(String namePrefix, boolean highPriority) {
            this.namePrefix = namePrefix + "-pool-thread-";
            this.highPriority = highPriority;
        }

        @Override
        public final Thread newThread(Runnable r) {
            // Example: the second thread of the push pool is named "push-pool-thread-2".
            Thread t = new Thread(r, namePrefix + threadCount.getAndIncrement());

            // A new thread inherits daemon status from the thread that creates it; this forces
            // every pool thread to be non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            // The push, database and offline sync pools get maximum priority, and the common
            // pool's threads are set to normal priority.
            if (highPriority) {
                if (t.getPriority() != Thread.MAX_PRIORITY) {
                    t.setPriority(Thread.MAX_PRIORITY);
                }
            } else {
                if (t.getPriority() != Thread.NORM_PRIORITY) {
                    t.setPriority(Thread.NORM_PRIORITY);
                }
            }

            return t;
        }
    }
}
