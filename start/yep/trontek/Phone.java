package yep.trontek;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ble.lib_base.utils.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a phone does for the app and Robolectric leaves to the caller: grant the Bluetooth
 * permissions the user would accept, and hand a bound BleService's binder to its client.
 */
public class Phone {
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
    }
}
