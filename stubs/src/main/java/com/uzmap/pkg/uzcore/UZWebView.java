/* Stand-in for the APICloud engine's UZWebView: the web page that a module belongs to. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {
    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
    }

    /** The Android Context of the app. */
    public Context getContext() {
        return context;
    }
}
