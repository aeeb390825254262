/*
 * Builds Modbus RTU read and write frames as hex text with a CRC-16 appended, and turns the pack's
 * notifications back into readings. BleSession calls poll each second to queue reads and passes
 * each notification to onReceived, which buffers bytes until a whole frame is there, checks its
 * CRC and routes the registers by the last request BleSession wrote. Parsed readings are stored in
 * BleDataHolder and announced as EventMessages. The upgrade sends one packet per ack with a
 * timeout that fails it, and poll queues nothing while it runs.
 */
package ble.base.core.util.ble;

import android.os.Handler;
import android.os.Looper;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.ble.lib_base.bean.BatteryVoltageBean;
import com.ble.lib_base.bean.ProtectionBean;
import com.ble.lib_base.bean.WriteBean;
import com.ble.lib_base.bean.super_power.SuperPowerParameterBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ble.base.event.info.CellInfo;
import app.ble.base.util.HexUtils;
import ble.base.core.event.EventMessage;
import ble.base.core.util.NumberUtils;
import lib.helpers.data.HexChecksum;

/**
 * The pack's protocol: Modbus RTU requests (function 03 reads, 06 writes) and the parsing of
 * their replies into the readings; and the firmware upgrade. The register map is in the README.
 */
public class BleCommander {
    /**
     * The counts reply at 0x0000 is posted raw as 537; the detail block is 26 registers starting
     * at 0x0010.
     */
    public static final int REG_COUNTS = 0x0000, REG_DETAIL = 0x0010, DETAIL_COUNT = 26;
    /**
     * Charge and discharge switches are written with 1 or 0; cell and NTC blocks are read with one
     * register per cell or NTC.
     */
    public static final int REG_CHARGE = 0x0030, REG_DISCHARGE = 0x0031, REG_CELLS = 0x0100, REG_NTCS = 0x0120;
    /**
     * Milliseconds to wait for the ack to an upgrade packet before the upgrade fails (534).
     */
    static final long UPGRADE_TIMEOUT = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable upgradeTimeout = this::failUpgrade;
    /**
     * Set by BleSession to the hex of the frame it just wrote; onReceived takes the register
     * address from its characters 4 to 8, after slave address and function.
     */
    String lastRequest = "";
    /**
     * The start-address frame first, then the file's packets; sent counts those already handed to
     * BleSession.
     */
    private List<String> packets = new ArrayList<>();
    private int sent;
    private boolean upgrading;

    /**
     * CRC-16 as Modbus uses it: start at 0xFFFF, xor each byte in, then shift right eight times,
     * xoring 0xA001 whenever the bit shifted out is 1. Only the first length bytes count, so a
     * received frame can be checked without its own two CRC bytes.
     */
    public static int crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /**
     * The frame with its CRC appended, low byte first.
     */
    public static String withCrc(String hex) {
        int crc = crc(HexUtils.toBytes(hex), hex.length() / 2);
        // Modbus sends the CRC low byte first: a CRC of 0x840A appends "0A84".
        return hex + String.format("%02X%02X", crc & 0xFF, crc >> 8);
    }

    public static String buildRead(int register, int count) {
        // Slave 01, function 03, then four hex digits each of start register and count; register
        // 0x0010 with count 26 gives "01030010001A" before the CRC.
        return withCrc(String.format("0103%04X%04X", register, count));
    }

    public static String buildWrite(int register, int value) {
        // Masking to 16 bits writes a negative value as its two's complement: -1 becomes FFFF.
        return withCrc(String.format("0106%04X%04X", register, value & 0xFFFF));
    }

    public static String buildSwitchCommand(boolean isCharge, boolean on) {
        // Writes 1 to turn the charge (0x0030) or discharge (0x0031) switch on, 0 to turn it off.
        return buildWrite(isCharge ? REG_CHARGE : REG_DISCHARGE, on ? 1 : 0);
    }

    /**
     * One second's reads: the cells and NTCs (once their counts are known), then the detail.
     */
    void poll() {
        // During an upgrade the link carries only upgrade packets, so no reads are queued.
        if (upgrading) {
            return;
        }
        // Cells and NTCs are read only while their counts are above 0; BleSession resets both to 0
        // when the link ends, so until then only the detail block is read.
        if (CellInfo.cellCount > 0) {
            BleSession.addWrite(new WriteBean(buildRead(REG_CELLS, CellInfo.cellCount), 0));
        }
        if (CellInfo.ntcCount > 0) {
            BleSession.addWrite(new WriteBean(buildRead(REG_NTCS, CellInfo.ntcCount), 0));
        }
        BleSession.addWrite(new WriteBean(buildRead(REG_DETAIL, DETAIL_COUNT), 0));
        // All reads are queued first and the queue started once; BleSession then sends them one
        // per write delay.
        BleSession.startWrite();
    }

