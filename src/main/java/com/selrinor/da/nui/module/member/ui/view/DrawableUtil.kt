/*
 * Builds the rounded backgrounds of the member screen. Radii are given in dp and turned into
 * pixels with dp2px.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.selrinor.da.nui.common.util.DensityHelper

/**
 * 会员页用到的圆角背景
 */
object DrawableUtil {

    /**
     * 支付按钮：左右渐变的圆角背景
     */
    fun createPayBtnBg(context: Context, radiusDp: Float): Drawable {
        // LEFT_RIGHT places the first colour at the left edge and the second at the right.
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#FFE2B0"), Color.parseColor("#F5C07A"))
        ).apply { cornerRadius = DensityHelper.dp2px(context, radiusDp).toFloat() }
    }

    /**
     * 价格卡片底部说明：浅色圆角背景
     */
    fun createRoundedBackground(context: Context, radiusDp: Float): Drawable {
        return GradientDrawable().apply {
            setColor(Color.parseColor("#FFF1DC"))
            // For example, 8 dp at density 3 gives a 24 px radius.
            cornerRadius = DensityHelper.dp2px(context, radiusDp).toFloat()
        }
    }
}
