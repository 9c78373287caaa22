/*
 * Membership purchase screen. onViewCreated binds the views, fills the privilege list and shows
 * prices and pay types from the cached config. It then refreshes the config on a worker and
 * redraws on the main thread if the fragment is still added. onResume rebuilds the header from
 * AccountPrefs every time, so returning from sign-in updates it. The nested AccountUserInfo turns
 * account and VIP state into header text.
 */
package com.selrinor.da.nui.module.member.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.android.app.pay.RightsItem
import com.android.app.resource.R
import com.cw.super_.app.common.LoginState
import com.cw.super_.core.AccountPrefs
import com.cw.super_.core.MembershipUtil
import com.cw.super_.ppp.ali.PayUtil
import com.cw.super_.ppp.ali.PayTypeItem
import com.galtenor.kxqp.network.NetworkClient
import com.galtenor.kxqp.util.ThreadHelper
import com.selrinor.da.nui.module.member.data.entity.UserInfo
import com.selrinor.da.nui.module.member.ui.view.PaymentView
import com.selrinor.da.nui.module.member.ui.view.UserStateView
import com.selrinor.da.nui.module.member.ui.view.VipPriceView
import com.selrinor.da.nui.module.member.ui.view.VipPrivilegeView

/**
 * 开通会员页：用户状态、会员特权、价格和支付方式
 */
class MemberFragment : Fragment() {
    private lateinit var userStateView: UserStateView
    private lateinit var priceView: VipPriceView
    private lateinit var paymentView: PaymentView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        userStateView = view.findViewById(R.id.member_user_state)
        // Tapping the name opens sign-in only when logged out; otherwise it does nothing.
        userStateView.onUserNameClickListener = { if (!LoginState.isLoggedIn()) LoginState.showLogin(context) }
        priceView = view.findViewById(R.id.member_vip_price)
        paymentView = view.findViewById(R.id.member_payment)
        view.findViewById<VipPrivilegeView>(R.id.member_privilege).setItems(
            listOf(
                RightsItem(R.drawable.vip_right_unlimited_multi, getString(R.string.app_multi)),
                RightsItem(R.drawable.vip_right_no_ad, getString(R.string.remove_ad)),
                RightsItem(R.drawable.vip_right_app_change, getString(R.string.member_change_app)),
                RightsItem(R.drawable.vip_right_app_lock, getString(R.string.member_private_space))
            )
        )
        // The first pass uses the cached config, so prices show before the network answers.
        showConfig(context)
        // The worker captures the application context rather than the view's.
        val app = context.applicationContext
        ThreadHelper.runOnBackground {
            NetworkClient.fetchConfig(app)
            // isAdded skips the redraw when the fragment was removed while the fetch ran.
            ThreadHelper.runOnMain { if (isAdded) showConfig(app) }
        }
    }

    override fun onResume() {
        super.onResume()
        // userStateView is set in onViewCreated, which runs before onResume.
        userStateView.bind(AccountUserInfo(requireContext()))
    }

    /**
     * 价格和支付方式来自缓存的会员配置
     */
    private fun showConfig(context: Context) {
        // orEmpty turns a null parse result into an empty list.
        val orders = PayUtil.parseOrderItems(PayUtil.getVipPriceData(context)).orEmpty()
        if (orders.none { it.isChecked }) {
            // Makes sure one option is preselected: orders A and B, both unchecked, leave A
            // checked. An empty list stays empty.
            orders.firstOrNull()?.isChecked = true
        }
        priceView.updateData(orders)
        // A missing pay type config gives an empty list.
        val payTypes = NetworkClient.getGoodsPayType(context)?.getPayTypes().orEmpty().map {
            // Pay type 1 gets the first icon; every other value gets the second.
            val icon = if (it.getPayType() == 1) R.drawable.item_alipay else R.drawable.item_wechat_pay
            // recommend equal to 1 becomes true in the third argument, and the checked state is
            // copied across.
            PayTypeItem(it.getName(), icon, it.getRecommend() == 1, it.getTip(), it.getChannel())
                .apply { isChecked = it.isChecked() }
        }
        paymentView.setData(payTypes)
    }

    /**
     * 头部信息取自登录账号和会员标记
     */
    private class AccountUserInfo(private val context: Context) : UserInfo {
        private val account = AccountPrefs.getInstance()

        override fun avatarUrl(): String? = null

        override fun defaultAvatar(): Int = R.drawable.member_default_avatar

        /**
         * Logged out shows the not-logged-in text. Otherwise the user name is shown, or the phone
         * number if the name is empty.
         */
        override fun userName(): CharSequence = when {
            !account.isLoggedIn(context) -> context.getString(R.string.member_not_login)
            account.getUserName(context).isNotEmpty() -> account.getUserName(context)
            else -> account.getPhone(context)
        }

        override fun description(): CharSequence = context.getString(
            if (MembershipUtil.isVip(context, false)) R.string.member_state_vip else R.string.member_state_not_vip
        )

        override fun extraInfo(): CharSequence = ""
    }
}