    /**
     * A notification from the pack: bytes are gathered until they make a whole reply.
     */
    void onReceived(byte[] bytes) {
        // Bytes accumulate across notifications, since one reply can arrive split over several.
        BleDataHolder.received.write(bytes, 0, bytes.length);
        byte[] r = BleDataHolder.received.toByteArray();
        // 0xEB marks an upgrade ack; any other frame must start with slave address 1, or the
        // buffer is dropped so the next notification starts afresh.
        boolean ack = (r[0] & 0xFF) == 0xEB;
        if (r[0] != 1 && !ack) {
            BleDataHolder.clear();
            return;
        }
        // an ack is 5 bytes; a Modbus read reply 5 + its byte count, a write's echo 8, an error 5
        int length = ack ? 5 : r.length < 3 ? Integer.MAX_VALUE : r[1] == 3 ? 5 + (r[2] & 0xFF) : r[1] == 6 ? 8 : 5;
        if (r.length < length) {
            return;
        }
        // Clearing once the frame is complete also drops any bytes past its length in the same
        // buffer.
        BleDataHolder.clear();
        if (ack) {
            // A fourth byte of 0 means the packet was accepted; anything else fails the upgrade.
            onUpgradeAck(r[3] == 0);
        } else if (crc(r, length - 2) == ((r[length - 2] & 0xFF) | (r[length - 1] & 0xFF) << 8) && r[1] == 3) {
            int[] registers = new int[(r[2] & 0xFF) / 2];
            for (int i = 0; i < registers.length; i++) {
                // Each register is two bytes, high byte first.
                registers[i] = (r[3 + 2 * i] & 0xFF) << 8 | (r[4 + 2 * i] & 0xFF);
            }
            // A read reply does not carry its start register, so it is taken from the request.
            onRead(Integer.parseInt(lastRequest.substring(4, 8), 16), registers, HexUtils.toHex(r));
        }
    }

    private void onRead(int register, int[] registers, String hex) {
        if (register == REG_COUNTS) {
            // The counts reply goes out as the whole frame in hex, CRC included.
            EventMessage.post(537, hex);
        } else if (register == REG_CELLS) {
            onCells(registers);
        } else if (register == REG_NTCS) {
            onNtcs(registers);
        } else if (register == REG_DETAIL) {
            onDetail(registers);
        } else if (register == SuperPowerParameterBean.FIRST_REGISTER) {
            EventMessage.post(0x0220, new SuperPowerParameterBean(registers));
        }
    }

    /**
     * Cell voltages in mV.
     */
    public static void onCells(int[] millivolts) {
        List<String> list = new ArrayList<>();
        for (int mv : millivolts) {
            // Volts with three decimals: 3312 mV becomes "3.312".
            list.add(NumberUtils.format(mv / 1000.0, 3));
        }
        BleDataHolder.voltageBean = new BatteryVoltageBean(list);
        // Posts 264 with no data; listeners read the stored bean.
        EventMessage.post(264, null);
    }

    /**
     * NTC temperatures in 0.1 °C, signed.
     */
    public static void onNtcs(int[] registers) {
        List<Float> list = new ArrayList<>();
        for (int t : registers) {
            // The short cast reads the 16-bit register as signed: 0xFF9C is -100, so -10.0 °C.
            list.add((short) t / 10f);
        }
        // Only stored; the next onDetail uses them, so no event is posted here.
        BleDataHolder.ntcs = list;
    }

