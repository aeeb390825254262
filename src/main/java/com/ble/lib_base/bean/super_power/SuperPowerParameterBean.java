/*
 * Parses one block of twelve consecutive register values into two fixed lists of parameter items.
 * Each item finds its own slot from its hex register name, then formats the raw value by its type.
 * Each bean builds fresh items, so a new read leaves an earlier bean's values untouched.
 */
package com.ble.lib_base.bean.super_power;

import java.util.Arrays;
import java.util.List;

import yep.trontek.R;

/**
 * The pack's parameters, registers 0x0060 to 0x006B: the base page and the extension page.
 */
public class SuperPowerParameterBean {
    public static final int FIRST_REGISTER = 0x0060;
    /**
     * registers must hold at least this many values, with index 0 for 0x0060; slots 3 to 7 belong
     * to no item.
     */
    public static final int REGISTER_COUNT = 12;

    private final List<SuperPowerParameterItem> baseList = Arrays.asList(
            new SuperPowerParameterItem(R.string.str_param_total_over, "0060", 0, "V", -1, 0.01),
            new SuperPowerParameterItem(R.string.str_param_cells, "0061", 1, "", 0, 1, "4", "8", "12", "16"),
            new SuperPowerParameterItem(R.string.str_param_balance, "0062", 2, "", 0, 1));
    private final List<SuperPowerParameterItem> extensionList = Arrays.asList(
            new SuperPowerParameterItem(R.string.str_param_cell_over, "0068", 0, "V", -1, 0.001),
            new SuperPowerParameterItem(R.string.str_param_cell_under, "0069", 0, "V", -1, 0.001),
            new SuperPowerParameterItem(R.string.str_param_sleep, "006A", 1, "min", 0, 1, "5", "10", "30", "60"),
            new SuperPowerParameterItem(R.string.str_param_buzzer, "006B", 2, "", 0, 1));

    /**
     * @param registers the values of the registers from FIRST_REGISTER on
     */
    public SuperPowerParameterBean(int[] registers) {
        for (List<SuperPowerParameterItem> list : Arrays.asList(baseList, extensionList)) {
            for (SuperPowerParameterItem item : list) {
                // The slot is the hex cmd minus FIRST_REGISTER: "006A" is 0x6A, and 0x6A minus
                // 0x60 is 10.
                item.setRegister(registers[Integer.parseInt(item.getCmd(), 16) - FIRST_REGISTER]);
            }
        }
    }

    public List<SuperPowerParameterItem> getBaseList() {
        return baseList;
    }

    public List<SuperPowerParameterItem> getExtensionList() {
        return extensionList;
    }
}
