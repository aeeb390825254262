/*
 * Hosts four tab fragments in one container and switches tabs by showing one and hiding the rest,
 * so no tab is destroyed on a change. The fragments are added once under the tags tab0 to tab3 and
 * looked up by tag on every creation, which also finds the ones the fragment manager restores.
 * Each switch also caps hidden tabs at STARTED and marks the selected bottom button.
 */
package yep.trontek.view.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.common.core.utils.PermissionUtils;
import ble.base.core.event.EventMessage;
import yep.trontek.MyApp;
import yep.trontek.R;
import yep.trontek.view.fragment.FmBleConnect;
import yep.trontek.view.fragment.FmBleDetail;
import yep.trontek.view.fragment.FmBleInfo;
import yep.trontek.view.fragment.FmBleVoltage;

/**
 * The main screen: four tabs (devices, battery, voltage, info) under a bottom bar. All four stay
 * alive, so each gets its events; the one shown is the one resumed.
 */
public class IndexAct extends AppCompatActivity {
    private static final int[] TABS = {R.id.id_index_tab_connect, R.id.id_index_tab_detail, R.id.id_index_tab_voltage, R.id.id_index_tab_info};
    private final Fragment[] fragments = new Fragment[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_index);
        // After recreation the manager has already restored the fragments, and adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            Fragment[] created = {FmBleConnect.newInstance(), FmBleDetail.newInstance(), FmBleVoltage.newInstance(), FmBleInfo.newInstance()};
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                transaction.add(R.id.id_index_content, created[i], "tab" + i);
            }
            // commitNow rather than commit, so that findFragmentByTag below already sees the
            // fragments.
            transaction.commitNow();
        }
        for (int i = 0; i < TABS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            int tab = i;
            findViewById(TABS[i]).setOnClickListener(v -> selectTab(tab));
        }
        // Every creation, including one after rotation, opens the devices tab.
        selectTab(0);
    }

    /**
     * An index outside 0 to 3 hides all four tabs and selects no button.
     */
    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]).setMaxLifecycle(fragments[i], Lifecycle.State.RESUMED);
            } else {
                // Hidden tabs stop at STARTED: their views stay, and only resume is held back
                // until the tab is selected.
                transaction.hide(fragments[i]).setMaxLifecycle(fragments[i], Lifecycle.State.STARTED);
            }
            findViewById(TABS[i]).setSelected(i == index);
        }
        transaction.commitNow();
    }

    /**
     * Virtual mode on shows the battery tab; off clears the data tabs as a disconnect does.
     */
    public void setVirtualMode(boolean on) {
        if (on) {
            selectTab(1);
        } else {
            EventMessage.post(516, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the PermissionUtils request is forwarded; other results stop at the super call.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            PermissionUtils.onResult(permissions, grantResults);
        }
    }
}
