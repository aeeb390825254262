/*
 * Holds the preference key under which the chosen language code is saved.
 */
package ble.base.core.setting;

public class SpKeys {
    public static final String SP_LANGUAGE = "language";
}
