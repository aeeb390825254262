/*
 * Stand-in for the battery pack (a BLE battery management board), a device that can't be had
 * here. It plays a BLE peripheral through Robolectric's Bluetooth shadows: while in range it
 * advertises its name, MAC and RSSI to every running scan once a second; on connect it offers a
 * service with a notify and a write characteristic at the UUIDs it is given; it answers each
 * Modbus RTU request the app writes from its own state (the register map in the README), keeps
 * the switches and parameters it is written, and acknowledges firmware packets whose checksum is
 * right. Its replies are posted to the main looper in notifications of at most 20 bytes, as a
 * phone would receive them.
 */
package yep.trontek.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ble.base.core.util.ble.BleCommander;

public class BatteryPack {
    public final String name;
    public final String mac;
    public int rssi;
    public String serviceUuid = "0000ff00-0000-1000-8000-00805f9b34fb";
    public String notifyUuid = "0000ff01-0000-1000-8000-00805f9b34fb";
    public String writeUuid = "0000ff02-0000-1000-8000-00805f9b34fb";

    /** Cells in mV, NTCs in 0.1 °C; current in 0.01 A (negative: discharging). */
    public int[] cells = {3301, 3312, 3325, 3298};
    public int[] ntcs = {254, 261};
    public int mosTemperature = 301;
    public int current = -320;
    public int soc = 57;
    public int residualCapacity = 5700;
    public int fullCapacity = 10000;
    public int cycles = 12;
    public int soh = 95;
    public boolean charge = true;
    public boolean discharge = true;
    public int protectionBits;
    public int warningBits;
    public int balanceBits;
    public int softwareVersion = 0x0102;
    public int hardwareVersion = 0x0201;
    public int[] chargeIntervals = {3, 15};
    public int chargeTime = 90;
    public int dischargeTime = 240;
    public String serial = "BP2026121700042";
    /** Registers 0x0060 to 0x006B. */
    public int[] parameters = {5840, 1, 1, 0, 0, 0, 0, 0, 3650, 2500, 2, 1};
    /** Every firmware packet acknowledged, in order. */
    public final List<byte[]> firmwarePackets = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean inRange;

    public BatteryPack(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    private static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Starts advertising, once a second while in range. */
    public BatteryPack comeInRange() {
        inRange = true;
        handler.post(this::advertise);
        return this;
    }

    public void leaveRange() {
        inRange = false;
    }

    private void advertise() {
        if (!inRange) {
            return;
        }
        ScanResult result = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        handler.postDelayed(this::advertise, 1000);
    }

    /** The pack ends the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        handler.post(() -> {
            appCallback = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    appCallback.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    appCallback.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] request = c.getValue().clone();
                    appCallback.onCharacteristicWrite(g, c, status);
                    handler.post(() -> reply(answer(request)));
                }
            });
            shadowOf(gatt).notifyConnection(mac);
        });
    }

    private void reply(byte[] bytes) {
        for (int i = 0; bytes != null && i < bytes.length; i += 20) {
            byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            notifyCharacteristic.setValue(chunk);
            appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, chunk);
        }
    }

    /** The reply to a request, or null for none (a frame with a wrong CRC). */
    byte[] answer(byte[] request) {
        if ((request[0] & 0xFF) == 0xEB) {
            return firmwareAck(request);
        }
        int n = request.length;
        if (n != 8 || BleCommander.crc(request, 6) != ((request[6] & 0xFF) | (request[7] & 0xFF) << 8)) {
            return null;
        }
        int register = (request[2] & 0xFF) << 8 | (request[3] & 0xFF);
        int value = (request[4] & 0xFF) << 8 | (request[5] & 0xFF);
        if (request[1] == 6) {
            if (register == 0x30) {
                charge = value != 0;
            } else if (register == 0x31) {
                discharge = value != 0;
            } else if (register >= 0x60 && register < 0x6C) {
                parameters[register - 0x60] = value;
            }
            return request;
        }
        byte[] frame = new byte[5 + 2 * value];
        frame[0] = 1;
        frame[1] = 3;
        frame[2] = (byte) (2 * value);
        for (int i = 0; i < value; i++) {
            int v = register(register + i);
            frame[3 + 2 * i] = (byte) (v >> 8);
            frame[4 + 2 * i] = (byte) v;
        }
        int crc = BleCommander.crc(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    private int register(int r) {
        if (r >= 0x100 && r < 0x100 + cells.length) {
            return cells[r - 0x100];
        }
        if (r >= 0x120 && r < 0x120 + ntcs.length) {
            return ntcs[r - 0x120];
        }
        if (r >= 0x60 && r < 0x6C) {
            return parameters[r - 0x60];
        }
        if (r >= 0x22 && r < 0x2A) {
            byte[] s = Arrays.copyOf(serial.getBytes(), 16);
            return (s[2 * (r - 0x22)] & 0xFF) << 8 | (s[2 * (r - 0x22) + 1] & 0xFF);
        }
        int[] detail = {0, current, soc, residualCapacity, fullCapacity, cycles, soh, mosTemperature,
                (charge ? 1 : 0) | (discharge ? 2 : 0), protectionBits, warningBits, balanceBits, softwareVersion,
                hardwareVersion, chargeIntervals[0], chargeIntervals[1], chargeTime, dischargeTime};
        for (int cell : cells) {
            detail[0] += cell / 10;
        }
        switch (r) {
            case 0:
                return cells.length;
            case 1:
                return ntcs.length;
            case 0x30:
                return charge ? 1 : 0;
            case 0x31:
                return discharge ? 1 : 0;
            default:
                return r >= 0x10 && r < 0x22 ? detail[r - 0x10] & 0xFFFF : 0;
        }
    }

    /** EB 01 cmd status F5: status 0 when the packet's checksum (the sum of its bytes from the
     * fourth to the one before the checksum) is right. */
    private byte[] firmwareAck(byte[] packet) {
        int sum = 0;
        for (int i = 3; i < packet.length - 2; i++) {
            sum += packet[i] & 0xFF;
        }
        boolean ok = (sum & 0xFF) == (packet[packet.length - 2] & 0xFF) && (packet[packet.length - 1] & 0xFF) == 0xF5;
        if (ok) {
            firmwarePackets.add(packet);
        }
        return new byte[]{(byte) 0xEB, 1, packet[4], (byte) (ok ? 0 : 1), (byte) 0xF5};
    }
}
