/*
 * Horizontal gap between items, put on the left side of every item but the first.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向列表的条目间距：除第一项外，每项左侧留 space 像素
 */
class ItemSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0, and a view with no adapter position (-1), get no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space
        }
    }
}
