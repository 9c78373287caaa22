/*
 * Backs the private-space grid with its own copy of the app list and appends one add cell after
 * the apps. getView tells the two kinds of cell apart by getItem returning null past the end of
 * the list, then wires a click to the add or the item listener. The listeners are read when a
 * click happens, so the host may set or replace them at any time.
 */
package com.cw.super_.support.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The private space's apps, then one "add" cell. */
public class PrivAppAdapter extends BaseAdapter {
    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(GaltenorAppInfo info);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Context context;
    private final List<GaltenorAppInfo> data = new ArrayList<>();
    private OnAddClickListener addListener;
    private OnItemClickListener itemListener;
    private OnRefreshListener refreshListener;

    public PrivAppAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show until
     * setData runs again; null leaves only the add cell.
     */
    public void setData(List<GaltenorAppInfo> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnAddClickListener(OnAddClickListener l) {
        addListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    @Override
    public int getCount() {
        // One more than the apps, for the trailing add cell; an empty list still gives 1.
        return data.size() + 1;
    }

    @Override
    public GaltenorAppInfo getItem(int position) {
        // Null marks the add cell: with 3 apps, position 3 returns null.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All cells share one layout, so any recycled view can serve either kind; each branch
        // below resets the icon, text and click listener so nothing is left over from the view's
        // earlier use.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_priv_app, parent, false);
        ImageView icon = view.findViewById(R.id.iv_priv_icon);
        TextView name = view.findViewById(R.id.tv_priv_name);
        GaltenorAppInfo info = getItem(position);
        if (info == null) {
            icon.setImageResource(R.drawable.icon_priv_add);
            name.setText("添加");
            view.setOnClickListener(v -> {
                // A null listener makes the tap do nothing.
                if (addListener != null) addListener.onAddClick();
            });
        } else {
            // Without an icon path the image is cleared, and decodeFile also gives null for a
            // missing or unreadable file, so such a cell shows no icon.
            icon.setImageBitmap(info.getIconPath() == null ? null : BitmapFactory.decodeFile(info.getIconPath()));
            name.setText(info.getAppName());
            view.setOnClickListener(v -> {
                if (itemListener != null) itemListener.onItemClick(info);
            });
        }
        return view;
    }
}
