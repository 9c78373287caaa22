/*
 * Static helpers shared by the lock and settings screen tests. start builds an activity with
 * optional extras, and draw turns a digit string into a single touch stroke across a 3x3 pad. The
 * other helpers read back toasts, PrefsStore values and the next started activity. Each helper
 * that triggers UI work calls idle afterwards, so posted callbacks have run before assertions.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cw.super_.core.common.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the lock screens' tests. */
class LockTestSupport {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> cls, Intent extras) {
        Intent intent = new Intent(app(), cls);
        // Null extras mean a plain launch. putExtras copies the extras onto this explicit intent,
        // so its component stays cls.
        if (extras != null) intent.putExtras(extras);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains the main looper so that work posted during creation has finished before the
        // caller looks at views.
        idle();
        return activity;
    }

    /** Touches the cells of the pattern (digits 0-8, row by row) in one stroke. */
    static void draw(View pad, String pattern) {
        // Robolectric leaves the pad unmeasured, so it gets a 300x300 frame. With width 0 the cell
        // size would be 0 and every touch would land at 0,0.
        if (pad.getWidth() == 0) pad.layout(0, 0, 300, 300);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        // Centres a square 3x3 grid inside the pad. For 300x300 the cell is 100 and both offsets
        // are 0.
        float ox = (pad.getWidth() - 3 * cell) / 2, oy = (pad.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < pattern.length(); k++) {
            int i = pattern.charAt(k) - '0';
            // Digit i is column i%3 and row i/3, touched at the cell centre. For 300x300, digit 5
            // gives x=250 and y=150.
            float x = ox + cell * (i % 3 + 0.5f), y = oy + cell * (i / 3 + 0.5f);
            // The first digit is ACTION_DOWN and the rest are ACTION_MOVE, all with one timestamp,
            // so the pad sees one continuous gesture.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // ACTION_UP at the last point ends the stroke, so a one-digit pattern sends DOWN then
            // UP. An empty pattern sends no events at all.
            if (k == pattern.length() - 1) pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String pref(String key) {
        return PrefsStore.getString(app(), key);
    }

    static boolean flag(String key) {
        return PrefsStore.getBoolean(app(), key);
    }

    /**
     * Pops the oldest unconsumed started intent, or returns null when there is none, so repeated
     * calls walk through the starts in order.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
