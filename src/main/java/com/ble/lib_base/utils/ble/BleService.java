/*
 * A bound service whose binder lets a client start the scan through BleSession; onBind hands every
 * client the same binder, and stop ends the service from any context.
 */
package com.ble.lib_base.utils.ble;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ble.base.core.util.ble.BleSession;

/**
 * The background service the device list binds to; its binder starts the scan.
 */
public class BleService extends Service {
    private final BleBinder binder = new BleBinder();

    public class BleBinder extends Binder {
        /**
         * Delegates straight to BleSession; the service holds no scan state of its own.
         */
        public void startScan() {
            BleSession.startScan();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BleService.class));
    }
}
