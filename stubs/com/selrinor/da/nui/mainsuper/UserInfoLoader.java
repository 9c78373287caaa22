// Stand-in for the user-info download (no such server call here): the signed-in user's info already sits in AccountPrefs, where ServiceRegistry reads it.
package com.selrinor.da.nui.mainsuper;

import android.content.Context;
import android.util.Log;

public class UserInfoLoader {
    public UserInfoLoader(Context context) {
    }

    public void load() {
        Log.d("UserInfoLoader", "load: nothing to fetch");
    }
}
