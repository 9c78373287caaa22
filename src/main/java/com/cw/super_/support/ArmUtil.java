package com.cw.super_.support;

import android.content.Context;
import android.os.Build;

import com.cw.super_.GameUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Whether an APK's native code (lib/<abi>/) runs on this device's ABIs. */
public class ArmUtil {

    /** True when the APK has no native libraries or has them for one of the device's ABIs. */
    public static boolean isApkArmMatch(Context context, String pkg, String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            boolean hasLibs = false;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                // More than two parts means a file under an abi folder: lib/arm64-v8a/libx.so
                // splits into three, while a bare lib/ entry doesn't count.
                if (parts.length > 2 && parts[0].equals("lib")) {
                    hasLibs = true;
                    // Returns at the first matching abi; an APK with only x86 libraries on an
                    // arm64-only device scans every entry and ends false.
                    if (Arrays.asList(Build.SUPPORTED_ABIS).contains(parts[1])) return true;
                }
            }
            return !hasLibs;
        } catch (Exception e) {
            // An unreadable or non-zip path counts as not matching.
            return false;
        }
    }

    /** The same check on the copy of pkg installed on the device. */
    public static boolean checkArmMatch(Context context, String pkg) {
        String apkPath = GameUtil.getApkPath(context, pkg);
        // A null path gives false without opening any file.
        return apkPath != null && isApkArmMatch(context, pkg, apkPath);
    }
}
