/*
 * Tests the app-disguise flow across AppChangeExplainActivity, CounterTwoActivity and the
 * calculator launcher alias. A non-member gets a membership dialog, and the passcode screen stores
 * nothing for them. A member is sent to CounterTwoActivity with setPwd, sets a passcode that
 * enables the alias, and after the result can switch back, which disables the alias and clears the
 * passcode. While the alias is on, the calculator screen is the only launcher entry and opens
 * MainActivity only after the stored passcode is entered. start, next, pref, toast and app come
 * from LockTestSupport.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppChangeExplainActivityTest {

    /**
     * Reads the enabled setting of the calculator alias component; the checks treat any value
     * other than enabled as off.
     */
    private static int aliasState() {
        return app().getPackageManager().getComponentEnabledSetting(
                new ComponentName(app(), LoginState.CALCULATOR_ALIAS_CLASS));
    }

    @Test
    public void nonMemberGetsTheMembershipDialogAndNothingSwitches() {
        AppChangeExplainActivity a = start(AppChangeExplainActivity.class, null);
        a.findViewById(R.id.bt_appchange).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用变身需开通会员即可享用，\n现在开通有优惠哦",
                ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).getText().toString());
        // No activity is started for a non-member; the dialog is the only reaction.
        assertNull(next(a));

        // Even when the passcode screen is opened directly with setPwd, a non-member's passcode is
        // not stored and the alias stays off.
        CounterTwoActivity c = start(CounterTwoActivity.class, new Intent().putExtra("setPwd", true));
        ((EditText) c.findViewById(R.id.et_counter_pwd)).setText("2580");
        c.findViewById(R.id.bt_counter_ok).performClick();
        assertEquals("", pref("SPKEY_COUNTER_PWD"));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState());
    }

    @Test
    public void memberSetsPasscodeTurnsCalculatorOnThenOff() {
        // Paid state is set before the activity is created, so the button leads to the passcode
        // screen instead of the dialog.
        AccountPrefs.getInstance().setPaid(app(), true);
        AppChangeExplainActivity a = start(AppChangeExplainActivity.class, null);
        Button button = a.findViewById(R.id.bt_appchange);
        button.performClick();
        Intent counter = next(a);
        assertTrue(counter.getBooleanExtra("setPwd", false));

        CounterTwoActivity c = start(CounterTwoActivity.class, counter);
        ((EditText) c.findViewById(R.id.et_counter_pwd)).setText("2580");
        c.findViewById(R.id.bt_counter_ok).performClick();
        // Confirming returns RESULT_OK, stores the passcode and enables the alias immediately.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("2580", pref("SPKEY_COUNTER_PWD"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState());

        // Delivering the result back to the explain activity switches its button to the turn-off
        // label.
        shadowOf(a).receiveResult(counter, Activity.RESULT_OK, null);
        idle();
        assertEquals("关闭变身", button.getText().toString());
        button.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState());
        // The toast, the passcode reset and the label change happen after a delay, so the looper
        // is advanced five seconds before they are checked.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("已变回超级双开助手", toast());
        assertEquals("", pref("SPKEY_COUNTER_PWD"));
        assertEquals("变身为计算器", button.getText().toString());
    }

    @Test
    public void calculatorIconAsksForThePasscodeBeforeOpeningTheApp() {
        AccountPrefs.getInstance().setPaid(app(), true);
        AppChangeExplainActivity a = start(AppChangeExplainActivity.class, null);
        a.findViewById(R.id.bt_appchange).performClick();
        enter(start(CounterTwoActivity.class, next(a)), "2580");
        // A full MainActivity lifecycle runs before the launcher query, which then finds only the
        // alias.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        List<ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName()), 0);
        assertEquals(1, launchers.size());
        ActivityInfo launcher = launchers.get(0).activityInfo;
        assertEquals(LoginState.CALCULATOR_ALIAS_CLASS, launcher.name);
        CounterTwoActivity c = start(CounterTwoActivity.class, null);
        // The alias targets CounterTwoActivity, so launching the app from its icon opens the
        // calculator screen.
        assertEquals(c.getClass().getName(), launcher.targetActivity);
        // A wrong passcode starts nothing and shows the wrong-password toast; only the stored one
        // starts MainActivity.
        enter(c, "1111");
        assertNull(next(c));
        assertEquals("密码错误", toast());
        enter(c, "2580");
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
    }

    /**
     * Types the passcode, confirms it, and idles so that toasts and started activities are visible
     * to the caller.
     */
    private static void enter(CounterTwoActivity c, String pwd) {
        ((EditText) c.findViewById(R.id.et_counter_pwd)).setText(pwd);
        c.findViewById(R.id.bt_counter_ok).performClick();
        idle();
    }
}
