package com.ble.lib_base.bean;

/**
 * A value to edit in ChangeParamDialog: its label (key), its value (result) and its unit (value).
 */
public class AdvancedBean {
    private final String key;
    private final String result;
    private final String value;

    public AdvancedBean(String key, String result, String value) {
        this.key = key;
        this.result = result;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getResult() {
        return result;
    }

    public String getValue() {
        return value;
    }
}
