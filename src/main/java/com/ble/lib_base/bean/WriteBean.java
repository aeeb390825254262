package com.ble.lib_base.bean;

/**
 * One write to the pack: the bytes as hex.
 */
public class WriteBean {
    public final String hex;
    public final int type;

    public WriteBean(String hex, int type) {
        this.hex = hex;
        this.type = type;
    }
}
