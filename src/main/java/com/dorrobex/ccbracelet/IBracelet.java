/*
 * Declares the bracelet operations one method per call: scanning, linking and unlinking, writing
 * the time window, user profile and step target, and reading battery, activity, sleep and heart
 * data. Every method returns void and takes the UZModuleContext of the call. An implementation
 * therefore answers only through that context, not through a return value. The other parameters
 * carry the values that belong to the call.
 */
package com.dorrobex.ccbracelet;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/* 功    能： 手环接口，CcBracelet 通过它调用 Bracelet */
public interface IBracelet {

    void scan(UZModuleContext moduleContext);

    void stopScan(UZModuleContext moduleContext);

    void isScan(UZModuleContext moduleContext);

    void getPeripheral(UZModuleContext moduleContext);

    void connect(UZModuleContext moduleContext, String peripheralUUID);

    void isConnect(UZModuleContext moduleContext);

    void disConnect(UZModuleContext moduleContext);

    void openDescriptor(UZModuleContext moduleContext);

    void setDateTime(UZModuleContext moduleContext, String datetime, int hourBegin, int hourEnd);

    void setUserInfo(UZModuleContext moduleContext, double height, double weight, int sex, int age);

    void setTarget(UZModuleContext moduleContext, int target);

    void getBattery(UZModuleContext moduleContext);

    void getActivityCount(UZModuleContext moduleContext);

    void getActivityData(UZModuleContext moduleContext, int sn, int hour);

    void getSleepData(UZModuleContext moduleContext, int sn, int hour);

    void getHeart(UZModuleContext moduleContext, int type);
}
