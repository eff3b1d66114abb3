/* Replaces the bracelet SDK's SDKCallBack: hears of the bracelets that a scan finds. */
package com.gzgamut.demo.model;

public abstract class SDKCallBack {

    public abstract void onDeviceFound(FoundDevice device, int rssi, byte[] scanRecord);

    /** A bracelet that a scan found. */
    public static class FoundDevice {
        private final String name;
        private final String mac;

        public FoundDevice(String name, String mac) {
            this.name = name;
            this.mac = mac;
        }

        public String getName() {
            return name;
        }

        public String getMac() {
            return mac;
        }
    }
}
