/*
 * Base fragment for main-screen tabs. It gives each tab a back-press hook that declines the press
 * by default.
 */
package com.cw.super_.common.support;

import androidx.fragment.app.Fragment;

/**
 * A tab of the main screen.
 */
public class ContentFragment extends Fragment {

    /**
     * @return true when the tab used the back press itself
     */
    public boolean handleBackPressed() {
        // Returning false lets the host handle the back press as usual.
        return false;
    }
}
