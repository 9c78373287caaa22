/*
 * Checks that ArticleCommentActivity, started with an id extra and a toolbar extra for a signed-in
 * account, shows the toolbar extra as its title and stays open. The account is saved through
 * AccountPrefs before the activity is built, so a signed-in user is already in place when its
 * lifecycle begins.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleCommentActivityTest {

    @Test
    public void opensWithTheGivenTitleForTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before buildActivity so the account is stored by the time onCreate runs.
        AccountPrefs.getInstance().saveUser(app, "u1", "token-1", "13800000000", "小明");
        Intent intent = new Intent(app, ArticleCommentActivity.class).putExtra("id", "7").putExtra("toolbar", "评 论");
        // setup() runs create, start, post-create, resume and visible, so the toolbar text is
        // already set when it is read.
        Activity activity = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
        assertEquals("评 论", ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
