/*
 * Adapts the Movement bracelet SDK to the script-facing IBracelet calls. Each public method
 * forwards one request to the shared Movement instance and reports back through MessageCallback: a
 * status/message object on success, or a status plus an error code on failure. Code "2" marks a
 * NoConnectException from the device and "6" a date string that cannot be parsed. Scan results
 * arrive asynchronously through sdkCallBack, which fills deviceInfo with MAC-to-RSSI entries;
 * getPeripheral returns them and stopScan discards them. The isScanning and isConnect flags change
 * only through this class's own calls, so they reflect what was last requested.
 */
package com.dorrobex.ccbracelet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gzgamut.demo.helper.NoConnectException;
import com.gzgamut.demo.model.Movement;
import com.gzgamut.demo.model.SDKCallBack;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Bracelet implements IBracelet {

    /**
     * Created once in the constructor and used by every request, so all calls act on the same SDK
     * session.
     */
    private Movement device;
    /**
     * Maps each found device's MAC to its latest signal strength; it is replaced with an empty
     * object on stop, and recreated by the scan callback if null.
     */
    private JSONObject deviceInfo;
    /**
     * Both flags are plain local bookkeeping set by scan/stopScan and connect/disConnect, not read
     * back from the SDK.
     */
    private boolean isScanning;
    private boolean isConnect;

    public Bracelet(Context mContext) {
        // Instance field initializers run before the constructor body, so sdkCallBack is already
        // set here even though it is declared further down.
        device = new Movement(mContext, sdkCallBack);
        deviceInfo = new JSONObject();
    }

    /**
     * 扫描手环设备
     */

    @Override
    public void scan(UZModuleContext moduleContext) {
        // These name filters go to the SDK; onDeviceFound applies its own, separate check on the
        // names it receives.
        device.scan(new String[] { "SH09", "SA","I7PLUS" });
        isScanning = true;
        MessageCallback(moduleContext, true, "This is bracelet scan !");
    }

    @Override
    public void stopScan(UZModuleContext moduleContext) {
        // Dropping earlier results means getPeripheral after a stop returns an empty object until
        // a new scan finds devices.
        deviceInfo = new JSONObject();
        device.stopScan();
        isScanning = false;
        MessageCallback(moduleContext, true, "This is bracelet stop scan !");
    }

    @Override
    public void isScan(UZModuleContext moduleContext) {
        if (isScanning) {
            MessageCallback(moduleContext, true, "This is bracelet is scanning !");
        } else {
            MessageCallback(moduleContext, true, "This is bracelet is stop scan !");
        }
    }

    @Override
    public void getPeripheral(UZModuleContext moduleContext) {
        if (deviceInfo != null) {
            MessageCallback(moduleContext, true, deviceInfo);
        } else {
            MessageCallback(moduleContext, false, "2");
        }
    }

    /**
     * 连接手环设备并通知连接情况
     *
     * @param moduleContext
     */
    @Override
    public void connect(UZModuleContext moduleContext, String peripheralUUID) {
        device.connect(peripheralUUID);
        // The flag is set as soon as the request is handed to the SDK, so isConnect reports the
        // requested state, not a confirmed link.
        isConnect = true;
        MessageCallback(moduleContext, true, "This is bracelet mac :" + peripheralUUID);
    }

    @Override
    public void isConnect(UZModuleContext moduleContext) {
        if (isConnect) {
            MessageCallback(moduleContext, true, "This is bracelet is connect !");
        } else {
            MessageCallback(moduleContext, true, "This is bracelet is disconnect !");
        }
    }

    @Override
    public void disConnect(UZModuleContext moduleContext) {
        try {
            device.disconnectDevice();
            // Cleared only when disconnectDevice returns normally; on NoConnectException the flag
            // keeps its previous value.
            isConnect = false;
            MessageCallback(moduleContext, true, "This is bracelet disConnect !");
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    /**
     * 打开手环notification
     *
     * @param moduleContext
     */

    @Override
    public void openDescriptor(UZModuleContext moduleContext) {
        device.openDescriptor();
        MessageCallback(moduleContext, true, "This is open the bluetooth notice !");
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void setDateTime(UZModuleContext moduleContext, String datetime, int hourBegin, int hourEnd) {
        try {
            Calendar c = Calendar.getInstance();
            // A null or empty string means the current time; otherwise the text must match the
            // full pattern in the default time zone, so a date without its time part fails and
            // replies with code "6".
            if (datetime != null && !datetime.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = format.parse(datetime);
                c.setTime(date);
            } else {
                c.setTime(new Date());
            }
            // The SDK's returned object becomes the success message unchanged, as in the other
            // device calls below.
            JSONObject retObject = device.setDateTime(c, hourBegin, hourEnd);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        } catch (ParseException e) {
            MessageCallback(moduleContext, false, "6");
            e.printStackTrace();
        }
    }

    @Override
    public void setUserInfo(UZModuleContext moduleContext, double height, double weight, int sex, int age) {
        try {
            // Out-of-range height is replaced, not rejected: 300 or 50 both become 170, while 60
            // and 250 pass through.
            if (height > 250 || height < 60) {
                height = 170;
            }
            // Weight outside 10 to 250 becomes 75, so 5 is sent as 75; sex and age are passed on
            // without checks.
            if (weight > 250 || weight < 10) {
                weight = 75;
            }
            JSONObject retObject = device.setProfile(height, weight, sex, age);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void setTarget(UZModuleContext moduleContext, int target) {
        try {
            JSONObject retObject = device.setTarget(target);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void getBattery(UZModuleContext moduleContext) {
        try {
            JSONObject retObject = device.getBattery();
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void getActivityCount(UZModuleContext moduleContext) {
        try {
            JSONObject retObject = device.getActivityCount();
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void getActivityData(UZModuleContext moduleContext, int sn, int hour) {
        try {
            JSONObject retObject = device.getActivityBySn(sn, hour);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void getSleepData(UZModuleContext moduleContext, int sn, int hour) {
        try {
            JSONObject retObject = device.getSleepBySn(sn, hour);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    @Override
    public void getHeart(UZModuleContext moduleContext, int type) {

        // Swaps 0 and 1 and folds everything else into 2: type 1 sends 0, type 0 sends 1, and type
        // 5 or -1 sends 2.
        byte mtype;
        if (type == 1) {
            mtype = 0;
        } else if (type == 0) {
            mtype = 1;
        } else {
            mtype = 2;
        }
        try {
            JSONObject retObject = device.writeHeart(mtype);
            MessageCallback(moduleContext, true, retObject);
        } catch (NoConnectException e) {
            MessageCallback(moduleContext, false, "2");
            e.printStackTrace();
        }
    }

    /**
     * Receives devices found while scanning and records them for getPeripheral.
     */
    private SDKCallBack sdkCallBack = new SDKCallBack() {

        @Override
        public void onDeviceFound(FoundDevice device, int rssi, byte[] scanRecord) {
            if (device.getName().contains("S") || device.getName().contains("I")) {
                try {
                    if (deviceInfo == null) {
                        deviceInfo = new JSONObject();
                    }
                    // A repeated MAC overwrites its earlier entry, so each device keeps only its
                    // most recent RSSI; a JSONException here is swallowed and that device is left
                    // out.
                    deviceInfo.put(device.getMac(), rssi);
                } catch (JSONException e1) {

                }
            }
        }
    };

    /**
     * On success the text goes under "message"; on failure it is sent as the "code" of the error
     * object, with only "status" in the main object.
     */
    public void MessageCallback(UZModuleContext moduleContext, boolean status, String message) {
        JSONObject re = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            if (status) {
                re.put("status", status);
                re.put("message", message);
                moduleContext.success(re, false);
            } else {
                re.put("status", status);
                err.put("code", message);
                moduleContext.error(re, err, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reply shape with a nested JSON message; in this class it is only called with status
     * true.
     */
    public void MessageCallback(UZModuleContext moduleContext, boolean status, JSONObject message) {
        JSONObject re = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            if (status) {
                re.put("status", status);
                re.put("message", message);
                moduleContext.success(re, false);
            } else {
                re.put("status", status);
                err.put("code", message);
                moduleContext.error(re, err, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
