/*
 * Holds one GATT connection and its state in static fields, used on the main thread: GATT
 * callbacks arrive on a background thread and are reposted to the main handler. connect opens the
 * link; after service discovery onDiscovered checks the characteristics, enables notifications,
 * creates a BleCommander and starts a one-second poll. Writes pass through a queue that sends one
 * frame per UuidSettings.writeDelay, and notifications go to the commander. linkLost tears
 * everything down once per GATT, whether the link ends by disconnect, failed discovery or stop.
 */
package ble.base.core.util.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ble.lib_base.bean.BleBean;
import com.ble.lib_base.bean.WriteBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.ble.base.event.info.CellInfo;
import app.ble.base.util.HexUtils;
import app.common.core.event.ListMessage;
import ble.base.core.event.EventMessage;
import yep.trontek.MyApp;

/**
 * The BLE link to the pack: scanning, one connection, the write queue and the replies.
 * Events: 513 a pack found, 529 a pack's RSSI changed, 515 connected, 516 disconnected,
 * 517 the connection failed.
 */
@SuppressLint("MissingPermission")
public class BleSession {
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * turns notifications on at the pack.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scan results keyed by MAC in first-seen order; emptied by each startScan.
     */
    private static final Map<String, BleBean> found = new LinkedHashMap<>();
    /**
     * Frames waiting to be written, oldest first.
     */
    private static final LinkedList<WriteBean> writes = new LinkedList<>();
    /**
     * The link being opened or open; replaced by each connect and nulled by linkLost.
     */
    private static BluetoothGatt gatt;
    private static BleBean connecting;
    /**
     * Set from connecting only once services check out, so a non-null device means connected.
     */
    private static BleBean device;
    private static BluetoothGattCharacteristic writeCharacteristic;
    private static BleCommander commander;
    /**
     * True while a write's delay runs; startWrite sends nothing more until it clears.
     */
    private static boolean writing;

