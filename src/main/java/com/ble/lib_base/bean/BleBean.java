package com.ble.lib_base.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A pack found by the scan. The stronger signal sorts first.
 */
public class BleBean implements Comparable<BleBean> {
    private final String name;
    private final String mac;
    private int rssi;
    public final BluetoothDevice device;

    public BleBean(String name, String mac, int rssi, BluetoothDevice device) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * 0 (weakest, below -90 dBm) to 4 (-60 dBm and stronger), one step a 10 dBm.
     */
    public int getRssiImgIndex() {
        return Math.max(0, Math.min(4, (rssi + 100) / 10));
    }

    @Override
    public int compareTo(BleBean other) {
        return Integer.compare(other.rssi, rssi);
    }
}
