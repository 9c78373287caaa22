/*
 * One process-wide flag, unsynchronised, and false again after a process restart.
 */
package com.cw.super_.common;

/**
 * Whether the clone being started came from a deep link (set by the main screen).
 */
public class AloneLaunchState {
    public static boolean launchFromUri;
}
