/*
 * Read-only data for the member header. avatarUrl may be null, and defaultAvatar returns an Int.
 */
package com.selrinor.da.nui.module.member.data.entity

/**
 * 会员页头部显示的用户信息
 */
interface UserInfo {
    fun avatarUrl(): String?
    fun defaultAvatar(): Int
    fun userName(): CharSequence
    fun description(): CharSequence
    fun extraInfo(): CharSequence
}
