// Stand-in for the clone engine's start-up (not rebuilt): the stand-in engine needs no loading.
package com.cw.super_.util;

import android.content.Context;

import com.torsarix.nui.AppManager;

public class VMFU {
    private static VMFU instance;
    private final Context context;

    private VMFU(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VMFU getInstance(Context context) {
        if (instance == null) instance = new VMFU(context);
        return instance;
    }

    public void init() {
        AppManager.getInstance().init(context);
    }
}
