/*
 * Loads the clones from AppListStore into a four-column draggable grid and keeps the list in
 * memory as the grid's data. The list is reloaded when the view is created, when the tab is shown
 * again, and whenever a clone is marked as current; a drag swaps entries and saves the new order
 * at once. Adding a clone takes two screens: AppSelectActivity returns a package, and the mirror
 * maker screen is then started for it. The highlighted tile is tied to launches and returns
 * through a "package:uid" string.
 */
package com.cw.super_.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.app.alone.AloneManager;
import com.android.app.mirror.ui.MirrorProducerActivity;
import com.android.app.resource.R;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.common.support.ContentFragment;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.support.AppSelectActivity;
import com.galtenor.kxqp.util.ThreadHelper;
import com.selrinor.da.nui.component.recycler.drag.DragGridRecyclerView;
import com.selrinor.da.nui.component.recycler.drag.api.DraggableViewHolder;
import com.selrinor.da.nui.component.recycler.grid.GridRecyclerView;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home tab ("双开应用"): the clones in a grid. A tap starts a clone; a long press turns on drag
 * mode, in which the clones are put in order by dragging; back leaves drag mode. The "添加" tile
 * at the end picks an installed app and makes a clone of it.
 */
public class MainFragment extends ContentFragment {
    /**
     * Request code for AppSelectActivity, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_APP = 1;
    /**
     * Each clone tile has type TYPE_CLONE and the single trailing add tile has TYPE_ADD;
     * CloneHolder uses the type to allow dragging only clones.
     */
    private static final int TYPE_CLONE = 0;
    private static final int TYPE_ADD = 1;
    /**
     * Shared by the adapter and the drag callback; its order is the saved order, and index
     * clones.size() is the add tile.
     */
    private final List<SkNativeInfoBean2> clones = new ArrayList<>();
    private DragGridRecyclerView grid;
    private CloneAdapter adapter;
    /* "包名:uid" of the clone last started or returned from, marked in the grid */
    private String currentClone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new DragGridRecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        adapter = new CloneAdapter();
        grid.setAdapter(adapter);
        // Filled now so the first layout already shows the clones.
        refresh();
        return grid;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads on showing again, since clones may have been added or reordered while the
            // tab was hidden.
            refresh();
        }
    }

    private void refresh() {
        // Null before onCreateView; markCurrent may run earlier, and then only the currentClone
        // string changes.
        if (adapter == null) {
            return;
        }
        clones.clear();
        // Replaces the whole list and redraws every tile, which also moves the highlight.
        clones.addAll(AppListStore.loadAppList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The picked app goes to the maker screen under the engine's next uid for it; the main screen's
     * request 1000 then starts the clone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a choice gives RESULT_CANCELED, and then nothing happens.
        if (requestCode == REQUEST_SELECT_APP && resultCode == Activity.RESULT_OK && data != null) {
            String pkg = data.getStringExtra("pkg");
            MirrorProducerActivity.Companion.startActivityForResult(requireActivity(), pkg, false,
                    VirtualAppHelper.getInstance().nextUid(pkg), true);
        }
    }

    /**
     * Starts each package's clone under uid after delayMillis (the tab switch shows first).
     */
    public void startAloneApps(List<String> pkgs, long delayMillis, int uid, boolean markLaunched) {
        // Falls back to getContext when there is no activity; with neither, nothing starts.
        final Context context = getActivity() != null ? getActivity() : getContext();
        if (context == null) {
            return;
        }
        // The context is captured now, so the delayed task still uses it even if the fragment has
        // detached by then.
        ThreadHelper.postDelayed(() -> {
            for (String pkg : pkgs) {
                // Every package starts under the same uid with the same last argument 0.
                AloneManager.instance.startApp(context, pkg, uid, 0);
                if (markLaunched) {
                    // With several packages each call overwrites currentClone, so only the last
                    // one stays marked.
                    onAloneAppLaunched(uid, pkg);
                }
            }
        }, delayMillis);
    }

    public void onBackFromApp(int uid, String pkgName) {
        markCurrent(uid, pkgName);
    }

    public void onAloneAppLaunched(int uid, String pkgName) {
        markCurrent(uid, pkgName);
    }

    private void markCurrent(int uid, String pkgName) {
        // Uses the same format as onBindViewHolder, so uid 2 of com.a gives "com.a:2".
        currentClone = pkgName + ":" + uid;
        refresh();
    }

    @Override
    public boolean handleBackPressed() {
        // Back only leaves drag mode here; returning false lets the host handle the press
        // otherwise.
        if (grid != null && grid.isInDraggedModel()) {
            grid.setInDraggedModel(false);
            return true;
        }
        return false;
    }

    /**
     * Brings the main screen back to this tab.
     */
    public void switchToMultiTab() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tabType", 0);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward through onNewIntent
        // instead of creating a new one, and closes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /* The custom icon, else the clone's own icon that the engine keeps, else the app's */
    private static Drawable iconOf(Context context, SkNativeInfoBean2 bean) {
        // An empty custom path falls back to the engine's saved icon path for this package and
        // uid; createFromPath returns null when the file is missing or can't be decoded.
        Drawable icon = Drawable.createFromPath(TextUtils.isEmpty(bean.getIconPath())
                ? VirtualAppHelper.iconPath(context, bean.getAppPackageName(), bean.getUid()) : bean.getIconPath());
        if (icon == null) {
            try {
                // Next it tries the installed app's icon, and if the package is gone the exception
                // leads to the platform default icon.
                icon = context.getPackageManager().getApplicationIcon(bean.getAppPackageName());
            } catch (Exception e) {
                icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }
        return icon;
    }

    private class CloneAdapter extends RecyclerView.Adapter<CloneHolder> implements GridRecyclerView.MovableAdapter {

        @Override
        public void onItemMoved(int from, int to) {
            // Swaps the two entries, so moving 1 to 2 in [a,b,c] gives [a,c,b], and moves the tile
            // to match.
            Collections.swap(clones, from, to);
            notifyItemMoved(from, to);
            // Saved on every move, so the new order lasts even if the fragment goes away in the
            // middle of a drag.
            AppListStore.saveAppList(clones, false);
        }

        @Override
        public CloneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Tiles are built in code, so both view types share one layout: an icon over a
            // single-line name.
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(8, 16, 8, 16);
            ImageView icon = new ImageView(parent.getContext());
            // Sizes and padding are raw pixels, not dp, so tiles look smaller on denser screens.
            item.addView(icon, new LinearLayout.LayoutParams(120, 120));
            TextView name = new TextView(parent.getContext());
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(name);
            return new CloneHolder(item, icon, name);
        }

        @Override
        public int getItemViewType(int position) {
            // Anything past the clones is the add tile, which always sits at index clones.size().
            return position < clones.size() ? TYPE_CLONE : TYPE_ADD;
        }

        @Override
        public void onBindViewHolder(CloneHolder holder, int position) {
            Context context = holder.itemView.getContext();
            if (position == clones.size()) {
                // The add tile opens the picker for a result, which onActivityResult handles under
                // REQUEST_SELECT_APP.
                holder.icon.setImageResource(R.drawable.icon_priv_add);
                holder.name.setText("添加");
                holder.itemView.setOnClickListener(v -> startActivityForResult(
                        new Intent(context, AppSelectActivity.class), REQUEST_SELECT_APP));
                return;
            }
            SkNativeInfoBean2 bean = clones.get(position);
            holder.icon.setImageDrawable(iconOf(context, bean));
            holder.name.setText(bean.getAppName());
            // Both sides use package:uid, so two clones of one package with different uids are
            // told apart.
            boolean current = TextUtils.equals(currentClone, bean.getAppPackageName() + ":" + bean.getUid());
            holder.itemView.setSelected(current);
            // Reset to 0 on the other tiles because holders are reused and may carry an old
            // highlight.
            holder.itemView.setBackgroundColor(current ? 0x331E88E5 : 0);
            holder.itemView.setOnClickListener(v -> {
                // Starts the clone and then records it as current, which reloads the list and
                // moves the highlight.
                AloneManager.instance.startApp(context, bean.getAppPackageName(), bean.getUid(), 0);
                onAloneAppLaunched(bean.getUid(), bean.getAppPackageName());
            });
            holder.itemView.setOnLongClickListener(v -> {
                // The long press only turns on drag mode; the moves themselves arrive through
                // onItemMoved.
                grid.setInDraggedModel(true);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // The clones plus one add tile.
            return clones.size() + 1;
        }
    }

    private static class CloneHolder extends RecyclerView.ViewHolder implements DraggableViewHolder {
        final ImageView icon;
        final TextView name;

        CloneHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }

        @Override
        public boolean isDraggable() {
            // Only clone tiles can be dragged; the add tile reports false.
            return getItemViewType() == TYPE_CLONE;
        }
    }
}
