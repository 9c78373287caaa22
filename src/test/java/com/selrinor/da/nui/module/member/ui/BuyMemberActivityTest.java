/*
 * Robolectric tests that build BuyMemberActivity against a running BackendServer and check the
 * member page. They cover the stored user's name and membership state, the privilege list, the
 * price cards and the pay types, and the sign-in redirect when no user is stored. Text is
 * collected by walking view trees, and each list is taken as the first RecyclerView child of its
 * container. Because the lists fill asynchronously, the tests wait on adapter and child counts
 * before they read any text.
 */
package com.selrinor.da.nui.module.member.ui;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {

    /**
     * Collects text depth-first, in child order, from every TextView under the view, including the
     * view itself. Leaf views that are not text views add nothing, so an empty or text-free
     * container yields an empty list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first direct child of the container with this id that is a RecyclerView. A list
     * nested deeper than one level is not found, and the test then fails with an AssertionError
     * that names the container.
     */
    private static RecyclerView list(BuyMemberActivity activity, int viewId) {
        ViewGroup view = activity.findViewById(viewId);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) view.getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + view);
    }

    @Test
    public void showsTheStoredUserPrivilegesPricesAndPayTypes() {
        // The backend must be running and the user stored before the activity is built, because
        // setup() runs the whole create-to-resume lifecycle and the page reads both during it.
        BackendServer.start();
        AccountPrefs.getInstance().saveUser(RuntimeEnvironment.getApplication(), "u1", "token-u1", "13800000001", "小明");
        BuyMemberActivity activity = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        RecyclerView prices = list(activity, R.id.member_vip_price);
        RecyclerView payTypes = list(activity, R.id.member_payment);
        // Waiting for four price items, at least one laid-out price row and exactly two pay rows
        // keeps the text checks below from reading a list that is still empty.
        waitFor(() -> prices.getAdapter().getItemCount() == 4 && prices.getChildCount() > 0
                && payTypes.getChildCount() == 2);

        List<String> user = texts(activity.findViewById(R.id.member_user_state));
        assertTrue(user.toString(), user.contains("小明"));
        assertTrue(user.toString(), user.contains("未开通会员"));
        List<String> privileges = texts(activity.findViewById(R.id.member_privilege));
        assertEquals(List.of("无限多开", "免广告", "应用变身", "隐私空间"), privileges);
        List<String> cards = texts(prices);
        assertTrue(cards.toString(), cards.contains("1个月") && cards.contains("15元"));
        // The heading is in the price container beside the list rather than inside the
        // RecyclerView, so the whole container is read here.
        assertTrue(texts(activity.findViewById(R.id.member_vip_price)).contains("开通会员 尊享特权"));
        List<String> pay = texts(payTypes);
        assertTrue(pay.toString(), pay.contains("支付宝") && pay.contains("微信支付") && pay.contains("推荐"));
        // The first pay row is expected to start selected without any tap.
        assertTrue(payTypes.getChildAt(0).isSelected());
    }

    @Test
    public void tappingTheNameSignedOutOpensSignIn() {
        // No user is saved in this test, so the page shows its signed-out name.
        BuyMemberActivity activity = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        // Child index 2 of the user-state container is taken as the name TextView, so reordering
        // that layout breaks this cast or the text check.
        TextView name = (TextView) ((ViewGroup) activity.findViewById(R.id.member_user_state)).getChildAt(2);
        assertEquals("未登录", name.getText().toString());
        name.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
