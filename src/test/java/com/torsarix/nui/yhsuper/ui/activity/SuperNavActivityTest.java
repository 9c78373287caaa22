/*
 * Tests the guide page, which plays a Lottie animation, fills its button and then opens the main
 * screen. filledButton loads the guide.json composition first, builds the page and steps the main
 * looper in 100 ms slices until the button reads "开启使用", with a limit of 40 steps. After that, one
 * test waits three seconds and expects the page to be finishing, the "nav" flag to be set in the
 * "hello" preferences, and MainActivity to be started. The other test also taps the button and
 * requires MainActivity to be started only once.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.airbnb.lottie.LottieCompositionFactory;
import com.android.app.resource.R;
import com.cw.super_.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SuperNavActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private TextView filledButton() {
        // Loads the asset on the test thread; Lottie caches it by asset name, so a later load of
        // the same file can come from the cache.
        LottieCompositionFactory.fromAssetSync(app, "guide.json");
        Activity activity = Robolectric.buildActivity(SuperNavActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.rg_button);
        // The limit is 40 × 100 ms = 4 s of simulated time, and the loop stops early once the text
        // matches.
        for (int i = 0; i < 40 && !"开启使用".contentEquals(button.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("开启使用", button.getText().toString());
        return button;
    }

    @Test
    public void guideFillsThenOpensTheMainScreen() {
        Activity activity = (Activity) filledButton().getContext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        // Mode 0 is Context.MODE_PRIVATE.
        assertTrue(app.getSharedPreferences("hello", 0).getBoolean("nav", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapAndTimerOpenTheMainScreenOnce() {
        filledButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so null here proves that the tap
        // and the timer together started MainActivity only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
