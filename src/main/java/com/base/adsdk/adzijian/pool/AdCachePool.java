/*
 * Holds three thread pools for ad cache loading in one lazily created instance, built with
 * double-checked locking on the class. initCachePool has three fixed threads, a queue of 250, and
 * WaitRejectHandler for overflow. fullCachePool and istCachePool each get their own five-thread
 * pool from networkExecutor.
 */
package com.base.adsdk.adzijian.pool;

import com.base.adsdk.adzijian.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdCachePool {

    public ThreadPoolExecutor initCachePool;

    public ThreadPoolExecutor fullCachePool;

    public ThreadPoolExecutor istCachePool;

    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    static volatile AdCachePool adCachePool;

    public static AdCachePool getInstance() {
        if (adCachePool == null) {
            synchronized (AdCachePool.class) {
                if (adCachePool == null) {
                    adCachePool = new AdCachePool();
                }
            }
        }
        return adCachePool;
    }

    /**
     * Core and maximum size are both 5, so the 3-second keep-alive does not shrink the pool. Once
     * 300 tasks are queued and all threads are busy, DiscardOldestPolicy silently drops the oldest
     * queued task. Every thread is named "adNum".
     */
    private static ThreadPoolExecutor networkExecutor(){
        return new ThreadPoolExecutor(5, 5, 3, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(300),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r,"adNum");
                    }
                },
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private AdCachePool() {
        Log.d("adSdk thread initNum:3");
        if (initCachePool == null) {
            initCachePool = new ThreadPoolExecutor(3, 3, 3, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(250), new WaitRejectHandler());
        }
        if (fullCachePool == null) {
            fullCachePool = networkExecutor();
        }
        if(istCachePool==null){
            istCachePool = networkExecutor();
        }
    }
}
