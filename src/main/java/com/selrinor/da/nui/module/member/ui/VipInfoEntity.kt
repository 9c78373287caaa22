package com.selrinor.da.nui.module.member.ui

/**
 * 一条购买记录
 */
data class VipInfoEntity(
    val orderId: String = "",
    val orderName: String = "",
    val price: String = "",
    val payTypeName: String = "",
    val payTime: String = ""
)
