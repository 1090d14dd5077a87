/*
 * Holds one process-wide fixed thread pool, created when the class loads and shared by every
 * caller of getInstance.
 */
package com.meltenix.imagepicker.dbHelper.threadpools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解密任务线程池
 */
public class ThreadPoolMgr {
    private static final ThreadPoolMgr sInstance = new ThreadPoolMgr();
    /**
     * Size is the core count but at least two: 8 cores give 8 threads and 1 core gives 2; extra
     * tasks wait in the queue.
     */
    private final ExecutorService mThreadPool =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static ThreadPoolMgr getInstance() {
        return sInstance;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }
}
