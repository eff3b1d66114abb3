/*
 * Replaces the bracelet SDK's Movement. The bracelets in Bluetooth range are a device's stand-in:
 * they are read from the JSON file that the system property "bracelets" names (by default
 * stubs/bracelets.json), and every answer comes from that file and from what was sent to the
 * linked bracelet.
 */
package com.gzgamut.demo.model;

import android.content.Context;

import com.gzgamut.demo.helper.NoConnectException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movement {
    private final SDKCallBack callBack;
    private final JSONArray inRange;
    private JSONObject linked;

    public Movement(Context context, SDKCallBack callBack) {
        this.callBack = callBack;
        try {
            inRange = new JSONArray(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("bracelets", "stubs/bracelets.json"))), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reports each bracelet in range whose name starts with one of names. */
    public void scan(String[] names) {
        for (int i = 0; i < inRange.length(); i++) {
            JSONObject bracelet = inRange.optJSONObject(i);
            for (String name : names) {
                if (bracelet.optString("name").startsWith(name)) {
                    callBack.onDeviceFound(new SDKCallBack.FoundDevice(bracelet.optString("name"),
                            bracelet.optString("mac")), bracelet.optInt("rssi"), new byte[0]);
                    break;
                }
            }
        }
    }

    /** The scan reports all it finds at once, so nothing is left running to end. */
    public void stopScan() {
    }

    public void connect(String mac) {
        linked = null;
        for (int i = 0; i < inRange.length(); i++) {
            if (!mac.isEmpty() && mac.equals(inRange.optJSONObject(i).optString("mac"))) {
                linked = inRange.optJSONObject(i);
            }
        }
    }

    public void disconnectDevice() throws NoConnectException {
        linked();
        linked = null;
    }

    public void openDescriptor() {
        if (linked != null) {
            put(linked, "notify", true);
        }
    }

    public JSONObject setDateTime(Calendar calendar, int hourBegin, int hourEnd) throws NoConnectException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        return store("time", time, "hourBegin", hourBegin, "hourEnd", hourEnd);
    }

    public JSONObject setProfile(double height, double weight, int sex, int age) throws NoConnectException {
        return store("height", height, "weight", weight, "sex", sex, "age", age);
    }

    public JSONObject setTarget(int steps) throws NoConnectException {
        return store("target", steps);
    }

    public JSONObject getBattery() throws NoConnectException {
        return put(new JSONObject(), "battery", linked().opt("battery"));
    }

    public JSONObject getActivityCount() throws NoConnectException {
        return put(new JSONObject(), "count", linked().optJSONArray("activity").length());
    }

    public JSONObject getActivityBySn(int sn, int hour) throws NoConnectException {
        return record("activity", sn, hour);
    }

    public JSONObject getSleepBySn(int sn, int hour) throws NoConnectException {
        return record("sleep", sn, hour);
    }

    public JSONObject writeHeart(byte type) throws NoConnectException {
        return put(put(new JSONObject(), "heart", linked().opt("heart")), "type", type);
    }

    private JSONObject linked() throws NoConnectException {
        if (linked == null) {
            throw new NoConnectException();
        }
        return linked;
    }

    /** Stores the name and value pairs on the linked bracelet and reads them back. */
    private JSONObject store(Object... pairs) throws NoConnectException {
        JSONObject bracelet = linked();
        JSONObject held = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(bracelet, (String) pairs[i], pairs[i + 1]);
            put(held, (String) pairs[i], bracelet.opt((String) pairs[i]));
        }
        return held;
    }

    /** The value at hour of the record with serial number sn (from 1); none when it holds no such record. */
    private JSONObject record(String kind, int sn, int hour) throws NoConnectException {
        JSONArray values = linked().optJSONArray(kind).optJSONArray(sn - 1);
        JSONObject ret = put(put(new JSONObject(), "sn", sn), "hour", hour);
        return values == null ? ret : put(ret, "value", values.opt(hour));
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.putOpt(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
