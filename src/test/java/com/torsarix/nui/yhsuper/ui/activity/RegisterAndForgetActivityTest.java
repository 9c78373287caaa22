/*
 * Tests RegisterAndForgetActivity in its REGISTER and FORGET modes against BackendServer. Accounts
 * creates fresh phones, seeds accounts and checks sign-in results directly against the server.
 * getCode fills the phone, taps the code button, waits for the expected toast and returns the code
 * the app cached in its MSG_INDENTIFY_CODE preferences. submit fills the code, the password and
 * the agreement box, then taps the main button.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndForgetActivityTest {

    @Before
    public void setUp() {
        // Started before each test, because every test reaches the server through the activity or
        // through Accounts.
        BackendServer.start();
    }

    private static RegisterAndForgetActivity open(String type) {
        // The type extra selects the mode, REGISTER or FORGET.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterAndForgetActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(RegisterAndForgetActivity.class, intent).setup().get();
    }

    /** Types the phone, taps "get code" and waits for the toast; returns the code the app keeps. */
    private static String getCode(Activity a, String phone, String toast) throws Exception {
        ((EditText) a.findViewById(R.id.et_register_account_number)).setText(phone);
        a.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Reads the code cached under MSG_CODE_ plus the phone. It returns an empty string when
        // nothing was stored, as for a rejected phone.
        return a.getSharedPreferences("MSG_INDENTIFY_CODE", 0).getString("MSG_CODE_" + phone, "");
    }

    private static void submit(Activity a, String code, String pwd, boolean agree) {
        ((EditText) a.findViewById(R.id.et_register_smscode)).setText(code);
        ((EditText) a.findViewById(R.id.et_register_pwd)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.check_box_protocol)).setChecked(agree);
        a.findViewById(R.id.bt_now_register).performClick();
    }

    @Test
    public void register_createsAccount_thenPhoneIsTaken() throws Exception {
        // A new phone per test keeps the server state left by other tests from colliding with this
        // one.
        String phone = Accounts.newPhone();
        RegisterAndForgetActivity a = open("REGISTER");
        String code = getCode(a, phone, "验证码已发送");
        TextView getCodeView = a.findViewById(R.id.tv_get_code);
        // After a successful send, the button shows a countdown starting at 59 and stops accepting
        // clicks.
        assertEquals("59", getCodeView.getText().toString());
        assertFalse(getCodeView.isClickable());

        submit(a, code, "abc12345", true);
        waitFor(a::isFinishing);
        // The result carries the registered phone in the account extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, shadowOf(a).getResultIntent().getStringExtra("account"));
        assertNotNull(Accounts.signIn(phone, "abc12345"));

        // A new screen asking for the same phone now gets the already-registered toast, and the
        // returned code is ignored.
        getCode(open("REGISTER"), phone, "当前手机号已被注册");
    }

    @Test
    public void register_withoutAgreement_sendsNothing() throws Exception {
        String phone = Accounts.newPhone();
        RegisterAndForgetActivity a = open("REGISTER");
        String code = getCode(a, phone, "验证码已发送");
        submit(a, code, "abc12345", false);
        // Two toasts are expected: code sent, then the rejection for the unchecked box. No dialog
        // opens and the account is never created.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
        assertNull(Accounts.signIn(phone, "abc12345"));
    }

    @Test
    public void getCode_checksPhoneFirst() throws Exception {
        RegisterAndForgetActivity a = open("REGISTER");
        // An empty phone and a seven-digit number both fail before any request. The button stays
        // clickable because no countdown began.
        getCode(a, "", "手机号码不能为空");
        getCode(a, "1391234", "请输入正确的手机号码!");
        assertTrue(a.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void forget_setsNewPassword() throws Exception {
        String phone = Accounts.newPhone();
        // Seeded through Accounts so that FORGET has an existing account to reset.
        Accounts.register(phone, "abc12345");
        RegisterAndForgetActivity a = open("FORGET");
        // The agreement box is left unchecked, and the reset is still expected to go through.
        submit(a, getCode(a, phone, "验证码已发送"), "xyz98765", false);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(Accounts.signIn(phone, "xyz98765"));
        // The old password must stop working after the reset.
        assertNull(Accounts.signIn(phone, "abc12345"));
    }

    @Test
    public void forget_unregisteredPhone() throws Exception {
        // In FORGET mode an unregistered phone gets the not-registered toast.
        getCode(open("FORGET"), Accounts.newPhone(), "手机号未注册，请注册后使用");
    }
}
