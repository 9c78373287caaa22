package com.cw.super_.core.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown with one layout.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<IconViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public ListAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        this.layoutId = layoutId;
        mDatas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void upDateData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }
}
