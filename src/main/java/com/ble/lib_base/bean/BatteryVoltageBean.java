package com.ble.lib_base.bean;

import java.util.List;

/**
 * The cell voltages, in volts as text, cell 1 first.
 */
public class BatteryVoltageBean {
    private final List<String> list;

    public BatteryVoltageBean(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
