package cn.dratavik.icard.util;

import java.util.concurrent.ExecutorService;

/**
 * Shared executor for small background jobs of views; the same pool as ThreadPools.commonPool.
 */
public final class ThreadPool {

    public static final ExecutorService executor = ThreadPools.commonPool;

    private ThreadPool() {
    }
}
