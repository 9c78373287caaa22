// Stand-in for the main screen's news feed (no news server): there is never news to load.
package com.selrinor.da.nui.mainsuper;

import android.app.Activity;
import android.util.Log;

public class NewsController {
    public NewsController(Activity activity) {
    }

    public void loadNews() {
        Log.d("NewsController", "loadNews: no news service");
    }

    public void refreshNews() {
    }
}
