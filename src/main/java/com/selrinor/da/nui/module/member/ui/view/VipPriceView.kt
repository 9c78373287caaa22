/*
 * A horizontal picker for membership price options: an optional title TextView, then a
 * RecyclerView placed 28dp below the top. updateData replaces the list and rebinds it. Each card
 * shows prices and texts, and a tap moves the checked flag from the previous card to the tapped
 * one, then calls itemListener. selectedIndex is shared between bind, which records where a
 * checked item sits, and selectItem, which unchecks that item. Reports go through trackOrder,
 * which drops a repeat of the same order within 1000 ms using orderForBITimeMap.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.app.resource.R
import com.selrinor.da.nui.common.util.DensityHelper
import com.cw.super_.core.OrderItemBean
import com.cw.super_.ppp.ali.PayUtil
import com.cw.super_.util.LogUtil
import com.example.bytedancebi.BiReport
import com.example.bytedancebi.PageReportable as IUiInfo
import kotlin.math.abs

@SuppressLint("NotifyDataSetChanged", "UseKtx")
class VipPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VipPriceView"
    }

    private var showTitle: Boolean
    private val items = mutableListOf<OrderItemBean>()
    /**
     * -1 means no checked position is known; updateData resets it, and bind sets it only when a
     * checked item's card is bound.
     */
    private var selectedIndex = -1

    private lateinit var mAdapter: PriceAdapter

    var listener: (() -> Unit)? = null

    /**
     * Keyed by the bean itself, so bean equality decides what counts as the same order; entries
     * are never removed.
     */
    var orderForBITimeMap: MutableMap<OrderItemBean, Long>

    init {
        // The typed array is recycled right after the one attribute is read.
        val typed = context.obtainStyledAttributes(attrs, R.styleable.VipPriceView, 0, 0)
        // index 0 of the VipPriceView styleable: whether the title is shown
        showTitle = typed.getBoolean(R.styleable.VipPriceView_vipShowTitle, false)
        if (showTitle) {
            addTitleView()
        }
        typed.recycle()
        setupRecyclerView()
        orderForBITimeMap = HashMap()
    }

    private fun addTitleView() {
        val textView = TextView(context).apply {
            setTextColor(context.resources.getColor(R.color.color_333333))
            textSize = 14f
            setText(R.string.open_vip_get_rights)
        }
        this.addView(textView)
    }

    private fun setupRecyclerView() {
        val recyclerView = RecyclerView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ItemSpaceDecoration(DensityHelper.dpToPx(context, 5)))
            adapter = PriceAdapter().apply {
                // The lateinit mAdapter is assigned here, so updateData and selectItem can use it
                // once construction ends.
                this@VipPriceView.mAdapter = this
            }
            // With no item animator, notifyItemChanged swaps the selected look without a change
            // animation.
            itemAnimator = null
        }
        addView(
            recyclerView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DensityHelper.dpToPx(context, 28)
            }
        )
    }

    var itemListener: ItemListener? = null

    fun updateData(data: List<OrderItemBean>) {
        // Only on a load into an empty list is the first pre-checked item reported, so later
        // refreshes don't report again.
        if (items.isEmpty()) {
            val checkedItems = data.filter { it.isChecked }
            Log.d(TAG, "updateData: checkedItems = $checkedItems")
            if (checkedItems.isNotEmpty()) {
                trackOrder(checkedItems[0])
            }
        }
        items.clear()
        items.addAll(data)
        // Cleared here and rebuilt by bind when the checked item's card is bound again.
        selectedIndex = -1
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the checked flag rather than selectedIndex; returns the first checked item, or null if
     * none.
     */
    fun getSelectedData(): OrderItemBean? {
        return items.find { it.isChecked }
    }

    inner class PriceAdapter : RecyclerView.Adapter<PriceViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_member_vip_price_layout,
                parent,
                false
            )
            return PriceViewHolder(context, view)
        }

        override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item, position)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class PriceViewHolder(context: Context, rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        private val cornerView = itemView.findViewById<TextView>(R.id.vip_price_corner)
        private val titleView = itemView.findViewById<TextView>(R.id.vip_price_title)
        private val valueView = itemView.findViewById<TextView>(R.id.vip_price_value)
        private val originValueView = itemView.findViewById<TextView>(R.id.vip_price_origin_value)
        private val contentView = itemView.findViewById<TextView>(R.id.vip_price_content)

        init {
            // Without a title each card gets a fixed 99dp width; with a title the inflated width
            // is kept.
            if (!showTitle) {
                itemView.layoutParams.width = DensityHelper.dp2px(context, 99f)
            }
            originValueView.paint.apply {
                // Assigning flags replaces the paint's whole flag set with strike-through only.
                flags = Paint.STRIKE_THRU_TEXT_FLAG
            }

            contentView.background = DrawableUtil.createRoundedBackground(context, 7f)
        }

        fun bind(info: OrderItemBean, position: Int) {
            valueView.setTextOrHide {
                // For a price of 19.9 this gives "19.9元"; unitIndex is 4, so bold and 20sp cover
                // only the digits 0..4.
                val valueString = String.format("%1s元", info.orderCurrentPrice)
                SpannableString(valueString).apply {
                    val unitIndex = valueString.lastIndexOf("元")
                    if (unitIndex != -1) {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            unitIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(DensityHelper.sp2px(context, 20f)),
                            0,
                            unitIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            // The 元 suffix makes this text non-empty, so the old-price view is never hidden.
            originValueView.setTextOrHide { String.format("%1s元", info.orderOldPrice) }
            contentView.setTextOrHide { info.orderContent }
            titleView.setTextOrHide { info.orderDsc }
            cornerView.setTextOrHide { info.orderTitle }

            itemView.isSelected = info.isChecked
            if (info.isChecked) {
                selectedIndex = position
            }
            // The position is captured at bind time; notifyDataSetChanged in updateData rebinds,
            // so it stays current.
            itemView.setOnClickListener {
                selectItem(info, position)
                itemListener?.onItemSelected(info, position)
            }
        }

        private fun selectItem(item: OrderItemBean, position: Int) {
            // Skipped when the index is -1. If the same card is tapped again, it is unchecked here
            // and then rechecked below.
            if (selectedIndex >= 0 && selectedIndex < items.size) {
                items[selectedIndex].isChecked = false
                mAdapter.notifyItemChanged(selectedIndex)
            }
            selectedIndex = position
            item.isChecked = true
            // The tapped card is updated directly instead of being notified, so it changes at
            // once.
            itemView.isSelected = true
            trackOrder(item)
        }

        /**
         * INVISIBLE rather than GONE keeps the empty view's space, so cards keep the same layout.
         */
        private fun TextView.setTextOrHide(text: () -> CharSequence) {
            val value = text()
            if (TextUtils.isEmpty(value)) {
                visibility = View.INVISIBLE
            } else {
                setText(value)
                visibility = View.VISIBLE
            }
        }
    }

    private fun trackOrder(order: OrderItemBean?) {
        LogUtil.debug(TAG, "orderForBI: $order")
        if (order == null) {
            return
        }
        // The time is stored only when a report is sent. Example: a report at 5000 ms blocks a tap
        // at 5600 (600 < 1000), and a tap at 6200 is reported.
        if (orderForBITimeMap.containsKey(order)) {
            val lastTime = orderForBITimeMap[order]!!
            if (abs(System.currentTimeMillis() - lastTime) < 1000L) {
                Log.d(TAG, "orderForBI: too fast in 1000ms")
                return
            }
        }
        orderForBITimeMap[order] = System.currentTimeMillis()

        val context = context
        // The page name comes only from a context that implements the page interface; otherwise an
        // empty string is sent.
        val page = if (context is IUiInfo) {
            context.getPageName()
        } else {
            ""
        }
        // Selection has already changed by now, so any exception from building or sending the
        // report, such as from toFloat on the price, only skips the report.
        try {
            BiReport.create()
                .putKey("da_activity", page)
                .putKey("da_order_name", order.orderContent)
                .putKey("da_order_id", order.orderId)
                .putKey("da_vip_type", PayUtil.getVipTypeName(order.goodsType))
                .putKey("da_order_price", order.orderCurrentPrice.toFloat())
                .putKey("da_view", order.orderContent)
                .apply("da_click");
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from a card's click after selectItem has moved the checked flag.
     */
    interface ItemListener {
        fun onItemSelected(info: OrderItemBean, position: Int)
    }
}
