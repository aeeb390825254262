package app.common.core.utils.ble;

import java.util.Random;

import ble.base.core.util.ble.BleCommander;

/**
 * Virtual mode: a pack inside the app, 8 cells and 2 NTCs, whose readings drift from one poll to
 * the next; they are delivered as a real pack's are.
 */
public class PollHelper {
    private final Random random = new Random();
    private int soc = 80;

    /**
     * One second of virtual mode.
     */
    public void poll() {
        int[] cells = new int[8];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 3300 + random.nextInt(40);
        }
        soc = soc <= 5 ? 100 : soc - 1;
        BleCommander.onCells(cells);
        BleCommander.onNtcs(new int[]{250 + random.nextInt(20), 255 + random.nextInt(20)});
        int[] detail = new int[26];
        int total = 0;
        for (int cell : cells) {
            total += cell;
        }
        detail[0] = total / 10;
        detail[1] = -(300 + random.nextInt(200)) & 0xFFFF;
        detail[2] = soc;
        detail[3] = soc * 100;
        detail[4] = 10000;
        detail[5] = 12;
        detail[6] = 98;
        detail[7] = 300 + random.nextInt(30);
        detail[8] = 3;
        detail[11] = 1 << random.nextInt(8);
        detail[12] = 0x0100;
        detail[13] = 0x0100;
        detail[14] = 3;
        detail[15] = 12;
        detail[16] = 90;
        detail[17] = soc * 6;
        BleCommander.onDetail(detail);
    }
}
