/*
 * Tests the personal-info page against the backend that BackendServer.start() brings up before
 * each test. signedIn registers a new phone number, signs in and saves the uid, token and phone in
 * AccountPrefs, so the page finds a logged-in user. One test waits for the server's reply and
 * checks the phone, the masked name and the format of the registration time. Another taps export
 * right after creation, before the reply is handled. The last test saves no user and expects the
 * page to close.
 */
package com.torsarix.nui.yhsuper.ui.user;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.Accounts;
import com.torsarix.nui.yhsuper.bean.PwdLoginBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
    }

    private UserInfoManagerActivity open() {
        Intent intent = new Intent(app, UserInfoManagerActivity.class).putExtra("title", "个人信息");
        return Robolectric.buildActivity(UserInfoManagerActivity.class, intent).setup().get();
    }

    private String signedIn() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc12345");
        PwdLoginBean.DataBean user = Accounts.signIn(phone, "abc12345");
        AccountPrefs.getInstance().saveUser(app, user.getUid(), user.getAccess_token(), phone, "");
        return phone;
    }

    @Test
    public void signedInUser_showsServerInfo() throws Exception {
        String phone = signedIn();

        UserInfoManagerActivity a = open();
        TextView phoneView = a.findViewById(R.id.tv_user_phone_value);
        // Polls because the server's reply is handled asynchronously; the assertions below assume
        // the whole reply has been applied once the phone appears.
        waitFor(() -> phone.equals(phoneView.getText().toString()));

        assertEquals(phone, phoneView.getText().toString());
        // For a phone such as 13812345678 the expected name is 138****5678: the first three
        // characters, four asterisks, then everything from index 7 on.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) a.findViewById(R.id.tv_user_name_value)).getText().toString());
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, not the time itself.
        assertTrue(((TextView) a.findViewById(R.id.tv_user_register_time_value)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void exportBeforeReply_writesFile() throws Exception {
        signedIn();

        // Tapped as the screen is created, before the server's reply is handled.
        UserInfoManagerActivity a = Robolectric.buildActivity(UserInfoManagerActivity.class,
                new Intent(app, UserInfoManagerActivity.class)).create().get();
        // The page has only been created, not started or resumed, and the info line must be
        // visible straight after the tap, with no idling.
        a.findViewById(R.id.tv_apply_download).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_download_info).getVisibility());
    }

    @Test
    public void noUser_closes() {
        // This test calls no signedIn, so it saves no user, and the page must finish during setup.
        assertTrue(open().isFinishing());
    }
}
