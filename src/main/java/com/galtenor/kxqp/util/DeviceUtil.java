/*
 * init() sets one static flag from the runtime, and isSlowDevice only reads it.
 */
package com.galtenor.kxqp.util;

/**
 * Rough device class, worked out once in init().
 */
public class DeviceUtil {
    private static boolean slowDevice;

    public static void init() {
        Runtime runtime = Runtime.getRuntime();
        // Slow means fewer than 4 cores or a heap limit under 256 MiB. Before init() runs, the
        // flag is false.
        slowDevice = runtime.availableProcessors() < 4 || runtime.maxMemory() < 256L * 1024 * 1024;
    }

    public static boolean isSlowDevice() {
        return slowDevice;
    }
}
