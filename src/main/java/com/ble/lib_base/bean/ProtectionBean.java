/*
 * Wraps two bit masks from the pack and turns their set bits into rows for the protection list,
 * each row with a state and a string resource.
 */
package com.ble.lib_base.bean;

import java.util.ArrayList;
import java.util.List;

import yep.trontek.R;

/**
 * The pack's protection and warning bits; bit i of either is named by NAMES[i].
 */
public class ProtectionBean {
    public static final int[] NAMES = {R.string.str_pro_cell_over, R.string.str_pro_cell_under,
            R.string.str_pro_total_over, R.string.str_pro_total_under, R.string.str_pro_charge_current,
            R.string.str_pro_discharge_current, R.string.str_pro_temp_high, R.string.str_pro_temp_low};
    /**
     * Only bits 0 to 7 name a row, one per NAMES entry; hasProtection and hasWarn test the whole
     * int.
     */
    private final int protectionBits;
    private final int warnBits;

    public ProtectionBean(int protectionBits, int warnBits) {
        this.protectionBits = protectionBits;
        this.warnBits = warnBits;
    }

    public boolean hasProtection() {
        return protectionBits != 0;
    }

    public boolean hasWarn() {
        return warnBits != 0;
    }

    /**
     * The errors first, then the warnings.
     */
    public List<ProtectionItemBean> getListErr() {
        List<ProtectionItemBean> list = new ArrayList<>();
        // Pass 1 reads protectionBits and tags its rows state 1, pass 2 reads warnBits with state
        // 2; with protectionBits 5 (binary 101) the rows are NAMES[0] then NAMES[2], both state 1.
        for (int state = 1; state <= 2; state++) {
            int bits = state == 1 ? protectionBits : warnBits;
            for (int i = 0; i < NAMES.length; i++) {
                if ((bits >> i & 1) == 1) {
                    list.add(new ProtectionItemBean(state, NAMES[i]));
                }
            }
        }
        return list;
    }
}
