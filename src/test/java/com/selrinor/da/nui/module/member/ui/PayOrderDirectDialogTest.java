/*
 * Tests PayOrderDirectDialog shown over a BuyMemberActivity host. The dialog loads rights, price
 * cards and pay types from the backend, keeps exactly one price and one pay type selected, and
 * rewrites the amount on the pay button for each choice. The last price card renews automatically
 * and narrows the pay types to one. The pay path is followed three ways: signed out (sign-in
 * first, then a billing refusal), through the login button (no purchase), and with a paid answer
 * (membership on, runnable run, dialog dismissed). The runnable given to the factory only sets
 * ran, and that flag is how the tests detect a completed purchase.
 */
package com.selrinor.da.nui.module.member.ui;

import static com.android.app.resource.TestSupport.idle;
import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.Accounts;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.core.MembershipUtil;
import com.cw.super_.core.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayOrderDirectDialogTest {
    private BuyMemberActivity host;
    private PayOrderDirectDialog dialog;
    /**
     * Set only by the dialog's completion runnable, so it stays false unless a payment completes.
     */
    private boolean ran;

    @Before
    public void setUp() {
        BackendServer.start();
        // Each test gets a fresh host with a running backend; the dialog is attached to the host's
        // fragment manager later, in show().
        host = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
    }

    private void show() {
        // Idling after show() flushes the main looper so the dialog's view exists before find() is
        // used.
        dialog = PayOrderDirectDialog.Factory.create(() -> ran = true);
        dialog.show(host.getSupportFragmentManager(), "pay");
        idle();
    }

    private <T extends View> T find(int id) {
        // Views are looked up through the dialog window, because the dialog's views are not part
        // of the host activity's hierarchy.
        return dialog.getDialog().findViewById(id);
    }

    private RecyclerView prices() {
        // The price list is taken as child 0 of its container, so another view placed first in
        // that container breaks this cast.
        return (RecyclerView) ((ViewGroup) find(R.id.mem_vip_price)).getChildAt(0);
    }

    private View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound. Scrolling
        // first gets an off-screen row bound, and the wait ends once the row has a holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private String payButton() {
        // Runs of whitespace, line breaks included, collapse to a single space so the label and
        // amount compare as one line; for example, a label and amount split over two lines read as
        // the label, one space, then the amount.
        return ((TextView) find(R.id.tv_pay_btn)).getText().toString().replaceAll("\\s+", " ");
    }

    @Test
    public void showsRightsPricesAndPayTypesAndFollowsTheChoice() {
        show();
        RecyclerView prices = prices();
        // Prices arrive asynchronously, so nothing is read until the price list holds its four
        // cards.
        waitFor(() -> prices.getAdapter().getItemCount() == 4);
        RecyclerView rights = find(R.id.vip_rights_recycler);
        assertEquals(4, rights.getAdapter().getItemCount());
        assertEquals("无限多开", text(item(rights, 0), R.id.item_describe));
        assertEquals("隐私空间", text(item(rights, 3), R.id.item_describe));
        assertEquals("12个月", text(item(prices, 2), R.id.vip_price_title));
        // The first card is selected by default, so the button shows its price.
        assertEquals("立即开通 ¥15", payButton());
        assertTrue(item(prices, 0).isSelected());

        RecyclerView payTypes = find(R.id.pay_type_recycler);
        assertEquals(2, payTypes.getAdapter().getItemCount());
        assertEquals("支付宝", text(item(payTypes, 0), R.id.pay_type_name));
        assertEquals("微信支付", text(item(payTypes, 1), R.id.pay_type_name));
        assertTrue(item(payTypes, 0).isSelected());

        // Tapping the third card moves both the selection and the button amount to it, and the
        // first card loses its selection.
        item(prices, 2).performClick();
        idle();
        assertEquals("立即开通 ¥98", payButton());
        assertTrue(item(prices, 2).isSelected());
        assertFalse(item(prices, 0).isSelected());

        // Pay type selection is single: choosing the second row clears the first.
        item(payTypes, 1).performClick();
        idle();
        assertTrue(item(payTypes, 1).isSelected());
        assertFalse(item(payTypes, 0).isSelected());

        // an auto-renewing order is paid with Alipay only
        item(prices, 3).performClick();
        idle();
        assertEquals("立即开通 ¥12", payButton());
        assertEquals(1, payTypes.getAdapter().getItemCount());
        assertEquals("支付宝", text(item(payTypes, 0), R.id.pay_type_name));
        // The renewal rule text becomes visible once the renewing card is chosen.
        assertEquals(View.VISIBLE, find(R.id.cycle_pay_rule).getVisibility());
    }

    @Test
    public void subGroupShowsItsOrderTypesInItsOrder() {
        // The user is stored before show() so the dialog reads it when it loads prices. For this
        // user the backend returns three cards in a different order, and the first card is
        // preselected, as the amount on the button shows.
        AccountPrefs.getInstance().saveUser(host, "u2", "token-u2", "13800000002", "B组用户");
        show();
        RecyclerView prices = prices();
        waitFor(() -> prices.getAdapter().getItemCount() == 3);
        assertEquals("12个月", text(item(prices, 0), R.id.vip_price_title));
        assertEquals("1个月", text(item(prices, 1), R.id.vip_price_title));
        assertEquals("连续包月", text(item(prices, 2), R.id.vip_price_title));
        assertEquals("立即开通 ¥98", payButton());
    }

    @Test
    public void noNetworkShowsItsMessageAndNoPrices() {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog shows the connection-failure toast and the price list
        // stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        show();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prices().getAdapter().getItemCount());
    }

    @Test
    public void signedOutPaySignsInFirstThenPaysAndStaysUnpaidWhenBillingSaysNo() {
        show();
        waitFor(() -> prices().getAdapter().getItemCount() == 4);
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Signed out, the pay button starts LoginActivity and shows no toast yet.
        find(R.id.tv_pay_btn).performClick();
        idle();
        Intent signIn = shadowOf(host).getNextStartedActivity();
        assertEquals("com.cw.super_.core.LoginActivity", signIn.getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Saving a user afterwards resumes the pending payment without another tap. Because
        // billing has not been told to answer paid, the payment fails with a toast, membership
        // stays off, the runnable never runs and the dialog stays open.
        AccountPrefs.getInstance().saveUser(host, "u1", "token-u1", "13800000001", "小明");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(MembershipUtil.isVip(host, false));
        assertFalse(ran);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void signingInWithTheLoginButtonIsNoPurchase() throws Exception {
        show();
        // The left button starts LoginActivity. The test registers a fresh account and signs in
        // through that real login screen, using the started intent.
        find(R.id.tv_left_btn).performClick();
        String phone = Accounts.newPhone();
        Accounts.register(phone, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc12345");
        login.findViewById(R.id.bt_login).performClick();
        // Waiting for the login screen to finish and then idling lets any sign-in callback reach
        // the dialog, and a sign-in made this way must not count as a purchase.
        waitFor(login::isFinishing);
        idle();
        assertFalse(ran);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void paidAnswerTurnsMembershipOnRunsTheRunnableAndCloses() {
        AccountPrefs.getInstance().saveUser(host, "u1", "token-u1", "13800000001", "小明");
        show();
        waitFor(() -> prices().getAdapter().getItemCount() == 4);
        // answerPaidForTest makes billing report success, and pay() is called directly instead of
        // tapping the button.
        PayManager.answerPaidForTest();
        dialog.pay();
        // The runnable runs asynchronously after the paid answer; the idle after it lets the
        // dismissal finish before isAdded is checked.
        waitFor(() -> ran);
        idle();
        assertTrue(MembershipUtil.isVip(host, false));
        assertFalse(dialog.isAdded());
    }
}
