/*
 * Turns a text file of hex lines into framed command strings, each carrying a byte offset and a
 * one-byte additive checksum. parseFile splits the file and keeps the first line as the header. It
 * frames every following line, calling computeChecksum on the middle of each frame.
 */
package lib.helpers.data;

import app.core.common.utils.FileUtils;
import app.ble.base.util.HexUtils;
import com.ble.app.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HexChecksum {
    /**
     * Sums the bytes of an even-length hex string and returns the low byte in lowercase hex. For
     * example, 4782 gives 0x47+0x82 = 0xC9, so c9, and FF01 gives 0x100, trimmed to 00. A sum
     * below 0x10 gives one digit, so 0A gives a.
     */
    public static String computeChecksum(String message) {
        if (message == null || message.equals("")) return "00";
        // Rimuovi eventuali spazi
        message = message.replaceAll(" ", "");

        int length = message.length();
        if (length % 2 != 0) return "00"; // Lunghezza non pari

        int sum = 0;
        for (int i = 0; i < length; i += 2) {
            String byteStr = message.substring(i, i + 2);
            // A pair that is not hex makes parseInt throw NumberFormatException.
            int value = Integer.parseInt(byteStr, 16);
            sum += value;
        }

        // Ottieni la somma come string in esadecimale
        String hex = Integer.toHexString(sum);

        // Se la somma è > 0xFF, prendi solo gli ultimi 2 caratteri
        if (hex.length() > 2) {
            hex = hex.substring(hex.length() - 2);
        }

        return hex;
    }

    public static PayloadLines parseFile(File file) {
        List<String> lines = new ArrayList<>();

        String fileData = FileUtils.readText(file.getAbsolutePath());
        String[] linesScol = fileData.split("\r?\n");

        for (int i = 0; i < linesScol.length; i++) {
            lines.add(linesScol[i]);
        }


        List<String> resultLines = new ArrayList<>();
        // The first line becomes the header and is not framed; a single-line text yields an empty
        // list.
        String header = lines.get(0);
        lines.remove(0);

        for (int i = 0; i < lines.size(); i++) {
            // Line i carries offset i*64, so the third line gets 128, converted by intToHex and
            // brought to 8 characters before the data.
            String indexData = HexUtils.intToHex(i*64);
            String indexDataFiller = KeyboardUtils.padToLength(indexData, 8);
            indexDataFiller = indexDataFiller + lines.get(i);
            // The checksum covers 4782, the offset and the data, but not the EB0100 prefix or the
            // F5 trailer.
            String checksum = HexChecksum.computeChecksum("4782" + indexDataFiller);
            String resultLine = "EB0100" + "4782" + indexDataFiller + checksum + "F5";
            resultLines.add(resultLine.toUpperCase());
        }

        return new PayloadLines(header, resultLines);
    }
}
