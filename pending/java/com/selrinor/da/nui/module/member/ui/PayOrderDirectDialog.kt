package com.selrinor.da.nui.module.member.ui

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.app.pay.RightsItem
import com.android.app.resource.R
import com.cw.super_.lib.DensityUtil
import com.cw.super_.lib.base.ListAdapter
import com.cw.super_.lib.base.ListHolder
import com.cw.super_.ppp.ali.PayTypeItem
import java.util.ArrayList

class PayOrderDirectDialog {

    /**
     * RightsAdapter is nested and not inner, so it holds no reference to a dialog instance.
     * PayTypeAdapter is inner so it can reach the dialog's members.
     */
    class RightsAdapter(list1: ArrayList<RightsItem>, context: Context) : ListAdapter<RightsItem>(
        context,
        R.layout.item_new_vip_rights,
        list1
    ) {
        override fun onBindViewHolder(
            holder: ListHolder,
            i: Int
        ) {
            val textView = (holder.getView(R.id.item_describe) as TextView)
            textView.text = mDatas[i].description
            //文字颜色
            textView.setTextColor(Color.parseColor("#666666"))
            val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
            // The 8dp top margin is converted to pixels for the current screen density.
            layoutParams.topMargin = DensityUtil.dipToPx(mContext, 8f) //设置上外边距为8dp
            (holder.getView(R.id.item_img) as ImageView).setImageResource(
                mDatas[i].iconRes
            )
        }


    }

    /**
     * 支付方式适配器
     *
     */
    internal inner class PayTypeAdapter(context: Context?, list: ArrayList<PayTypeItem>) :
        ListAdapter<PayTypeItem>(context, R.layout.layout_vip_order_pay_type, list) {
        override fun onBindViewHolder(
            holder: ListHolder,
            position: Int
        ) {
            // This throws if the list holds a null entry at this position.
            val payTypeBean = mDatas[position]!!
            holder.itemView.isSelected = payTypeBean.isSelected
            // Single selection: every item is cleared, only the clicked one is marked, and the
            // whole list is redrawn.
            holder.itemView.setOnClickListener {
                for (data in mDatas) {
                    data.isSelected = false
                }
                payTypeBean.isSelected = true
                notifyDataSetChanged()
                selectPayType(payTypeBean)
                checkPayType = checkPayType

                Log.d("PayOrderDirectDialog", "onClick: checkPayType = $checkPayType")
            }
            (holder.getView(R.id.item_pay) as ImageView).setImageResource(
                payTypeBean.iconRes
            )
            (holder.getView(R.id.pay_type_name) as TextView).text = payTypeBean.name
        }

    }

}
