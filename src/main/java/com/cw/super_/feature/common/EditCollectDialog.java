/*
 * Edits one bookmark's title in a dialog. It shows the bean's current title, and on OK it writes
 * the field's text to CollectionStore under the bean's id and then closes; cancel closes without
 * writing.
 */
package com.cw.super_.feature.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.android.app.resource.R;
import com.torsarix.nui.yhsuper.bean.WebCollectBean;

/**
 * 收藏条目的标题修改框（收藏成功后和收藏夹长按“修改”时弹出）
 */
public class EditCollectDialog extends Dialog {
    private final WebCollectBean bean;

    public EditCollectDialog(Context context, WebCollectBean bean) {
        this(context, R.style.custom_add_icon_dialog, bean);
    }

    public EditCollectDialog(Context context, int themeResId, WebCollectBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_collect);
        EditText titleEdit = findViewById(R.id.et_collect_title);
        titleEdit.setText(bean.getTitle());
        findViewById(R.id.tv_collect_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_collect_ok).setOnClickListener(v -> {
            // Only the database row changes; the bean passed in keeps its old title, so a list
            // showing it must reload to see the edit, and an empty field is saved as an empty
            // title.
            new CollectionStore(getContext()).updateTitle(bean.get_id(), titleEdit.getText().toString());
            dismiss();
        });
    }
}
