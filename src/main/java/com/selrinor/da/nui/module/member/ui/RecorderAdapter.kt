/*
 * Shows purchase records, one row each with the name, the formatted price and a line of time, pay
 * type and order id.
 */
package com.selrinor.da.nui.module.member.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.app.resource.R

/**
 * 购买记录列表
 */
class RecorderAdapter : RecyclerView.Adapter<RecorderAdapter.Holder>() {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private val items = mutableListOf<VipInfoEntity>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<VipInfoEntity>) {
        items.clear()
        items.addAll(list)
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_member_recorder, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.orderName
        // The price string is inserted into the member_recorder_price format resource.
        holder.price.text = holder.itemView.context.getString(R.string.member_recorder_price, item.price)
        // Joins time, pay type name and order id with two spaces; empty defaults leave only the
        // spaces.
        holder.info.text = "${item.payTime}  ${item.payTypeName}  ${item.orderId}"
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each holder looks up its three views once, so binding does no view search.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_recorder_name)
        val price: TextView = view.findViewById(R.id.tv_recorder_price)
        val info: TextView = view.findViewById(R.id.tv_recorder_info)
    }
}
