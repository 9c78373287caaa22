/*
 * Shows or hides launcher entries by switching activity-alias components between enabled and
 * disabled. Each call flips one alias, so hiding one entry and showing another are separate calls
 * the caller pairs.
 */
package com.cw.super_.app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zero.support.common.ContextProvider;

/**
 * Switches the launcher entries (activity-aliases): the calculator disguise
 * (LoginState.CALCULATOR_ALIAS_CLASS) and the normal icon (DefaultLauncher).
 */
public class AppIconSwitcher {
    static final String DEFAULT_LAUNCHER = "com.android.app.resource.ui.DefaultLauncher";

    /** Hides the calculator icon. */
    public static void disableCalculatorIcon(Context context) {
        setEnabled(context.getApplicationContext(), LoginState.CALCULATOR_ALIAS_CLASS, false);
    }

    /** Gives back the normal launcher icon once the calculator is turned off. */
    public static void enableAppIcon() {
        setEnabled(ContextProvider.getContext(), DEFAULT_LAUNCHER, true);
    }

    public static void setEnabled(Context context, String alias, boolean enabled) {
        // The explicit state overrides the manifest's enabled value and persists across restarts;
        // DONT_KILL_APP keeps this process running through the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, alias),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
