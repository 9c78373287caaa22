/*
 * Holds shared constants: the ServiceRegistry key for the user-info bean, and fixed tip texts.
 */
package com.cw.super_.core.support;

public class UserInfoKeys {
    public static final String USER_INFO = "native_user_info";

    /** Tips shown while a cloned app starts. */
    public static final String[] SKILL_TIPS = {
            "小技巧：长按双开的应用可以拖动排序",
            "小技巧：设置手势密码，打开应用更安心",
            "小技巧：放进私密空间的应用不在首页显示"
    };
}
