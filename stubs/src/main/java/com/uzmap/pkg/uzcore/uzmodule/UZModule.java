/* Stand-in for the APICloud engine's UZModule: the base of a module. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    /** The module's Android Context. */
    protected Context mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getContext();
    }
}
