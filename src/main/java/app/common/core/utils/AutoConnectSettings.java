/*
 * Keeps the auto-connect MACs as one comma-joined preference string, split back into a list on
 * every read. toggle removes a MAC that is present or adds one that is absent, then saves the
 * list.
 */
package app.common.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ble.base.core.util.SpUtils;

/**
 * The saved MACs of the packs to connect to as soon as a scan finds them.
 */
public class AutoConnectSettings {
    private static final String KEY = "auto_connect";

    private static List<String> macs() {
        String saved = SpUtils.getString(KEY, "");
        // An empty saved string means no MACs, since splitting it would give one empty entry.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    public static int indexOf(String mac) {
        return macs().indexOf(mac);
    }

    public static boolean isEnabled(String mac) {
        return indexOf(mac) >= 0;
    }

    public static void toggle(String mac) {
        List<String> macs = macs();
        if (!macs.remove(mac)) {
            macs.add(mac);
        }
        SpUtils.put(KEY, TextUtils.join(",", macs));
    }
}
