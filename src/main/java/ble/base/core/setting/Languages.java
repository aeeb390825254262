package ble.base.core.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's languages (values/ and values-zh/): their names and their codes.
 */
public class Languages {
    public static String[] getNames() {
        return new String[]{"English", "中文"};
    }

    public static String[] getValues() {
        return new String[]{"en", "zh"};
    }

    /**
     * Pairs each name with its value: {name, value}.
     */
    public static List<String[]> merge(String[] names, String[] values) {
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new String[]{names[i], values[i]});
        }
        return list;
    }
}
