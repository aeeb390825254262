/*
 * Holds the pack's service, notify and write UUIDs as static fields, saved to SpUtils and loaded
 * from it; reload falls back to fixed defaults for any key never saved. writeDelay is neither
 * saved nor reloaded, so it starts at 300 each run.
 */
package ble.base.core.util.ble;

import ble.base.core.util.SpUtils;

/**
 * The UUIDs of the pack's service and characteristics, saved; and the pause between two writes.
 */
public class UuidSettings {
    /**
     * Null until reload() runs; MyApp.onCreate calls it at start.
     */
    public static String serviceUuid;
    public static String notifyUuid;
    public static String writeUuid;
    public static int writeDelay = 300;

    public static void save() {
        SpUtils.put("uuid_service", serviceUuid);
        SpUtils.put("uuid_notify", notifyUuid);
        SpUtils.put("uuid_write", writeUuid);
    }

    public static void reload() {
        serviceUuid = SpUtils.getString("uuid_service", "0000ff00-0000-1000-8000-00805f9b34fb");
        notifyUuid = SpUtils.getString("uuid_notify", "0000ff01-0000-1000-8000-00805f9b34fb");
        writeUuid = SpUtils.getString("uuid_write", "0000ff02-0000-1000-8000-00805f9b34fb");
    }
}
