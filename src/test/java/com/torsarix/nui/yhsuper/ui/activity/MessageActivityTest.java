/*
 * Checks MessageActivity's toolbar title, that its back arrow is visible and finishes the
 * activity, and that the loading GIF ends up in its image view. The GIF check polls with waitFor,
 * since the drawable is not required to be present right after setup().
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void showsTitleAndBackArrowFinishes() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("消 息", ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString());
        View back = activity.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingGifGoesIntoItsView() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ImageView gif = activity.findViewById(R.id.iv_loadGIF);
        // Polls until the view holds a Glide GifDrawable. Any other drawable, such as a static
        // placeholder, does not satisfy the check.
        waitFor(() -> gif.getDrawable() instanceof GifDrawable);
    }
}
