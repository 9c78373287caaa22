/*
 * A vertical view holding a fixed title and a horizontal RecyclerView of pay types. setData copies
 * the caller's list, finds the first item flagged selected and remembers its index. A tap on a row
 * clears the old index, flags the tapped item and reports it. Selection lives in the items'
 * isSelected flags plus selectedIndex, and getSelectedData reads it back from the flags. Every
 * report goes through trackPayTypeClick, which drops a repeat for the same item within one second.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrinor.da.nui.common.util.DensityHelper
import com.cw.super_.ppp.ali.PayTypeItem as MemberPayType
import com.example.bytedancebi.BiReport
import com.android.app.resource.R
import kotlin.math.abs

class PaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dataList: MutableList<MemberPayType> = mutableListOf()
    /**
     * Index into dataList of the selected item. setData resets it to 0 when nothing is flagged,
     * even for an empty list, which is why the click handler checks it against dataList.indices.
     */
    private var selectedIndex = 0
    private lateinit var mAdapter: PayTypeAdapter

    /**
     * Set by each report that passes the one-second check. setData uses it so that the initially
     * selected item is reported only while nothing has been reported yet.
     */
    private var lastReportedPayType: MemberPayType? = null

    init {
        orientation = VERTICAL
        initTitle()
        initRecycler()
    }

    private fun initTitle() {
        TextView(context).also {
            it.setTextColor(context.resources.getColor(R.color.color_333333))
            it.textSize = 14f
            it.text = "选择支付方式"
        }.also {
            addView(it)
        }
    }

    private fun initRecycler() {
        RecyclerView(context).also {
            it.overScrollMode = OVER_SCROLL_NEVER
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val margin = DensityHelper.dpToPx(context, 5)
            val spaceDecoration = ItemSpaceDecoration(margin)
            it.addItemDecoration(spaceDecoration)
            mAdapter = PayTypeAdapter()
            it.adapter = mAdapter
            // Without an item animator, notifyItemChanged redraws the old selection at once with
            // no change animation.
            it.itemAnimator = null
        }.also {
            val recyclerHeight = DensityHelper.dpToPx(context, 90)
            // These params give the list a fixed 90dp height and a 12dp gap below the title, both
            // converted to pixels through DensityHelper.
            addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, recyclerHeight).apply {
                topMargin = DensityHelper.dpToPx(context, 12)
            })
        }
    }

    fun setData(data: List<MemberPayType>) {
        dataList.clear()
        dataList.addAll(data)
        // If several items are flagged, only the first one sets selectedIndex; the others keep
        // their flag, and getSelectedData also returns the first.
        dataList.firstOrNull { it.isSelected }?.let {
            if (lastReportedPayType == null) {
                trackPayTypeClick(it)
            }
            selectedIndex = dataList.indexOf(it)

        } ?: run {
            selectedIndex = 0
        }
        mAdapter.notifyDataSetChanged()
    }

    fun getSelectedData(): MemberPayType? {
        return dataList.firstOrNull { it.isSelected }
    }

    private fun trackPayTypeClick(info: MemberPayType?) {
        info ?: return
        // skip repeated reports of the same pay type within one second
        if (payTypeForBITimeMap.containsKey(info)) {
            val lastTime = payTypeForBITimeMap[info]!!
            // Example: a report for an item at 10 000 ms and a tap on it at 10 600 ms gives 600 <
            // 1000, so the tap is not reported and the stored time stays 10 000.
            if (abs(System.currentTimeMillis() - lastTime) < 1000) return
        }
        lastReportedPayType = info
        payTypeForBITimeMap[info] = System.currentTimeMillis()
        BiReport.getInstance()
            .putKey("da_activity", "开通会员页面")
            .putKey("da_pay_type_id", info.payType)
            .putKey("da_pay_type_name", info.name)
            .putKey("da_view", "开通会员-支付方式选择")
            .apply("da_click")

    }

    /**
     * Last report time for each pay type, keyed by item as MemberPayType defines equality.
     */
    var payTypeForBITimeMap: MutableMap<MemberPayType, Long> = HashMap()

    inner class PayTypeAdapter : RecyclerView.Adapter<PayTypeHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeHolder {
            return PayTypeHolder(
                context,
                LayoutInflater.from(this@PaymentView.context).inflate(
                    R.layout.item_member_vip_payment_layout,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: PayTypeHolder, position: Int) {
            holder.bindInfo(dataList[position], position)
        }
    }

    inner class PayTypeHolder(context: Context, rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val iconView = itemView.findViewById<ImageView>(R.id.vip_payment_icon)
        private val descriptionView = itemView.findViewById<TextView>(R.id.vip_payment_description)
        private val nameView = itemView.findViewById<TextView>(R.id.vip_payment_name)

        fun bindInfo(info: MemberPayType, index: Int) {
            descriptionView.text = info.tip
            nameView.text = info.name
            iconView.setImageResource(info.iconRes)
            itemView.isSelected = info.isSelected
            // The previous item is unflagged and rebound through notifyItemChanged. The tapped
            // item gets its flag and selected state set directly, without a rebind.
            itemView.setOnClickListener {
                if (selectedIndex in dataList.indices) {
                    dataList[selectedIndex].isSelected = false
                    mAdapter.notifyItemChanged(selectedIndex)
                }
                // index is the position captured at bind time. setData calls notifyDataSetChanged,
                // which rebinds every row with current positions.
                selectedIndex = index
                info.isSelected = true
                trackPayTypeClick(info)
                itemView.isSelected = true
            }
        }
    }
}
