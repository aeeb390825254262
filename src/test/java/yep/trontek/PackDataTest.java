/*
 * Tests how one connected pack's readings reach the detail, voltage and info tabs. It also covers
 * protection and warning states, cell balance marks, and the reset to placeholders when the link
 * drops. Other tests cover the temperature dialog following new values, the triple tap that
 * unlocks the charge and discharge switches, virtual mode, and the history screen. The tests
 * change fields on the BatteryPack and idle the looper so the app reads the new values.
 */
package yep.trontek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import yep.trontek.stub.BatteryPack;
import androidx.fragment.app.Fragment;

import yep.trontek.view.fragment.FmBleDetail;
import yep.trontek.view.fragment.FmBleConnect;
import yep.trontek.view.fragment.FmBleVoltage;

public class PackDataTest extends AppTestBase {
    /**
     * Puts one pack in range, launches, waits for the scan and connects, leaving the device tab
     * shown.
     */
    private BatteryPack connectedPack() {
        BatteryPack pack = pack("BP-1", "A4:C1:38:00:00:01", -60);
        launch();
        idle(1000);
        connect(pack);
        return pack;
    }

    /**
     * The fragment for each tab is found by its tag, "tab" followed by the tab index.
     */
    private Fragment fragment(int tab) {
        return act.getSupportFragmentManager().findFragmentByTag("tab" + tab);
    }

