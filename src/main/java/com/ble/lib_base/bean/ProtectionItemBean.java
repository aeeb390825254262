package com.ble.lib_base.bean;

/**
 * One row of the protection list. State 0 normal, 1 error (protection), 2 warning.
 */
public class ProtectionItemBean {
    private final int state;
    private final int nameId;
    private String name;

    public ProtectionItemBean(int state, int nameId) {
        this.state = state;
        this.nameId = nameId;
    }

    public String getName() {
        return name;
    }

    public int getNameId() {
        return nameId;
    }

    public int getState() {
        return state;
    }
}
