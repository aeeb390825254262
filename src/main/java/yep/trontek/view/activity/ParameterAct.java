/*
 * Shows the pack's parameters on two swipeable pages in a ViewPager, with one tab for each page
 * that jumps straight to it. On creation it sets the language, inflates the layout, wires the
 * pager and tabs, and then sends one register read over the BLE session. The reply comes back
 * later and fills the pages.
 */
package yep.trontek.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ble.lib_base.bean.WriteBean;
import com.ble.lib_base.bean.super_power.SuperPowerParameterBean;

import ble.base.core.util.ble.BleCommander;
import ble.base.core.util.ble.BleSession;
import yep.trontek.MyApp;
import yep.trontek.R;
import yep.trontek.view.adapter.AdapterPagerParameter;

/**
 * The pack's parameters on two pages, base and extension, read from the pack on opening.
 */
public class ParameterAct extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ParameterAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets is in place before
        // any view is inflated.
        MyApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_parameter);
        ViewPager pager = findViewById(R.id.id_parameter_pager);
        pager.setAdapter(new AdapterPagerParameter(getSupportFragmentManager()));
        TextView[] tabs = {findViewById(R.id.id_parameter_tab_base), findViewById(R.id.id_parameter_tab_extension)};
        for (int i = 0; i < tabs.length; i++) {
            // The lambda needs its own effectively-final copy of the loop index. Tab 0 opens page
            // 0, the base page, and tab 1 opens page 1, the extension page, matching the adapter's
            // page order.
            int page = i;
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(page));
        }
        // One read of REGISTER_COUNT registers starting at FIRST_REGISTER covers both pages. The
        // screen does not wait for the answer, which arrives later through the session.
        BleSession.sendCommand(new WriteBean(BleCommander.buildRead(SuperPowerParameterBean.FIRST_REGISTER, SuperPowerParameterBean.REGISTER_COUNT), 0));
    }
}
