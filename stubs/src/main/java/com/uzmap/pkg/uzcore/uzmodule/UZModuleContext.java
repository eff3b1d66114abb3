/* Stand-in for the APICloud engine's UZModuleContext: one JavaScript call, its arguments and its callback. */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject args;
    /** What the caller's function(ret, err) receives; err stays null on success. */
    public JSONObject ret, err;

    public UZModuleContext(JSONObject args) {
        this.args = args;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public String optString(String name, String fallback) {
        return args.optString(name, fallback);
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return args.optDouble(name, fallback);
    }

    /**
     * delete is ignored here; in APICloud it says whether the JavaScript callback is dropped after
     * this reply.
     */
    public void success(JSONObject ret, boolean delete) {
        this.ret = ret;
        this.err = null;
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        this.ret = ret;
        this.err = err;
    }
}
