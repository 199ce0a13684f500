package cn.dratavik.icard.module.components.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted tasks one at a time, in submission order, on a single worker thread.
 */
public class SerialExecutor extends ThreadPoolExecutor {

    public SerialExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
