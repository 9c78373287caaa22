/*
 * Checks both buttons of PrivSpacGuideActivity. The right button requires sign-in before it opens
 * SafeLockActivity and records that the guide was seen. The left button opens the info page URL
 * with no account needed.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.support.AgreementType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivSpacGuideActivityTest {

    @Test
    public void tryItAsksForSignInThenOpensTheLock() {
        PrivSpacGuideActivity guide = start(PrivSpacGuideActivity.class, null);
        guide.findViewById(R.id.bt_make_right).performClick();
        // Signed out, the right button opens LoginActivity, named by class string, and the guide
        // stays open so the tap can be repeated after sign-in.
        assertEquals("com.cw.super_.core.LoginActivity", next(guide).getComponent().getClassName());
        assertFalse(guide.isFinishing());
        assertTrue(flag("SPKEY_ISLOOK_PRIV_SPAC_GUIDE"));

        // With a user saved, the same button now goes to SafeLockActivity and the guide finishes.
        AccountPrefs.getInstance().saveUser(app(), "7", "token", "13800138000", "user");
        guide.findViewById(R.id.bt_make_right).performClick();
        assertEquals(SafeLockActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void learnMoreOpensTheInfoPageSignedOut() {
        PrivSpacGuideActivity guide = start(PrivSpacGuideActivity.class, null);
        guide.findViewById(R.id.bt_make_left).performClick();
        assertEquals(AgreementType.PRIV_SPACE_INFO_URL, next(guide).getStringExtra("url"));
    }
}
