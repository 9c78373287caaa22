/*
 * Holds at most one continuation to run after sign-in: login stores it and opens the sign-in
 * screen, onSignedIn runs it once, and onLoginClosed discards it.
 */
package com.selrinor.da.nui.module.login

import android.app.Activity
import android.content.Context
import com.cw.super_.app.common.LoginState
import com.cw.super_.core.AccountPrefs
import com.galtenor.kxqp.util.ThreadHelper

object LoginGate {
    private var pending: (() -> Unit)? = null

    fun isLoggedIn(context: Context): Boolean = AccountPrefs.getInstance().isLoggedIn(context)

    /** Opens the sign-in screen; onSuccess runs once AccountPrefs.saveUser stores the user. */
    fun login(activity: Activity, onSuccess: () -> Unit) {
        // A second login before sign-in replaces the earlier callback, which then never runs.
        pending = onSuccess
        LoginState.showLogin(activity)
    }

    fun onSignedIn() {
        val callback = pending ?: return
        // Cleared before posting, so a repeated onSignedIn runs nothing.
        pending = null
        // Posted to the main looper whatever thread the sign-in was reported on.
        ThreadHelper.runOnMain { callback() }
    }

    /** Called as the sign-in screen closes: a callback its sign-in did not run is dropped. */
    fun onLoginClosed() {
        pending = null
    }
}
