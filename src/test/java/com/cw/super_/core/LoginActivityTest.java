/*
 * Robolectric tests of LoginActivity against BackendServer: a full sign-in reached through
 * LoginGate, backing out of the screen, and a refused password. Each test starts the server in
 * setUp. tearDown clears LoginState's continue-login flag, which is global through a static call,
 * so it cannot leak into the next test.
 */
package com.cw.super_.core;

import static com.android.app.resource.TestSupport.idle;
import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.app.resource.R;
import com.cw.super_.app.common.LoginState;
import com.selrinor.da.nui.module.login.LoginGate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        LoginState.setContinueLogin(false);
    }

    /**
     * Builds the screen from the given intent, types the phone number and password, and taps
     * login. The reply arrives later, so callers must wait.
     */
    private static LoginActivity signIn(Intent intent, String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText(pwd);
        a.findViewById(R.id.bt_login).performClick();
        return a;
    }

    @Test
    public void signIn_storesUserAndDeliversResult() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc12345");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] continued = {false};
        // LoginGate is a Kotlin object whose callback returns Unit, so the Java lambda returns
        // Unit.INSTANCE. It writes into an array because a lambda can only change captured state
        // through an object.
        LoginGate.INSTANCE.login(caller, () -> {
            continued[0] = true;
            return Unit.INSTANCE;
        });
        // LoginGate only records the LoginActivity start. The test takes that intent, adds the
        // action and url extras, and launches the screen itself.
        Intent intent = shadowOf(caller).getNextStartedActivity()
                .putExtra("action", "to_startup_continue").putExtra("url", "http://127.0.0.1/page?");

        LoginActivity a = signIn(intent, phone, "abc12345");
        // Sign-in finishes on another thread, so the test polls until the callback has run.
        waitFor(() -> continued[0]);

        AccountPrefs prefs = AccountPrefs.getInstance();
        assertTrue(continued[0]);
        assertTrue(a.isFinishing());
        assertEquals(phone, prefs.getPhone(app));
        assertFalse(prefs.getUid(app).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The token handed back in the result must be the same access token that was just stored.
        assertEquals(prefs.getAccessToken(app), shadowOf(a).getResultIntent().getStringExtra("token"));
        assertEquals("http://127.0.0.1/page?", shadowOf(a).getResultIntent().getStringExtra("url"));
        // The sign-in must also broadcast the package name plus ".action.startup.continue".
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".action.startup.continue").equals(i.getAction())));
    }

    @Test
    public void backingOut_dropsThePendingCallback() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = {false};
        LoginGate.INSTANCE.login(caller, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Backing out and pausing leaves a pending callback. A user saved afterwards, with the
        // looper idled, must not run it.
        login.get().onBackPressed();
        login.pause();
        AccountPrefs.getInstance().saveUser(app, "u1", "token-1", "13800000000", "u");
        idle();
        assertFalse(ran[0]);
    }

    @Test
    public void wrongPassword_isRefused() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc12345");
        // A plain intent without LoginGate: the password differs from the registered one, so the
        // server refuses it.
        LoginActivity a = signIn(new Intent(app, LoginActivity.class), phone, "abc99999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast says the phone number or password is wrong. The screen stays open, and no user
        // is stored.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(AccountPrefs.getInstance().isLoggedIn(app));
    }
}
