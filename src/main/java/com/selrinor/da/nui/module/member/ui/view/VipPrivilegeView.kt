/*
 * Shows a horizontally scrolling row of privilege items, each an icon above a caption, inside a
 * vertical LinearLayout that hosts a single RecyclerView. setItems replaces the backing list and
 * refreshes the adapter. The adapter binds each position through an ItemViewHolder that builds its
 * views in code. A click on an item is forwarded with its position and data to
 * onItemClickListener, which is read at click time, so it can be set or changed after binding.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrinor.da.nui.common.util.DensityHelper
import com.android.app.pay.RightsItem as PrivilegeInfo

class VipPrivilegeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Backing list read directly by the adapter; change it only through setItems so the adapter is
     * notified.
     */
    private val items = mutableListOf<PrivilegeInfo>()
    /**
     * Assigned in init by setupRecyclerView, so it is ready before setItems can run.
     */
    private lateinit var mAdapter: PrivilegeAdapter
    /**
     * While null, item clicks do nothing.
     */
    var onItemClickListener: ((Int, PrivilegeInfo) -> Unit)? = null


    init {
        orientation = VERTICAL
        setupRecyclerView()

    }

    private fun setupRecyclerView() {
        RecyclerView(context).apply {
            overScrollMode = OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            // also stores the adapter in mAdapter, since this inside apply refers to the
            // RecyclerView, not the outer view.
            adapter = PrivilegeAdapter().also { this@VipPrivilegeView.mAdapter = it }
        }.let {
            addView(it, LayoutParams(
                LayoutParams.MATCH_PARENT, // width
                LayoutParams.MATCH_PARENT  // height
            ).apply {
                // Equal 12.5dp margins on both sides; rightMargin copies the pixel value already
                // converted.
                leftMargin = DensityHelper.dp2px(context, 12.5f)
                rightMargin = leftMargin
            })
        }
    }

    fun setItems(list: List<PrivilegeInfo>) {
        items.apply {
            clear()
            addAll(list)
        }
        // Full refresh, since the whole list may have changed.
        mAdapter.notifyDataSetChanged()
    }

    inner class PrivilegeAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Each holder builds its own view tree in code rather than inflating a layout.
            return ItemViewHolder(context)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class ItemViewHolder(
        context: Context,
        private var container: LinearLayout = LinearLayout(context)
    ) : RecyclerView.ViewHolder(container) {
        private val iconView: ImageView
        private val titleView: TextView

        init {
            container.apply {
                orientation = VERTICAL
            }

            iconView = ImageView(context).apply {
                // LayoutParams resolves to LinearLayout.LayoutParams from the outer view, which
                // gives the 30dp square icon a gravity and a 5dp gap below it.
                layoutParams =
                    LayoutParams(
                        DensityHelper.dp2pxInt(context, 30),
                        DensityHelper.dp2pxInt(context, 30)
                    )
                        .apply {
                            bottomMargin = DensityHelper.dp2pxInt(context, 5)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                container.addView(this)
            }

            titleView = TextView(context).apply {
                textSize = 12f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER_HORIZONTAL
                // A fixed 67dp width keeps each caption a constant width under its icon; longer
                // text wraps.
                container.addView(
                    this,
                    LayoutParams(
                        DensityHelper.dp2pxInt(context, 67),
                        LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }

        fun bind(info: PrivilegeInfo, position: Int) {
            // 更新文本
            titleView.text = info.description

            // 安全加载图标
            if (info.iconRes >= 0) {
                // A non-negative iconRes is used as a drawable resource id.
                iconView.setImageResource(info.iconRes)
            } else {
                // Clearing the image stops a recycled holder from showing the previous item's
                // icon.
                iconView.setImageDrawable(null)
            }

            // 更新点击事件
            container.setOnClickListener {
                // Passes the position captured at bind time; setItems rebinds every item, so the
                // position matches the current list.
                onItemClickListener?.invoke(position, info)
            }
        }
    }
}
