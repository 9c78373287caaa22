/*
 * Keeps a process-wide map from string keys to types. get answers only when the caller's type is
 * exactly the registered one, and only the user-info type has a producer, which reads the bean
 * fresh from AccountPrefs on every call.
 */
package com.cw.super_.core.support;

import com.cw.super_.core.AccountPrefs;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.zero.support.common.ContextProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Services by key. USER_INFO gives the signed-in user's bean (from AccountPrefs), a bean with empty fields when signed out.
 */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private final Map<String, Class<?>> types = new HashMap<>();

    private ServiceRegistry() {
        types.put(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, Class<?> type) {
        types.put(key, type);
    }

    public synchronized <T> T get(String key, Class<T> type) {
        // Class objects are compared by identity, so a subclass or an unknown key both give null;
        // register("x", String.class) then get("x", String.class) passes here but still returns
        // null below.
        if (types.get(key) != type) {
            return null;
        }
        if (type == NativeUserInfoBean.class) {
            return type.cast(AccountPrefs.getInstance().getUserInfo(ContextProvider.getContext()));
        }
        // Any other registered type has no producer, so register only changes which keys pass the
        // check above.
        return null;
    }
}
