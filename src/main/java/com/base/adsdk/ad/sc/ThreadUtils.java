package com.base.adsdk.ad.sc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for analytics sends, so events go out one at a time in order.
 */
public class ThreadUtils {
    private static final ExecutorService SENSOR_HIT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sensorHit");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInSensorHitThread(Runnable runnable) {
        SENSOR_HIT_EXECUTOR.execute(runnable);
    }
}
