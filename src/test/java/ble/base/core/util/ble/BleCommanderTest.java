/*
 * Checks BleCommander at the frame level. It checks how request frames are built and how a reply
 * spread over several notifications is put back together, checked by CRC and stored. It also
 * checks how FmBleDetail reads the count reply into CellInfo.
 */
package ble.base.core.util.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ble.base.event.info.CellInfo;
import app.ble.base.util.HexUtils;
import yep.trontek.view.fragment.FmBleDetail;

@RunWith(RobolectricTestRunner.class)
public class BleCommanderTest {
    @Test
    public void framesCarryTheModbusCrcLowByteFirst() {
        // Device 01, function 03, start register 0000, count 0002, then the CRC bytes C4 0B, low
        // byte first.
        assertEquals("010300000002C40B", BleCommander.buildRead(BleCommander.REG_COUNTS, 2));
        // A function-06 single-register write to register 0030 with value 0000, followed by its
        // CRC.
        assertEquals("01060030000089C5", BleCommander.buildSwitchCommand(true, false));
    }

    @Test
    public void repliesAreGatheredAcrossNotificationsAndABadCrcIsDropped() {
        // The reply header is address 01, function 03, then the byte count, which is two bytes per
        // register. The first register is 0x0529 = 5×256 + 41 = 1321, which should appear as total
        // voltage 13.21.
        StringBuilder data = new StringBuilder(String.format("0103%02X", BleCommander.DETAIL_COUNT * 2));
        for (int i = 0; i < BleCommander.DETAIL_COUNT; i++) {
            data.append(i == 0 ? "0529" : "0000");
        }
        String reply = BleCommander.withCrc(data.toString());
        BleCommander commander = new BleCommander();
        // Tells the commander which request this reply answers, so it knows which registers the
        // data holds.
        commander.lastRequest = BleCommander.buildRead(BleCommander.REG_DETAIL, BleCommander.DETAIL_COUNT);
        // The holder is static, so it is cleared here to make the null checks see only what this
        // test parses.
        BleDataHolder.detail = null;

        // The last CRC byte is replaced with 00, so the check fails and the whole frame is
        // dropped.
        String bad = reply.substring(0, reply.length() - 2) + "00";
        commander.onReceived(HexUtils.toBytes(bad));
        assertNull(BleDataHolder.getBatteryDetail());

        // Forty hex digits are 20 bytes, only part of the frame, so nothing is stored until the
        // rest arrives in the next call.
        commander.onReceived(HexUtils.toBytes(reply.substring(0, 40)));
        assertNull(BleDataHolder.getBatteryDetail());
        commander.onReceived(HexUtils.toBytes(reply.substring(40)));
        assertEquals("13.21", BleDataHolder.getBatteryDetail().getTotalVoltage());
    }

    @Test
    public void theCountReplyGivesTheCellAndNtcCounts() {
        // Byte count 04, then register 000C = 12 cells and register 0003 = 3 temperature sensors.
        new FmBleDetail().parseRange(BleCommander.withCrc("010304000C0003"));
        assertEquals(12, CellInfo.cellCount);
        assertEquals(3, CellInfo.ntcCount);
    }
}