    /**
     * The resource id the icon's drawable was made from.
     */
    private int image(int id) {
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View protectionRow(int position) {
        return row(act.findViewById(R.id.id_detail_protection), position);
    }

    /**
     * Resolves a color resource into the int that getCurrentTextColor returns.
     */
    private int color(int colorId) {
        return ContextCompat.getColor(act, colorId);
    }

    @Test
    public void eachTabShowsThePacksReadings() {
        BatteryPack pack = pack("BP-1", "A4:C1:38:00:00:01", -60);
        launch();
        idle(1000);
        click(row(act.findViewById(R.id.id_ble_connect_recycler), 0));
        idle(1000);
        // Leaving within 3 s of the first reading: the protection group's delayed show throws nothing.
        closeApp();
        // Lets the delayed work fall due after the activity has been destroyed.
        idle(3000);
        launch();
        assertTrue(fragment(0).isVisible());
        idle(1000);
        connect(pack);
        tab(R.id.id_index_tab_detail);
        assertEquals(View.VISIBLE, act.findViewById(R.id.id_detail_protection_group).getVisibility());
        assertEquals("BP-1", ((FmBleDetail) fragment(1)).mTitle.getTeTitle().getText().toString());
        // The readings 25.4 and 26.1 are shown as whole degrees in the min and max fields and in
        // full in the list. Each list entry ends with two spaces.
        assertEquals("25", text(R.id.id_detail_temp_min));
        assertEquals("26", text(R.id.id_detail_temp_max));
        assertEquals("30", text(R.id.id_detail_temp_mos));
        assertEquals("T1:25.4℃  T2:26.1℃  ", text(R.id.id_detail_temps));
        assertEquals("57%", text(R.id.id_detail_soc));
        // A charge of 57% selects the matching battery image.
        assertEquals(R.mipmap.img_battery_57, image(R.id.id_detail_pro_soc_img));
        assertEquals("57.00/100.00Ah", text(R.id.id_detail_residual_capacity));
        // A negative current shows the discharge label and icon.
        assertEquals("-3.20A", text(R.id.id_detail_current));
        assertEquals("Discharge current", text(R.id.id_detail_current_state));
        assertEquals(R.mipmap.img_detail_discharge, image(R.id.id_detail_current_state_img));
        assertEquals("13.22V", text(R.id.id_detail_voltage));
        assertEquals("(95%)", text(R.id.id_detail_soh));
        assertEquals("3h", text(R.id.id_voltage_charge_interval_now));
        assertEquals("Normal", text(protectionRow(0), R.id.id_adapter_protection_name));

        tab(R.id.id_index_tab_voltage);
        // The difference is highest minus lowest: 3.325 − 3.298 = 0.027 V.
        assertEquals("3.325V", text(R.id.id_voltage_top_hi));
        assertEquals("3.298V", text(R.id.id_voltage_top_lo));
        assertEquals("0.027V", text(R.id.id_voltage_top_diff));
        assertEquals("13.22V", text(R.id.id_voltage_top_total));
        RecyclerView cells = act.findViewById(R.id.id_voltage_recycler);
        assertEquals(4, cells.getAdapter().getItemCount());
        // Cell labels count from 1, so position 1 is "Cell 2".
        assertEquals("Cell 2", text(row(cells, 1), R.id.id_voltage_item_index));
        assertEquals("3.312V", text(row(cells, 1), R.id.id_voltage_item_num));

        tab(R.id.id_index_tab_info);
        assertEquals("BP2026121700042", text(act.findViewById(R.id.id_info_item_serial), R.id.id_info_item_right));
        assertEquals("1.2", text(act.findViewById(R.id.id_info_item_version), R.id.id_info_item_right));
        assertEquals("2.1", text(act.findViewById(R.id.id_info_item_hardware_version), R.id.id_info_item_right));

        // Protection bit value 1 shows as "Cell overvoltage" in the error color, and warning value
        // 4 as "Total overvoltage" in the warning color. The error row comes first. The "normal"
        // indicator hides while both the warning and error indicators show.
        pack.protectionBits = 1;
        pack.warningBits = 4;
        idle(1000);
        tab(R.id.id_index_tab_detail);
        TextView error = protectionRow(0).findViewById(R.id.id_adapter_protection_name);
        TextView warning = protectionRow(1).findViewById(R.id.id_adapter_protection_name);
        assertEquals("Cell overvoltage", error.getText().toString());
        assertEquals(color(R.color.color_err), error.getCurrentTextColor());
        assertEquals("Total overvoltage", warning.getText().toString());
        assertEquals(color(R.color.color_warn), warning.getCurrentTextColor());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.id_detail_protection)).getAdapter().getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.id_detail_nomal).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.id_detail_warn).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.id_detail_err).getVisibility());

        // The shown tab's fade keeps the looper busy: show it without idling.
        pack.balanceBits = 0b101;
        idle(1000);
        act.findViewById(R.id.id_index_tab_voltage).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 2 == 0, row(cells, i).findViewById(R.id.id_voltage_item_group).getAnimation() != null);
        }

        // Once the link drops, every tab goes back to "--" placeholders and the cell list is
        // emptied.
        pack.dropLink();
        idle(0);
        assertEquals("--", text(R.id.id_detail_temp_max));
        assertEquals("--A", text(R.id.id_detail_current));
        assertEquals("--V", text(R.id.id_voltage_top_total));
        assertEquals(0, cells.getAdapter().getItemCount());
        assertEquals("--", text(act.findViewById(R.id.id_info_item_serial), R.id.id_info_item_right));
    }

    @Test
    public void temperatureDialogFollowsTheReadings() {
        BatteryPack pack = connectedPack();
        tab(R.id.id_index_tab_detail);
        click(act.findViewById(R.id.id_detail_temp_group));
        Dialog temps = dialog();
        RecyclerView list = temps.findViewById(R.id.id_temp_recycler);
        assertEquals("Temperature 2", text(row(list, 1), R.id.id_temp_item_index));
        assertEquals("26.1℃", text(row(list, 1), R.id.id_temp_item_value));
        // Temperatures are in tenths of a degree: 301 is shown as 30.1℃.
        pack.ntcs = new int[]{254, 301};
        idle(1000);
        assertEquals("30.1℃", text(row(list, 1), R.id.id_temp_item_value));
    }

    @Test
    public void threeQuickTapsUnlockTheSwitchesThatTurnChargingOff() {
        BatteryPack pack = connectedPack();
        tab(R.id.id_index_tab_voltage);
        FmBleVoltage voltage = (FmBleVoltage) fragment(2);
        assertEquals("ON", voltage.mTeCharge.getText().toString());
        // Three taps 300 ms apart reveal the charge switch, which is hidden until the third tap.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, voltage.mSwitchCharge.getVisibility());
            click(voltage.mTeCharge);
            idle(300);
        }
        assertEquals(View.VISIBLE, voltage.mSwitchCharge.getVisibility());
        assertTrue(voltage.mSwitchCharge.isChecked());
        // Turning the switch off shows a dialog that closes within 2 s. The pack stops charging
        // and the label reads "OFF".
        click(voltage.mSwitchCharge);
        assertTrue(dialog().isShowing());
        idle(2000);
        assertFalse(dialog().isShowing());
        assertFalse(pack.charge);
        assertFalse(voltage.mSwitchCharge.isChecked());
        assertEquals("OFF", voltage.mTeCharge.getText().toString());

        closeApp();
        launch();
        voltage = (FmBleVoltage) fragment(2);
        // After a fresh launch the discharge switch is already shown, with no taps.
        assertEquals(View.VISIBLE, voltage.mSwitchDischarge.getVisibility());
        // A switch tapped while connecting, before the pack's first reading, sends nothing.
        idle(1000);
        // The switch is tapped straight after the connect tap. After 2 s the pack is still
        // discharging and the switch is still checked.
        click(row(act.findViewById(R.id.id_ble_connect_recycler), 0));
        click(voltage.mSwitchDischarge);
        idle(2000);
        assertTrue(pack.discharge);
        assertTrue(voltage.mSwitchDischarge.isChecked());
    }

    @Test
    public void slowTapsKeepTheSwitchesLockedAndALateTapCountsAgain() {
        connectedPack();
        FmBleVoltage voltage = (FmBleVoltage) fragment(2);
        // Taps 1.5 s apart never add up to an unlock. Three taps 300 ms apart after that unlock
        // the switch, so the count starts again with the late tap.
        for (int i = 0; i < 3; i++) {
            click(voltage.mTeDischarge);
            idle(1500);
        }
        assertEquals(View.GONE, voltage.mSwitchDischarge.getVisibility());
        for (int i = 0; i < 3; i++) {
            click(voltage.mTeDischarge);
            idle(300);
        }
        assertEquals(View.VISIBLE, voltage.mSwitchDischarge.getVisibility());
    }

    @Test
    public void virtualModeShowsChangingReadingsUntilTappedAgain() throws InterruptedException {
        launch();
        FmBleConnect devices = (FmBleConnect) fragment(0);
        // The title's child at index 1 is the control that enters and leaves virtual mode.
        View virtual = devices.mTitle.getChildAt(1);
        click(virtual);
        assertEquals("Exit", devices.mTitle.getTitleRight());
        assertTrue(fragment(1).isVisible());
        // Two readings taken more than a second apart must differ, so the values keep changing.
        String first = socAfterASecond();
        assertTrue(first.matches("\\d+%"));
        assertNotEquals(first, socAfterASecond());
        click(virtual);
        assertEquals("Virtual mode", devices.mTitle.getTitleRight());
        // After leaving virtual mode the charge reading goes back to the "--%" placeholder.
        assertEquals("--%", socAfterASecond());
        click(virtual);
        assertEquals("Exit", devices.mTitle.getTitleRight());
        // Ends the test with virtual mode off again.
        click(virtual);
    }

    private String socAfterASecond() throws InterruptedException {
        // Waits in real time rather than looper time, then runs whatever was posted during the
        // wait before reading the charge.
        Thread.sleep(1200);
        idle(0);
        return text(R.id.id_detail_soc);
    }

    @Test
    public void historyListsTheReadingsNewestFirst() {
        BatteryPack pack = connectedPack();
        // A current of 150 is shown as 1.50A. The newest history row, at position 0, shows it.
        pack.current = 150;
        idle(1000);
        tab(R.id.id_index_tab_info);
        click(act.findViewById(R.id.id_info_item_history));
        RecyclerView list = next().findViewById(R.id.id_history_recycler);
        assertTrue(text(row(list, 0), R.id.id_history_item).endsWith("   13.22V   1.50A   57%"));
        int i = 1;
        // Skips every row taken since the change, up to the first older reading at -3.20A.
        while (text(row(list, i), R.id.id_history_item).contains("1.50A")) {
            i++;
        }
        assertTrue(text(row(list, i), R.id.id_history_item).endsWith("   13.22V   -3.20A   57%"));
    }
}