    /**
     * The detail block (README); with the last cells and NTCs it makes a reading (263) and the
     * protection state (531).
     */
    public static void onDetail(int[] r) {
        BatteryDetailBean bean = new BatteryDetailBean();
        // Register 0 is in hundredths: 2650 gives "26.50".
        bean.totalVoltage = NumberUtils.format(r[0] / 100.0, 2);
        // Signed hundredths: 0xFED4 reads as -300, giving "-3.00".
        bean.current = NumberUtils.format((short) r[1] / 100.0, 2);
        bean.residualCapacityPercentage = String.valueOf(r[2]);
        bean.residualCapacity = NumberUtils.format(r[3] / 100.0, 2);
        bean.fullCapacity = NumberUtils.format(r[4] / 100.0, 2);
        bean.cycles = String.valueOf(r[5]);
        bean.SOH = String.valueOf(r[6]);
        // MOS temperature in signed tenths of a degree: 312 gives "31.2".
        bean.temperatureMOS = NumberUtils.format((short) r[7] / 10.0, 1);
        // Bit 0 of register 8 is the charge switch and bit 1 the discharge switch; 3 means both
        // on.
        bean.charge = (r[8] & 1) != 0;
        bean.disCharge = (r[8] & 2) != 0;
        // Major version in the high byte, minor in the low: 0x0102 gives "1.2".
        bean.softwareVersion = (r[12] >> 8) + "." + (r[12] & 0xFF);
        bean.hardwareVersion = (r[13] >> 8) + "." + (r[13] & 0xFF);
        bean.chargeIntervalNow = String.valueOf(r[14]);
        bean.chargeIntervalMore = String.valueOf(r[15]);
        bean.chargeTime = String.valueOf(r[16]);
        bean.dischargeTime = String.valueOf(r[17]);
        // Registers 18 to 25 hold a 16-character ASCII serial, two characters per register, high
        // byte first; trim drops padding spaces and NULs at either end.
        byte[] serial = new byte[16];
        for (int i = 0; i < 8; i++) {
            serial[2 * i] = (byte) (r[18 + i] >> 8);
            serial[2 * i + 1] = (byte) r[18 + i];
        }
        BleDataHolder.serial = new String(serial, StandardCharsets.US_ASCII).trim();

        // Uses the NTCs from the last onNtcs; with none yet, all three temperatures show "--".
        List<Float> ntcs = BleDataHolder.ntcs;
        bean.listNTC = ntcs;
        float sum = 0;
        for (float t : ntcs) {
            sum += t;
        }
        bean.temperatureMax = ntcs.isEmpty() ? "--" : String.valueOf(Collections.max(ntcs));
        bean.temperatureMin = ntcs.isEmpty() ? "--" : String.valueOf(Collections.min(ntcs));
        // The mean of the NTCs: 25.0 and 26.0 give "25.5".
        bean.temperature = ntcs.isEmpty() ? "--" : NumberUtils.format(sum / ntcs.size(), 1);

        // Cell figures come from the last onCells; with no cells yet, max, min and spread are all
        // "0.000".
        BatteryVoltageBean cells = BleDataHolder.voltageBean;
        List<Double> volts = new ArrayList<>();
        for (String v : cells == null ? Collections.<String>emptyList() : cells.getList()) {
            volts.add(NumberUtils.toDouble(v));
        }
        double max = volts.isEmpty() ? 0 : Collections.max(volts);
        double min = volts.isEmpty() ? 0 : Collections.min(volts);
        bean.maxVoltage = NumberUtils.format(max, 3);
        bean.minVoltage = NumberUtils.format(min, 3);
        bean.voltageOff = NumberUtils.format(max - min, 3);
        // One balance flag per known cell from register 11, bit 0 for the first cell: 0x0005 marks
        // cells 1 and 3.
        bean.balanceStates = new boolean[volts.size()];
        for (int i = 0; i < volts.size(); i++) {
            bean.balanceStates[i] = (r[11] >> i & 1) == 1;
        }
        // The bean is stored before 263 is posted so listeners read the new reading; 531 carries
        // registers 9 and 10 as the protection state.
        BleDataHolder.detail = bean;
        EventMessage.post(263, null);
        EventMessage.post(531, new ProtectionBean(r[9], r[10]));
    }

    /**
     * Sends the start address, then each packet once the pack has acknowledged the one before.
     */
    public void startUpgrade(String address, List<String> list) {
        // The first packet frames the start address: EB 01 00, then 4781 and the address, a
        // checksum over those, and F5, uppercased.
        String start = "4781" + address;
        packets = new ArrayList<>();
        packets.add(("EB0100" + start + HexChecksum.computeChecksum(start) + "F5").toUpperCase());
        packets.addAll(list);
        sent = 0;
        upgrading = true;
        // Pending reads are dropped so the start frame goes out next.
        BleSession.clearWrites();
        sendNextPacket();
    }

    public void stopUpgrade() {
        upgrading = false;
        handler.removeCallbacks(upgradeTimeout);
    }

    /**
     * The packets of the file (the address not counted) not yet acknowledged.
     */
    int getRemainCount() {
        // sent counts packets handed over, so the one awaiting its ack is no longer counted; 0
        // when no upgrade runs.
        return upgrading ? packets.size() - sent : 0;
    }

    private void sendNextPacket() {
        // Each send restarts the timeout; if no ack arrives within UPGRADE_TIMEOUT, failUpgrade
        // ends the upgrade.
        BleSession.sendCommand(new WriteBean(packets.get(sent++), 0));
        handler.removeCallbacks(upgradeTimeout);
        handler.postDelayed(upgradeTimeout, UPGRADE_TIMEOUT);
    }

    private void onUpgradeAck(boolean accepted) {
        // Acks arriving after a stop or failure are ignored.
        if (!upgrading) {
            return;
        }
        if (!accepted) {
            failUpgrade();
            return;
        }
        // 533 reports each accepted packet; after the last one the upgrade stops and 535 reports
        // success.
        EventMessage.post(533, null);
        if (sent < packets.size()) {
            sendNextPacket();
        } else {
            stopUpgrade();
            EventMessage.post(535, null);
        }
    }

    /**
     * Rejection and timeout both end here: the timer is cancelled and 534 posted.
     */
    private void failUpgrade() {
        stopUpgrade();
        EventMessage.post(534, null);
    }
}
