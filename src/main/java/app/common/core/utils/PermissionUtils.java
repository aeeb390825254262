/*
 * Checks the Bluetooth scan permissions for the running Android version and either calls back at
 * once or queues the callback until the activity forwards the request result. Callbacks wait in
 * one shared static list, so the activity's onRequestPermissionsResult must pass its arrays to
 * onResult for any queued callback to run.
 */
package app.common.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a Bluetooth scan needs. Granted ones answer at once; the others are
 * asked through the activity, whose onRequestPermissionsResult hands the answer to onResult.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 1;
    private static final List<Callback> waiting = new ArrayList<>();

    public interface Callback {
        void onGranted();

        void onDenied(List<String> deniedList);
    }

    public static void request(Context context, Callback callback) {
        // From Android 12 (API 31) scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older
        // versions need fine location instead.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        waiting.add(callback);
        // The context must be an Activity here, or the cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // The list is copied and cleared before calling back, so a callback that calls request
        // again waits for the next result; every waiting callback gets the same outcome, denied if
        // any permission was refused.
        List<Callback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (Callback callback : callbacks) {
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
