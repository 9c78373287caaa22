package com.cw.super_;

/**
 * Process-wide flags.
 */
public class AppState {
    /** When set, the main screen kills the process after a back-press exit. */
    public static boolean killOnDestroy;
}
