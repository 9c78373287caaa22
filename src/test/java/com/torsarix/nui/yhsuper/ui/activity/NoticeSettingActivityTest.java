/*
 * Drives NoticeSettingActivity's expandable list, which splits the stored clones into a notices-on
 * group and a notices-off group. Each change is checked in three places: the group headers, the
 * AppListStore list and the NOTICE bit of PMW's package flag. Tapping an off row turns notices on
 * at once. Tapping an on row only opens a confirm dialog and changes nothing until OK is pressed.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.wra.PMW;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest {
    /**
     * Mask ANDed with getPackageFlag, so only this one bit of the flag is compared.
     */
    private static final long NOTICE = 0x02000000L;

    /**
     * Builds a bean whose package and display name are both pkg, with the given notice state.
     */
    private static SkNativeInfoBean2 clone(String pkg, boolean notice) {
        SkNativeInfoBean2 b = new SkNativeInfoBean2();
        b.setAppPackageName(pkg);
        b.setAppName(pkg);
        b.setOpenNotice(notice);
        return b;
    }

    /** Group headers as shown: title and count. */
    private static String groups(ExpandableListView list) {
        // Builds each header view through the adapter directly, so the text reads as it would be
        // drawn, with no layout pass on the list. Example result: 已开启(1) 已禁止(1).
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            View v = a.getGroupView(g, true, null, list);
            sb.append(((TextView) v.findViewById(R.id.tv_group_title)).getText())
                    .append(((TextView) v.findViewById(R.id.tv_child_count)).getText()).append(' ');
        }
        // trim drops the space left after the last group.
        return sb.toString().trim();
    }

    private static void tapRow(ExpandableListView list, int flatPosition) {
        list.performItemClick(new View(app()), flatPosition, 0);
        idle();
    }

    @Test
    public void tapTurnsNoticesOnAndConfirmTurnsThemOff() {
        // Saves chat with notices on and mail with notices off, in that order; the get(0) and
        // get(1) checks below rely on this order.
        AppListStore.saveAppList(new ArrayList<>(Arrays.asList(clone("com.a.chat", true), clone("com.b.mail", false))), false);
        NoticeSettingActivity a = start(NoticeSettingActivity.class, null);
        ExpandableListView list = a.findViewById(R.id.elv_view);
        assertEquals("已开启(1) 已禁止(1)", groups(list));

        // Flat positions count headers too. With both groups expanded, 0 is the on header, 1 is
        // chat, 2 is the off header and 3 is mail. Tapping 3 turns mail on, which leaves only the
        // on group with two rows.
        tapRow(list, 3);
        assertEquals("已开启(2)", groups(list));
        assertEquals(NOTICE, PMW.getInstance().getPackageFlag(0, "com.b.mail") & NOTICE);
        assertTrue(AppListStore.loadAppList().get(1).isOpenNotice());

        // Position 1 is now chat, the first row under the on header. Turning it off asks first, so
        // the headers still read two on until the dialog is confirmed.
        tapRow(list, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("关闭后，您将不再收到\n该双开应用的消息通知",
                ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).getText().toString());
        assertEquals("已开启(2)", groups(list));
        // Confirming moves chat back to the off group, writes the store and clears its NOTICE bit.
        dialog.findViewById(R.id.tv_basic_dialog_ok).performClick();
        idle();
        assertEquals("已开启(1) 已禁止(1)", groups(list));
        assertFalse(AppListStore.loadAppList().get(0).isOpenNotice());
        assertEquals(0, PMW.getInstance().getPackageFlag(0, "com.a.chat") & NOTICE);
    }
}
