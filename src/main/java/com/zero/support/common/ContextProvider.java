/*
 * Returns the application Context from code that has no Context of its own, by asking
 * ActivityThread for the current application.
 */
package com.zero.support.common;

import android.app.ActivityThread;
import android.content.Context;

public class ContextProvider {

    /** The application. */
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
