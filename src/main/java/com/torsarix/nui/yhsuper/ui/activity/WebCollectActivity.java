/*
 * Shows the user's saved web pages in a grid read from CollectionStore. The adapter starts empty.
 * onResume refills it from queryAll whenever it exists, which also picks up changes made on other
 * screens. Tapping an item opens it in ArticleActivity. A long press opens a dialog to edit or
 * delete the entry, and each action reloads the whole list from the store afterwards.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.feature.common.EditCollectDialog;
import com.cw.super_.feature.common.CollectionStore;
import com.bumptech.glide.Glide;
import com.torsarix.nui.yhsuper.bean.WebCollectBean;

import java.util.ArrayList;
import java.util.List;

public class WebCollectActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleView;
    private GridView gridView;
    /**
     * The store is created lazily in onResume and in the dialog handlers, so every path that
     * queries it checks for null first.
     */
    private CollectionStore collectionStore;
    private CollectAdapter collectAdapter;
    @Override
    protected void onResume() {
        super.onResume();

        if (collectionStore == null) {
            collectionStore = new CollectionStore(mActivity);
        }
        // The adapter exists only after initData has run. Until then the refresh is skipped, and
        // the grid is filled on the first resume after it.
        if(collectAdapter != null){
            collectAdapter.setItems(collectionStore.queryAll());
        }

    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.activity_web_collect, null);
    }
    @Override
    protected void initViews() {
        gridView = findViewById(R.id.gridView);
        backButton = findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_toolbar);
        titleView.setText("我的收藏");
    }

    @Override
    protected void initData() {
        // The adapter starts with an empty list, so the grid shows nothing until onResume supplies
        // items.
        collectAdapter = new CollectAdapter();
        gridView.setAdapter(collectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:break;
        }
    }
    private class CollectAdapter extends BaseAdapter {
        private List<WebCollectBean> items = new ArrayList<>();
        public void setItems(List<WebCollectBean> items) {
            // The caller's list replaces the current one outright and is not copied. The grid
            // redraws from it after the notify.
            this.items = items;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A position past the end returns no view.
            if (i < getCount()) {
                view = bindView(i, view);
            } else {
                view = null;
            }
            return view;
        }
        private View bindView(final int position, View convertView) {
            ViewHolder holder = null;
            // A recycled view is reused only if its tag is a ViewHolder; anything else is inflated
            // fresh, so a wrong tag never causes a cast failure.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_add_item, null);
                holder.iconImage = convertView.findViewById(R.id.iv_item_image);
                holder.itemLayout = convertView.findViewById(R.id.fl_item);
                holder.titleText = convertView.findViewById(R.id.tv_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final WebCollectBean bean = items.get(position);
            Glide.with(mActivity).load(bean.getIconUrl()).placeholder(R.drawable.icon_nomal_collect_img).into(holder.iconImage);
            String title = bean.getTitle();
            // A blank or missing title falls back to "我的收藏", so an item never shows an empty
            // label.
            if (TextUtils.isEmpty(title) || title == null) {  //防止应用名为空白情况
                title = "我的收藏";
            }
            holder.titleText.setText(title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link, icon and description of the bean bound to this cell are passed on,
                    // together with true.
                    ArticleActivity.startWithShare(mActivity,bean.getLinkUrl(),bean.getIconUrl(),bean.getDesc(),true);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A new dialog is built on each long press. Its two option views are found
                    // inside the dialog after show(), so show must come first.
                    AlertDialog dialog = DialogFactory.createDialog(mActivity, R.layout.collect_gridview_long_press_layout);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    dialog.findViewById(R.id.ll_change_app_info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //修改信息
                            EditCollectDialog editDialog = new EditCollectDialog(mActivity, R.style.custom_add_icon_dialog, bean);
                            // The options dialog closes before the edit dialog opens, so only one
                            // is on screen.
                            dialog.dismiss();
                            editDialog.show();
                            // The listener reloads the whole list when the edit dialog closes,
                            // whether or not the user saved anything.
                            editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (collectionStore == null) {
                                        collectionStore = new CollectionStore(mActivity);
                                    }
                                    collectAdapter.setItems(collectionStore.queryAll());
                                }
                            });
                        }
                    });
                    dialog.findViewById(R.id.ll_commapp_remove_app).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //删除条目
                            if (collectionStore == null) {
                                collectionStore = new CollectionStore(mActivity);
                            }
                            // The entry is deleted by the _id of the item at the position captured
                            // when this cell was bound. The grid is then rebuilt from the store's
                            // current contents.
                            collectionStore.delete(items.get(position).get_id());
                            collectAdapter.setItems(collectionStore.queryAll());
                            collectAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so the ordinary click that opens the
                    // article does not also fire.
                    return true;
                }
            });
            return convertView;
        }
        public class ViewHolder {
            public ImageView iconImage;
            public TextView titleText;
            public LinearLayout itemLayout;
        }
    }
}
