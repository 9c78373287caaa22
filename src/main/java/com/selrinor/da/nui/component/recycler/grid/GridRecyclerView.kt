/*
 * RecyclerView that remembers whether its adapter accepts moves. Subclasses read mAdapter to
 * report reorders.
 */
package com.selrinor.da.nui.component.recycler.grid

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** 网格列表；适配器实现 MovableAdapter 时可拖动换位 */
open class GridRecyclerView(context: Context, attributeSet: AttributeSet?, style: Int) :
    RecyclerView(context, attributeSet, style) {

    interface MovableAdapter {
        fun onItemMoved(from: Int, to: Int)
    }

    protected var mAdapter: MovableAdapter? = null

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // as? leaves mAdapter null when the adapter is null or does not implement MovableAdapter,
        // so users must check for null.
        mAdapter = adapter as? MovableAdapter
    }
}
