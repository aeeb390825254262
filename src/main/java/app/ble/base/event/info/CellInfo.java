package app.ble.base.event.info;

/**
 * The connected pack's cell and NTC counts; 0 while unknown.
 */
public class CellInfo {
    public static int cellCount;
    public static int ntcCount;
}
