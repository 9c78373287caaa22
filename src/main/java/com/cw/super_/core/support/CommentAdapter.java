/*
 * Feeds a list of comment beans to a ListView, one bare TextView per row showing each bean's
 * content. The adapter keeps the list reference it was given rather than a copy, so later changes
 * to that list show after notifyDataSetChanged.
 */
package com.cw.super_.core.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsarix.nui.yhsuper.bean.ArticleMeCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表，每行一条评论内容
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final List<ArticleMeCommentBean.DataBean> data;

    public CommentAdapter(Context context, List<ArticleMeCommentBean.DataBean> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView; otherwise it builds a new one with
        // default styling.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setText(data.get(position).getContent());
        return textView;
    }
}
