/*
 * Exposes the bracelet operations to script calls. Each jsmethod_ reads its parameters from the
 * call context and forwards them to one shared IBracelet. That IBracelet is created only by
 * jsmethod_scan, so scan must come first; every other method answers with error code "1" while
 * mIBracelet is null. The defaults filled in here decide what reaches the bracelet when the script
 * leaves a field out.
 */
package com.dorrobex.ccbracelet;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/* 功    能： 蓝牙连接类 */
public class CcBracelet extends UZModule {
    /**
     * Holds scan and connection state across separate script calls; one instance per module.
     */
    public IBracelet mIBracelet;
    public CcBracelet(UZWebView webView) {
        super(webView);
    }

    /**
     * 扫描手环设备
     */
    public void jsmethod_scan(UZModuleContext moduleContext){
        // Reusing the existing instance keeps the same SDK object and its collected scan results
        // across repeated scans; the first call builds one from the module's context.
        if(mIBracelet != null){
            mIBracelet.scan(moduleContext);
        }else{
            mIBracelet = new Bracelet(mContext);
            mIBracelet.scan(moduleContext);
        }
    }

    public void jsmethod_isScan(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.isScan(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_stopScan(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.stopScan(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getPeripheral(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.getPeripheral(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    /**
     * 连接手环设备并通知连接情况
     *
     * @param moduleContext
     */
    public void jsmethod_connect(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // Passed through unchanged; Bracelet hands it to the SDK connect call and echoes it in
            // the success message.
            String peripheralUUID = moduleContext.optString("peripheralUUID");
            mIBracelet.connect(moduleContext,peripheralUUID);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_isConnect(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.isConnect(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_disConnect(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.disConnect(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    /**
     * 打开手环notification
     *
     * @param moduleContext
     */
    public void jsmethod_openDescriptor(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.openDescriptor(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_setDateTime(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // The empty default makes Bracelet fall back to the current time instead of parsing.
            String datetime = moduleContext.optString("time","");
            // No default is given here, so a missing hourBegin or hourEnd takes whatever optInt
            // returns for an absent key.
            int hourBegin = moduleContext.optInt("hourBegin");
            int hourEnd = moduleContext.optInt("hourEnd");
            mIBracelet.setDateTime(moduleContext,datetime,hourBegin,hourEnd);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_setUserInfo(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // These defaults equal the fallback values Bracelet uses for out-of-range height and
            // weight, so a missing value and an invalid one are sent the same way.
            double height = moduleContext.optDouble("height",170);
            double weight = moduleContext.optDouble("weight",75);
            int sex = moduleContext.optInt("sex",1);
            int age = moduleContext.optInt("age",18);
            mIBracelet.setUserInfo(moduleContext,height,weight,sex,age);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_setTarget(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // The script's goalStep field becomes the target passed to the SDK.
            int target = moduleContext.optInt("goalStep");
            mIBracelet.setTarget(moduleContext,target);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getBattery(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.getBattery(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getActivityCount(UZModuleContext moduleContext){
        if(mIBracelet != null){
            mIBracelet.getActivityCount(moduleContext);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getActivityData(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // A missing serialNumber reads as 1 and a missing hour as 0; jsmethod_getSleepData
            // uses the same defaults.
            int sn = moduleContext.optInt("serialNumber",1);
            int hour = moduleContext.optInt("hour",0);
            mIBracelet.getActivityData(moduleContext,sn,hour);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getSleepData(UZModuleContext moduleContext){
        if(mIBracelet != null){
            int sn = moduleContext.optInt("serialNumber",1);
            int hour = moduleContext.optInt("hour",0);
            mIBracelet.getSleepData(moduleContext,sn,hour);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    public void jsmethod_getHeart(UZModuleContext moduleContext){
        if(mIBracelet != null){
            // The default type 1 is sent to the device as 0 after Bracelet's mapping.
            int type = moduleContext.optInt("type", 1);
            mIBracelet.getHeart(moduleContext,type);
        }else{
            MessageCallback(moduleContext,false,"1");
        }
    }

    /**
     * Same reply shape as Bracelet's String overload; here it carries the "1" code for calls made
     * before scan.
     */
    public void MessageCallback(UZModuleContext moduleContext,boolean status,String message){
        JSONObject re = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            if (status){
            re.put("status", status);
            re.put("message", message);
            moduleContext.success(re, false);
        }else{
            re.put("status", status);
            err.put("code", message);
            moduleContext.error(re, err, false);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    }
}
