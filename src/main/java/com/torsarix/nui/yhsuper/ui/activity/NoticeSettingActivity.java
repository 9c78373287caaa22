/*
 * Shows the stored app list as an expandable list split into two groups, apps with notifications
 * on and apps with them off, and lets the user flip each app's state by tapping its row. The list
 * comes from AppListStore, is filtered and split by splitByNoticeState, and is handed to
 * NoticeAdapter for display. A tap writes the change through PMW.setPackageFlag, then updates the
 * stored list and calls refreshList again. Turning notifications off asks for confirmation first;
 * turning them on takes effect at once.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.GameUtil;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.wra.PMW;
import com.example.bytedancebi.BiReport;
import com.bumptech.glide.Glide;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import java.util.ArrayList;
import java.util.List;

public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private ExpandableListView listView;
    /**
     * Created on the first refresh that finds apps and reused after that, so later refreshes only
     * replace its groups.
     */
    private NoticeAdapter adapter;
    /**
     * Shown in place of the list when the store returns null or an empty list.
     */
    private LinearLayout emptyView;

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_notice_setting, null);
    }

    @Override
    protected void initViews() {
        // Logs the page-open event, keyed by getPageName, before any view is bound.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        titleView = findViewById(R.id.tv_toolbar);
        backView = findViewById(R.id.iv_back);
        // The back arrow is hidden by default in the toolbar layout and is routed to onClick here.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView.setText("通知管理");

        listView = findViewById(R.id.elv_view);
        emptyView = findViewById(R.id.ll_no_app);
    }

    @Override
    protected void initData() {
        // The first load goes through the same path used after every successful toggle.
        refreshList();
    }

    /**
     * Reloads the list from AppListStore on each call, rebuilds the groups and registers the click
     * listeners again, so nothing here depends on earlier list state.
     */
    protected void refreshList() {
        ArrayList<SkNativeInfoBean2> appList = AppListStore.loadAppList();
        if (appList != null && appList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            List<List<SkNativeInfoBean2>> groups = splitByNoticeState(appList);
            // The adapter is attached to the list only once; setGroups then notifies the list of
            // each new data set.
            if (adapter == null) {
                adapter = new NoticeAdapter();
                listView.setAdapter(adapter);
            }
            adapter.setGroups(groups);

            // Every group is expanded after each refresh, so all rows stay visible without the
            // user opening a header.
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }

            // Returning true consumes the header click, which stops the list from collapsing a
            // group.
            listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                return true;
            });

            // This listener is replaced on every refresh, so the groups and appList it captures
            // always match the data the adapter is showing.
            listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                SkNativeInfoBean2 item = groups.get(groupPosition).get(childPosition);
                boolean oldValue = item.isOpenNotice();

                // Disabling passes !oldValue, which is false, to the confirmation dialog. Enabling
                // skips the dialog and writes straight away.
                if (oldValue) {
                    showCloseConfirmDialog(appList, item, !oldValue);
                } else {
                    // 主动变为开启通知
                    boolean result = PMW.getInstance().setPackageFlag(item.getUid(), item.getAppPackageName(), 33554432L, !oldValue);
                    // If the write fails, only a toast is shown, and neither the stored list nor
                    // the screen changes.
                    if (result) {
                        // Finds the stored entry by uid and package name together, so the same
                        // package under different uids counts as different entries. The whole list
                        // is saved at the first match. If nothing matches, nothing is saved, but
                        // the list is still reloaded.
                        for (int i = 0; i < appList.size(); i++) {
                            if (appList.get(i).getUid() == item.getUid()
                                    && appList.get(i).getAppPackageName().equals(item.getAppPackageName())) {
                                appList.get(i).setOpenNotice(!oldValue);
                                AppListStore.saveAppList(appList, false);
                                break;
                            }
                        }
                        // Reloading moves the toggled app into the other group and may add or
                        // remove a group.
                        refreshList();
                    } else {
                        showToast("更新失败");
                    }
                }

                // Returning true marks the child click as handled.
                return true;
            });
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies newValue only when the user presses OK. Cancel dismisses the dialog with no change,
     * and touches outside it are ignored.
     */
    private void showCloseConfirmDialog(ArrayList<SkNativeInfoBean2> appList, SkNativeInfoBean2 item, boolean newValue) {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view);
        // The dialog is shown before its child views are looked up, because a dialog's content
        // views exist only after it has been created.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        TextView text = dialog.findViewById(R.id.tv_basic_dialog_desc);
        text.setText("关闭后，您将不再收到\n该双开应用的消息通知");
        dialog.findViewById(R.id.tv_basic_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_basic_dialog_ok).setOnClickListener(v -> {
            // Uses the same flag and the same store update as the enable path in refreshList.
            boolean result = PMW.getInstance().setPackageFlag(item.getUid(), item.getAppPackageName(), 33554432L, newValue);
            if (result) {
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).getUid() == item.getUid()
                            && appList.get(i).getAppPackageName().equals(item.getAppPackageName())) {
                        appList.get(i).setOpenNotice(newValue);
                        AppListStore.saveAppList(appList, false);
                        break;
                    }
                }
                refreshList();
            } else {
                showToast("更新失败");
            }
            // The dialog closes whether the write succeeded or failed.
            dialog.dismiss();
        });
    }

    /**
     * Returns between zero and two groups, with the open group always first when both exist.
     * Groups that would be empty are left out.
     */
    private List<List<SkNativeInfoBean2>> splitByNoticeState(ArrayList<SkNativeInfoBean2> data) {
        List<SkNativeInfoBean2> open = new ArrayList<>();
        List<SkNativeInfoBean2> disabled = new ArrayList<>();
        List<List<SkNativeInfoBean2>> groups = new ArrayList<>();
        
        for (int i = 0; i < data.size(); i++) {
            SkNativeInfoBean2 b = data.get(i);
            // Null entries, entries whose install type is 1 and one named package are left out of
            // both groups.
            if (b != null && b.getAppInstallType() != 1 && !TextUtils.equals(b.getAppPackageName(), "com.mm.tencent.unblock")) {
                if (b.isOpenNotice()) {
                    open.add(data.get(i));
                } else {
                    disabled.add(data.get(i));
                }
            }
        }
        // Example: apps A and B on and C off give [[A,B],[C]]. If only C is off, the result is
        // [[C]], so C's group sits at index 0.
        if (open.size() > 0) {
            groups.add(open);
        }
        if (disabled.size() > 0) {
            groups.add(disabled);
        }
        return groups;
    }

    @Override
    public void onClick(View v) {
        // onClick is registered only on the back arrow.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "通知管理页面";
    }

    class NoticeAdapter extends BaseExpandableListAdapter {
        private List<List<SkNativeInfoBean2>> groups;
        
        /**
         * Replaces the groups wholesale rather than merging with the old ones.
         */
        public void setGroups(List<List<SkNativeInfoBean2>> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        /**
         * Returns 0 until setGroups is first called, so the list can be drawn before any data
         * arrives.
         */
        @Override
        public int getGroupCount() { return groups == null ? 0 : groups.size(); }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition) == null ? 0 : groups.get(groupPosition).size();
        }
        
        @Override
        public Object getGroup(int groupPosition) { return groups.get(groupPosition); }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) { return groups.get(groupPosition).get(childPosition); }
        
        /**
         * IDs are plain positions and are declared unstable, because the rows move between groups
         * on each refresh.
         */
        @Override
        public long getGroupId(int groupPosition) { return groupPosition; }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) { return childPosition; }
        
        @Override
        public boolean hasStableIds() { return false; }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header view is inflated fresh on every call rather than recycled.
            View view = LayoutInflater.from(context).inflate(R.layout.item_notice_group_text, null);
            TextView titleView = view.findViewById(R.id.tv_group_title);
            TextView countView = view.findViewById(R.id.tv_child_count);
            
            List<SkNativeInfoBean2> group = groups.get(groupPosition);
            if (group != null && group.size() > 0) {
                // The title comes from the first child's state, not from the group's position,
                // because an empty group is dropped and the off group can then sit at index 0.
                boolean isOpen = group.get(0).isOpenNotice();
                if (isOpen) {
                    titleView.setText("已开启");
                } else {
                    titleView.setText("已禁止");
                }
                countView.setText("(" + group.size() + ")");
            }
            return view;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row stores its views in a ViewHolder tag, and a recycled row reuses that
            // holder, which saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_child_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = convertView.findViewById(R.id.iv_app_icon);
                viewHolder.appNameView = convertView.findViewById(R.id.tv_app_name);
                viewHolder.switchView = convertView.findViewById(R.id.iv_switch);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            SkNativeInfoBean2 item = groups.get(groupPosition).get(childPosition);
            // Icons are loaded either from the stored file path through Glide or from the
            // installed package through PackageManager, depending on GameUtil.
            boolean isDirectLoad = GameUtil.getInstance().shouldLoadIconFromPath(context);
            String iconPath = item.getIconPath();
            Log.d("NoticeSettingActivity", "getChildView: " + iconPath + ", " + isDirectLoad);
            
            if (isDirectLoad) {
                Glide.with(context).load(iconPath).into(viewHolder.iconView);
            } else {
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(item.getAppPackageName(), 0);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        Drawable drawable = GameUtil.loadIcon(applicationInfo, pm);
                        Bitmap bitmap = GameUtil.drawableToBitmap(drawable);
                        Glide.with(context).load(bitmap).into(viewHolder.iconView);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The package is not installed for this context, so the row is left with no
                    // icon.
                    e.printStackTrace();
                    // A reused row must not keep the icon of the app it showed before.
                    Glide.with(context).clear(viewHolder.iconView);
                } catch (Exception e) {
                    // Any other failure is only logged, and the row keeps whatever icon it showed
                    // before.
                    e.printStackTrace();
                }
            }
            
            viewHolder.appNameView.setText(item.getAppName());
            // The switch image follows the item's stored state, which is the value a tap on the
            // row flips.
            if (item.isOpenNotice()) {
                viewHolder.switchView.setImageResource(R.drawable.button_me_open);
            } else {
                viewHolder.switchView.setImageResource(R.drawable.button_me_close);
            }
            return convertView;
        }
        
        /**
         * Child rows must be selectable, or the child click listener set in refreshList would
         * never fire.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
    }

    /**
     * Holds one child row's views. It is attached to the row as its tag.
     */
    public static class ViewHolder {
        public ImageView iconView;
        public TextView appNameView;
        public ImageView switchView;
    }
}
