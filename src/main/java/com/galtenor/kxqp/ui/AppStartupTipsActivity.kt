/*
 * Shows a tips page that sends the user to the system auto-start setting or the app settings page.
 * createView logs an onCreate UI event and inflates activity_app_startup_tips, and initViews wires
 * the back button and two styled buttons on that layout. The left button is outlined and the right
 * one is filled, both with 6dp rounded corners in the toolbar colour. Each button first opens its
 * settings screen and then reports a da_click event whose view name is the page title joined with
 * the button's current text.
 */
package com.galtenor.kxqp.ui

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.android.app.resource.R
import com.cw.super_.core.common.BaseActivity
import com.cw.super_.common.support.ShortcutPermissionHelper as PermissionSettingUtil
import com.selrinor.da.nui.common.util.DensityHelper as DensityUtil
import com.example.bytedancebi.BiReport
import com.galtenor.kxqp.util.IntentUtil

class AppStartupTipsActivity : BaseActivity() {

private lateinit var rootView: View

override fun createView(): View? {
    // The onCreate event is reported before the layout is inflated, so it is logged even if
    // inflation throws.
    BiReport.getInstance().putKey("da_activity", getPageTitle()).putKey("da_ui_event_name", "onCreate")
        .apply("da_ui_activity_event")
    val inflater = LayoutInflater.from(mContext)
    // Inflating with a null parent means the root's layout_ attributes are not applied from a
    // container here.
    rootView = inflater.inflate(R.layout.activity_app_startup_tips, null)
    return rootView
}

override fun initViews() {
    findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    val tvLeft = findViewById<TextView>(R.id.tv_left)
    val leftDrawable = GradientDrawable()
    leftDrawable.shape = GradientDrawable.RECTANGLE
    // Radius and stroke width are converted from dp to px, so the corners scale with screen
    // density.
    leftDrawable.cornerRadius = DensityUtil.dp2px(tvLeft.context, 6f).toFloat()
    leftDrawable.setStroke(
        DensityUtil.dp2px(tvLeft.context, 1f),
        tvLeft.resources.getColor(R.color.app_toolbar)
    )
    tvLeft.setBackground(leftDrawable)
    tvLeft.setOnClickListener {
        PermissionSettingUtil.openAutoStartSetting(this)
        BiReport.getInstance().putKey("da_activity", getPageTitle())
            .putKey("da_view", getPageTitle() + "-" + tvLeft.text)
            .apply("da_click")
    }

    val tvRight = findViewById<TextView>(R.id.tv_right)
    val rightDrawable = GradientDrawable()
    rightDrawable.shape = GradientDrawable.RECTANGLE
    rightDrawable.cornerRadius = DensityUtil.dp2px(tvRight.context, 6f).toFloat()
    // Only the right button is filled with the toolbar colour; the left button gets just a 1dp
    // stroke in that colour.
    rightDrawable.setColor(tvRight.resources.getColor(R.color.app_toolbar))
    tvRight.setBackground(rightDrawable)
    tvRight.setOnClickListener {
        // The manufacturer match ignores case. Huawei gets the app detail page from here; every
        // other brand gets the same page through PermissionSettingUtil.
        if (Build.MANUFACTURER.equals("huawei", ignoreCase = true)) {
            startActivity(IntentUtil.getSettingIntent(packageName))
        } else {
            PermissionSettingUtil.openAppSettings(this)
        }
        BiReport.getInstance().putKey("da_activity", getPageTitle())
            .putKey("da_view", getPageTitle() + "-" + tvRight.text)
            .apply("da_click")
    }
}

override fun onReleaseResources() {}

/**
 * This title is used for da_activity and as the prefix of every da_view value on this screen.
 */
override fun getPageTitle(): String {
    return "分身活跃度提示"
}
}
