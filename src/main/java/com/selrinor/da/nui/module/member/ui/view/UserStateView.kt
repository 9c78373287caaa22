/*
 * Shows a user's avatar, name, description and an extra line on a card background, with every
 * child built and placed in code. Construction runs initLayout once to add and style the views.
 * bind then fills them from a UserInfo and may be called again, each call replacing the click
 * handlers so they carry the latest info. Clicks on the name or on the strip around the avatar
 * both reach onUserNameClickListener, which is read at click time, so it can be set before or
 * after bind.
 */
package com.selrinor.da.nui.module.member.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.app.resource.R
import com.selrinor.da.nui.common.util.DensityHelper
import com.selrinor.da.nui.module.member.data.entity.UserInfo
import com.mibelor.glide.ImageLoader
import com.mibelor.glide.transform.TransformFactory

class UserStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val avatarImage: ImageView = ImageView(context)
    private val nameText: TextView = TextView(context)
    private val descText: TextView = TextView(context)
    private val extraText: TextView = TextView(context)
    private val clickArea = View(context)
    /**
     * When null, clicks on the name or the strip do nothing.
     */
    var onUserNameClickListener: ((UserInfo) -> Unit)? = null

    init {
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        val logoLp = LayoutParams(
            DensityHelper.DimenUtils.dp(context, 130),
            DensityHelper.DimenUtils.dp(context, 34)
        )
        logoLp.topMargin = DensityHelper.DimenUtils.dp(context, 24)
        logoLp.leftMargin = DensityHelper.DimenUtils.dp(context, 14)
        // Added before the avatar so the avatar draws on top; the strip starts at the same 14/24
        // dp corner but is 130 dp wide, so it runs past the avatar under the name. The avatar has
        // no click listener, so touches on it fall through to this strip.
        addView(clickArea, logoLp)

        val logoLp2 = LayoutParams(
            DensityHelper.DimenUtils.dp(context, 34),
            DensityHelper.DimenUtils.dp(context, 34)
        )
        logoLp2.topMargin = DensityHelper.DimenUtils.dp(context, 24)
        logoLp2.leftMargin = DensityHelper.DimenUtils.dp(context, 14)
        addView(avatarImage, logoLp2)

        val nameLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        nameLp.topMargin = DensityHelper.DimenUtils.dp(context, 23f)
        // 54 dp is the avatar's 14 dp margin plus its 34 dp width plus a 6 dp gap.
        nameLp.leftMargin = DensityHelper.DimenUtils.dp(context, 54)
        addView(nameText, nameLp)
        nameText.textSize = 14f
        nameText.setTextColor(context.resources.getColor(R.color.color_4F2B0C))
        nameText.paint.isFakeBoldText = true
        nameText.includeFontPadding = false

        val idLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Sits 22 dp below the name, so both lines fit beside the avatar, which spans 24 to 58 dp
        // from the top.
        idLp.topMargin = DensityHelper.DimenUtils.dp(context, 45)
        idLp.leftMargin = DensityHelper.DimenUtils.dp(context, 54)
        addView(descText, idLp)
        descText.textSize = 12f
        descText.setTextColor(context.resources.getColor(R.color.color_4F2B0C))
        descText.alpha = 0.8f
        descText.includeFontPadding = false

        val turnLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        turnLp.gravity = Gravity.END or Gravity.BOTTOM
        turnLp.rightMargin = DensityHelper.DimenUtils.dp(context, 14)
        turnLp.bottomMargin = DensityHelper.DimenUtils.dp(context, 14)
        addView(extraText, turnLp)
        extraText.textSize = 12f
        extraText.setTextColor(context.resources.getColor(R.color.color_4F2B0C))
        setBackgroundResource(R.drawable.member_user_state_bg)
    }

    fun bind(info: UserInfo) {
        // If the URL fails to load, the user's default avatar is shown instead.
        ImageLoader.with(context).load(info.avatarUrl()).error(info.defaultAvatar())
            .transform(TransformFactory.create()).roundedCorners(4).into(avatarImage)
        nameText.text = info.userName()
        // Set on every bind so each handler captures the current info, not the first one bound.
        nameText.setOnClickListener {
            onUserNameClickListener?.invoke(info)
        }
        clickArea.setOnClickListener {
            onUserNameClickListener?.invoke(info)
        }
        descText.text = info.description()
        extraText.text = info.extraInfo()
    }
}
