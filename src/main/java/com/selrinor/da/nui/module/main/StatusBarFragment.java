/*
 * Lets a main-screen tab receive the status bar view to colour.
 */
package com.selrinor.da.nui.module.main;

import android.view.View;

/**
 * A main-screen tab that colours the status bar view itself.
 */
public interface StatusBarFragment {
    void applyStatusBar(View statusBar);
}
