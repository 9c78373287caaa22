/*
 * Tests the purchase history page of BuyRecorderActivity. Records seeded through PayEndpoints are
 * fetched for the stored user and listed behind a loading mask, which is removed once data
 * arrives. When the user has no records, an empty-state view is shown instead. setUp starts the
 * backend and clears seeded records so that each test sees only the rows it adds itself.
 */
package com.selrinor.da.nui.module.member.ui;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;
import standin.backend.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BuyRecorderActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        // Seeded records otherwise outlive a test, and one test's rows would show up in another's
        // list.
        PayEndpoints.clearRecords();
    }

    @Test
    public void listsTheSignedInUsersRecordsBehindALoadingMask() {
        // Records are seeded for two users but only u7 is signed in, so a single row in the list
        // proves it is filtered by the stored user.
        PayEndpoints.addRecord("u7", "1003", 1, "2026-12-01 10:00");
        PayEndpoints.addRecord("u8", "1001", 2, "2026-12-02 11:00");
        AccountPrefs.getInstance().saveUser(RuntimeEnvironment.getApplication(), "u7", "token-u7", "13800000007", "u7");
        // The lifecycle stops after start() so the mask can be seen before resume; one child in
        // the mask layer means the loading layer is up.
        ActivityController<BuyRecorderActivity> controller = Robolectric.buildActivity(BuyRecorderActivity.class).create().start();
        BuyRecorderActivity activity = controller.get();
        ViewGroup mask = activity.findViewById(R.id.fl_mask_layer);
        assertEquals(1, mask.getChildCount());
        controller.resume().visible();

        RecyclerView list = activity.findViewById(R.id.recycler_recorder_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Only the signed-in user's record is listed; the other user's row is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("年度会员", ((TextView) list.getChildAt(0).findViewById(R.id.tv_recorder_name)).getText().toString());
        assertEquals("¥98", ((TextView) list.getChildAt(0).findViewById(R.id.tv_recorder_price)).getText().toString());
        // After loading, the mask layer is emptied and the empty-state view is hidden.
        assertEquals(0, mask.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mem_recorder_default).getVisibility());
    }

    @Test
    public void noRecordsShowsTheEmptyState() {
        AccountPrefs.getInstance().saveUser(RuntimeEnvironment.getApplication(), "u9", "token-u9", "13800000009", "u9");
        BuyRecorderActivity activity = Robolectric.buildActivity(BuyRecorderActivity.class).setup().get();
        View empty = activity.findViewById(R.id.ll_mem_recorder_default);
        // With no records the empty-state view becomes visible, the mask layer is cleared as well,
        // and the title bar keeps the toolbar colour.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_mask_layer)).getChildCount());
        assertEquals(activity.getColor(R.color.app_toolbar), ((ColorDrawable) activity.findViewById(R.id.recorder_title_view).getBackground()).getColor());
    }
}
