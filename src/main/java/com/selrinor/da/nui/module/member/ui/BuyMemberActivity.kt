/*
 * Hosts one MemberFragment inside a layout-inflated container. When the views are set up, it sends
 * two page-open reports: one through BiReport, and one built from the page name, install channel
 * and network type. Then it adds the fragment. The fragment is added only when the container holds
 * none, so a recreated activity whose fragment manager already restored one does not get a second
 * copy.
 */
package com.selrinor.da.nui.module.member.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.android.app.resource.R
import com.selrinor.da.nui.stat.event.StatEventBuilder as ReportBuilder
import com.cw.super_.lib.NetworkUtil
import com.cw.super_.core.common.BaseActivity
import com.cw.super_.common.base.ChannelUtil as ChannelHelper
import com.example.bytedancebi.BiReport

class BuyMemberActivity : BaseActivity() {

    override fun createView(): View {
        // Inflated with a null parent, so the root layout's XML layout parameters are not resolved
        // against any parent here.
        return LayoutInflater.from(this).inflate(R.layout.layout_buy_member_vip, null)
    }


    override fun initViews() {
        BiReport.getInstance()
            .putKey("da_activity", getPageName())
            .putKey("da_ui_event_name", "onCreate")
            .apply("da_ui_activity_event")

        ReportBuilder().setPageName(this.getPageName())
            .setChannel(ChannelHelper.getChannel(this, packageName))
            .setNetwork(NetworkUtil.getNetworkType(this)).send()
        initFragment()
    }

    private fun initFragment() {
        val existingFragment = supportFragmentManager.findFragmentById(R.id.fl_member_container)
        if (existingFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_member_container, MemberFragment(), "test").commitAllowingStateLoss()
        }
    }

    override fun initData() {
    }

    override fun getPageName(): String {
        return "开通会员界面"
    }

    override fun onEvent(context: Context, i: Int) {

    }


}
