/*
 * Converts between hex text and numbers or byte arrays; toBytes reads two hex characters per byte,
 * and toHex writes each byte as two uppercase digits, so the two round-trip.
 */
package app.ble.base.util;

public class HexUtils {
    public static long parseHex(String hex) {
        return Long.parseLong(hex, 16);
    }

    public static String intToHex(int value) {
        return Integer.toHexString(value);
    }

    /**
     * The array holds length / 2 bytes, so an odd trailing character is ignored; for example
     * "0103" gives {0x01, 0x03}.
     */
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
