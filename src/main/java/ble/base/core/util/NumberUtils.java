package ble.base.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Number formatting and lenient parsing: text that is no number reads as 0.
 */
public class NumberUtils {
    public static String format(double value, int digits) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        return (float) toDouble(s);
    }

    public static int parseInt(String s) {
        // The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
        return (int) toDouble(s);
    }

    public static double round(int digits, float value) {
        // Rounding the float's shortest decimal text means 2.675f with 2 digits gives 2.68.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
