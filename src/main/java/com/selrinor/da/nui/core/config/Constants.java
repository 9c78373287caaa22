/*
 * Shared constant values, here a fixed-size list of package names for membership checks.
 */
package com.selrinor.da.nui.core.config;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /*云闪付*/
    public static final List<String> yunShanfuPackages = Arrays.asList("com.unionpay");
}