    /**
     * Queues a round of reads only once all earlier writes have gone out, so reads don't pile up
     * behind a slow link; it reschedules itself until the commander is gone.
     */
    private static final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (commander != null) {
                if (writes.isEmpty()) {
                    commander.poll();
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onFound(result);
            }
            // After a batch the whole list is posted as a ListMessage 513, copied so later scans
            // don't change it.
            EventBus.getDefault().post(new ListMessage(513, new ArrayList<>(found.values())));
        }
    };

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Reposted to the main thread so the static state is touched only there.
            handler.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    linkLost(g);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onDiscovered(g));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Cloned at once, since the characteristic's buffer can change before the posted task
            // runs.
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                // Drops notifications from a GATT that is no longer current, or before the
                // commander exists.
                if (g == gatt && commander != null) {
                    commander.onReceived(value);
                }
            });
        }
    };

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * A new scan reports every pack in range afresh.
     */
    public static void startScan() {
        // Clearing first makes every pack count as new again, so each gets a fresh bean and is
        // posted.
        found.clear();
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        // The scanner is null when Bluetooth is off; then nothing is scanned.
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    /**
     * Every report of a named device is posted (513), one bean a MAC; a changed RSSI redraws (529).
     */
    private static void onFound(ScanResult result) {
        String name = result.getDevice().getName();
        // Devices advertising no name are skipped.
        if (name == null) {
            return;
        }
        BleBean bean = found.get(result.getDevice().getAddress());
        if (bean == null) {
            bean = new BleBean(name, result.getDevice().getAddress(), result.getRssi(), result.getDevice());
            found.put(bean.getMac(), bean);
        } else if (bean.getRssi() != result.getRssi()) {
            bean.setRssi(result.getRssi());
            EventMessage.post(529, null);
        }
        // 513 is posted for every report, new or not.
        EventMessage.post(513, bean);
    }

    /**
     * Stops scanning and ends the connection, if any (516).
     */
    public static void stop() {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        if (gatt != null) {
            // linkLost is called directly so 516 goes out at once; the later disconnect callback
            // then finds gatt null and does nothing.
            BluetoothGatt g = gatt;
            g.disconnect();
            linkLost(g);
        }
    }

    public static void release() {
        stop();
    }

    public static void connect(BleBean bean, boolean autoConnect) {
        // Remembered until discovery succeeds, when it becomes device.
        connecting = bean;
        gatt = bean.device.connectGatt(MyApp.getInstance(), autoConnect, gattCallback);
    }

    /**
     * The pack's service must offer the notify and write characteristics of UuidSettings.
     */
    private static void onDiscovered(BluetoothGatt g) {
        // Callbacks from a GATT that is no longer current are ignored.
        if (g != gatt) {
            return;
        }
        BluetoothGattCharacteristic notify = null;
        try {
            BluetoothGattService service = g.getService(UUID.fromString(UuidSettings.serviceUuid));
            if (service != null) {
                notify = service.getCharacteristic(UUID.fromString(UuidSettings.notifyUuid));
                writeCharacteristic = service.getCharacteristic(UUID.fromString(UuidSettings.writeUuid));
            }
        } catch (IllegalArgumentException e) {
            notify = null;
        }
        // Without both characteristics the link is ended; since device is still null, linkLost
        // posts 517.
        if (notify == null || writeCharacteristic == null) {
            g.disconnect();
            linkLost(g);
            return;
        }
        g.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The descriptor write turns notifications on at the pack;
            // setCharacteristicNotification alone only routes them locally.
            g.writeDescriptor(descriptor);
        }
        device = connecting;
        commander = new BleCommander();
        EventMessage.post(515, device);
        // The first poll runs one second after connecting.
        handler.postDelayed(pollTask, 1000);
    }

    /**
     * The end of the link: 516 after a connection, 517 when connecting failed.
     */
    private static void linkLost(BluetoothGatt g) {
        // Only the current GATT is torn down, so a second call for the same link does nothing.
        if (g != gatt) {
            return;
        }
        g.close();
        // Read before device is cleared below, to choose between 516 and 517.
        boolean wasConnected = device != null;
        if (commander != null) {
            // Stopping a running upgrade cancels its timeout, so no failure is posted after the
            // link is gone.
            commander.stopUpgrade();
        }
        gatt = null;
        device = null;
        connecting = null;
        commander = null;
        writeCharacteristic = null;
        writing = false;
        writes.clear();
        BleDataHolder.clear();
        BleDataHolder.serial = null;
        // Back to 0 so the next pack's cells and NTCs are not read before their counts are known
        // again.
        CellInfo.cellCount = 0;
        CellInfo.ntcCount = 0;
        handler.removeCallbacks(pollTask);
        EventMessage.post(wasConnected ? 516 : 517, null);
    }

    public static BleBean getDevice() {
        return device;
    }

    public static boolean isConnected(String mac) {
        return device != null && device.getMac().equals(mac);
    }

    public static BleCommander getCommander() {
        return commander;
    }

    public static String getSerial() {
        // "--" when not connected or before a detail block has supplied the serial.
        return device == null || BleDataHolder.serial == null ? "--" : BleDataHolder.serial;
    }

    public static int getRemainCount() {
        return commander == null ? 0 : commander.getRemainCount();
    }

    public static void resetUpgrade() {
        // Only drops queued writes; the commander's upgrade state stays as it is.
        clearWrites();
    }

    public static void addWrite(WriteBean bean) {
        writes.add(bean);
    }

    public static void clearWrites() {
        writes.clear();
    }

    public static void sendCommand(WriteBean bean) {
        addWrite(bean);
        startWrite();
    }

    /**
     * Writes the next queued bean, then the one after it UuidSettings.writeDelay ms later.
     * Without a connection the queue is dropped.
     */
    public static void startWrite() {
        // Without a commander there is no link, so queued frames are dropped rather than kept for
        // the next connection.
        if (commander == null) {
            writes.clear();
            return;
        }
        if (writing || writes.isEmpty()) {
            return;
        }
        writing = true;
        String hex = writes.poll().hex;
        // The commander keeps the frame so the reply can be matched to its register.
        commander.lastRequest = hex;
        writeCharacteristic.setValue(HexUtils.toBytes(hex));
        gatt.writeCharacteristic(writeCharacteristic);
        // The next write waits for the delay, not for a reply; writing stays true meanwhile so
        // other calls can't send early.
        handler.postDelayed(() -> {
            writing = false;
            startWrite();
        }, UuidSettings.writeDelay);
    }
}
