package com.ble.lib_base.bean.super_power;

import ble.base.core.util.NumberUtils;
import ble.base.core.util.ble.BleCommander;
import yep.trontek.MyApp;

/**
 * One parameter of the pack: register cmd, type 0 number, 1 option, 2 switch. A number of index
 * -1 is the register times scale; an option's register holds its position in values; a switch's
 * holds 0 or 1.
 */
public class SuperPowerParameterItem {
    private final int nameId;
    private final String cmd;
    private final int type;
    private final String unit;
    private final int index;
    private final double scale;
    private final String[] values;
    private String value = "";

    public SuperPowerParameterItem(int nameId, String cmd, int type, String unit, int index, double scale, String... values) {
        this.nameId = nameId;
        this.cmd = cmd;
        this.type = type;
        this.unit = unit;
        this.index = index;
        this.scale = scale;
        this.values = values;
    }

    /**
     * Shows the register's raw value as this item's value.
     */
    public void setRegister(int raw) {
        if (type == 1) {
            value = raw < values.length ? values[raw] : String.valueOf(raw);
        } else if (index == -1) {
            value = NumberUtils.format(raw * scale, (int) Math.round(-Math.log10(scale)));
        } else {
            value = String.valueOf(raw);
        }
    }

    /**
     * The write command (function 06) for the value (an option's position for type 1); the item
     * shows the value from then on.
     */
    public String getWrite(String newValue) {
        int raw = index == -1 ? (int) Math.round(NumberUtils.toDouble(newValue) / scale) : NumberUtils.parseInt(newValue);
        setRegister(raw);
        return BleCommander.buildWrite(Integer.parseInt(cmd, 16), raw);
    }

    public String getName() {
        return MyApp.getInstance().getString(nameId);
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getIndex() {
        return index;
    }

    public String getCmd() {
        return cmd;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return getName() + " " + cmd + " = " + value + unit;
    }
}
