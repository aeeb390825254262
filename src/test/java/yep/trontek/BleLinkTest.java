/*
 * Tests how the device tab finds and links to packs, with two packs in range under fixed MAC
 * addresses. It covers the order of the scan list, name search, distance and signal icons, and
 * tapping a row to connect and tapping again to disconnect. It also covers the saved auto-connect
 * choice, pull-to-refresh limited by the time since the last scan, saved UUID settings, and a
 * refused permission. Each test drives the link by idling the looper and then reads the rows
 * through the device fragment.
 */
package yep.trontek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.core.utils.PermissionUtils;
import ble.base.core.util.ble.BleSession;
import ble.base.core.util.ble.UuidSettings;
import yep.trontek.stub.BatteryPack;
import yep.trontek.view.fragment.FmBleConnect;

public class BleLinkTest extends AppTestBase {
    /**
     * The two packs' MAC addresses; pack A is always the weaker signal in these tests.
     */
    private static final String A = "A4:C1:38:00:00:0A", B = "A4:C1:38:00:00:0B";

    private FmBleConnect devices() {
        return (FmBleConnect) act.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private String rowText(int position, int id) {
        return text(row(devices().mRecycler, position), id);
    }

    private int rowImage(int position, int id) {
        // Gets the resource id the icon's drawable was made from, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) row(devices().mRecycler, position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int rows() {
        return devices().mRecycler.getAdapter().getItemCount();
    }

    @Test
    public void listsEachPackOnceStrongestFirstAndSearchesByName() {
        // Beta at -55 is stronger than Alpha at -85, so beta is listed first. Beta shows 0.1 m and
        // four bars, and Alpha shows 3.2 m and two bars.
        pack("Alpha-Pack", A, -85);
        pack("beta-pack", B, -55);
        launch();
        idle(3000);
        assertEquals(2, rows());
        assertEquals("beta-pack", rowText(0, R.id.id_adapter_ble_name));
        assertEquals("MAC:" + B, rowText(0, R.id.id_adapter_ble_mac));
        assertEquals("0.1m", rowText(0, R.id.id_adapter_ble_jl));
        assertEquals(R.mipmap.img_rssi_4, rowImage(0, R.id.id_adapter_ble_rssi));
        assertEquals("3.2m", rowText(1, R.id.id_adapter_ble_jl));
        assertEquals(R.mipmap.img_rssi_2, rowImage(1, R.id.id_adapter_ble_rssi));
        // Search ignores case: "ALPHA" matches "Alpha-Pack", leaving one row.
        devices().mEdSearch.setText("ALPHA");
        assertEquals(1, rows());
        assertEquals("Alpha-Pack", rowText(0, R.id.id_adapter_ble_name));
    }

    @Test
    public void tapConnectsThenTapAgainDisconnectsAndRescans() {
        BatteryPack alpha = pack("Alpha-Pack", A, -85);
        BatteryPack beta = pack("beta-pack", B, -55);
        launch();
        idle(1000);
        // Row 1 is Alpha, the weaker pack. Once connected it moves to row 0 and gets the "on"
        // icon.
        row(devices().mRecycler, 1).performClick();
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        idle(1000);
        assertFalse(loading.isShowing());
        assertTrue(BleSession.isConnected(A));
        assertTrue(alpha.isConnected());
        assertEquals("Alpha-Pack", rowText(0, R.id.id_adapter_ble_name));
        assertEquals(R.mipmap.img_on, rowImage(0, R.id.id_adapter_ble_state));
        assertEquals(R.mipmap.img_off, rowImage(1, R.id.id_adapter_ble_state));

        // A search that does not match the connected pack still keeps it in row 0. Tapping Beta
        // while Alpha is linked leaves Beta unlinked and Alpha connected.
        devices().mEdSearch.setText("beta");
        assertEquals("Alpha-Pack", rowText(0, R.id.id_adapter_ble_name));
        click(row(devices().mRecycler, 1));
        idle(1000);
        assertFalse(beta.isConnected());
        assertTrue(BleSession.isConnected(A));

        devices().mEdSearch.setText("");
        // Tapping the connected row disconnects it and clears the list at once. The rescan lists
        // both packs again within 2 s.
        click(row(devices().mRecycler, 0));
        assertEquals(0, rows());
        assertFalse(alpha.isConnected() || BleSession.isConnected(A));
        idle(2000);
        assertEquals(2, rows());
    }

    @Test
    public void autoConnectButtonIsSavedAndConnectsOnce() {
        BatteryPack alpha = pack("Alpha-Pack", A, -60);
        launch();
        idle(1000);
        // The button's text turns to "Cancel auto". The pack is not linked after 1 s but is by 3
        // s. After a manual disconnect it is not linked again within 5 s.
        click(row(devices().mRecycler, 0).findViewById(R.id.id_ble_item_auto_connect));
        assertEquals("Cancel auto", rowText(0, R.id.id_ble_item_auto_connect));
        idle(1000);
        assertFalse(alpha.isConnected());
        idle(2000);
        assertTrue(alpha.isConnected());
        click(row(devices().mRecycler, 0));
        idle(5000);
        assertFalse(alpha.isConnected());

        // The auto choice is still set after the app is closed and launched again. Tapping the
        // button again turns it back off.
        closeApp();
        launch();
        idle(1000);
        assertEquals("Cancel auto", rowText(0, R.id.id_ble_item_auto_connect));
        click(row(devices().mRecycler, 0).findViewById(R.id.id_ble_item_auto_connect));
        assertEquals("Auto connect", rowText(0, R.id.id_ble_item_auto_connect));
    }

    @Test
    public void pullRescansOnlyFiveSecondsAfterTheLastScan() {
        pack("Alpha-Pack", A, -60);
        launch();
        idle(5000);
        pull();
        assertEquals(0, rows());
        idle(1000);
        assertEquals(1, rows());
        pull();
        assertEquals(1, rows());
        assertTrue(devices().mRecycler.getTranslationY() > 0);
        idle(1000);
        assertEquals(0f, devices().mRecycler.getTranslationY(), 0);
        idle(4000);
        pull();
        assertEquals(0, rows());
    }

    private void pull() {
        View refresh = devices().mRefresh;
        // A drag at x = 100: down at y = 10, two moves to y = 40 and y = 400, then up at y = 400.
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The down time is 0 and the event time is the step index, so the four events are in
            // time order.
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void uuidSettingsAreSavedAndUsedByTheLink() {
        BatteryPack alpha = pack("Alpha-Pack", A, -60);
        launch();
        idle(1000);
        click(devices().mTitle.getTeTitle());
        Dialog uuids = dialog();
        ((EditText) uuids.findViewById(R.id.id_uuid_write)).setText(" ");
        click(uuids.findViewById(R.id.id_uuid_confirm));
        assertEquals("please input uuid", ShadowToast.getTextOfLatestToast());
        assertTrue(uuids.isShowing());
        int[] ids = {R.id.id_uuid_service, R.id.id_uuid_notify, R.id.id_uuid_write};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) uuids.findViewById(ids[i])).setText("0000fee" + i + "-0000-1000-8000-00805f9b34fb");
        }
        click(uuids.findViewById(R.id.id_uuid_confirm));
        assertFalse(uuids.isShowing());
        // Reads the saved settings back before checking that the write UUID was stored.
        UuidSettings.reload();
        assertEquals("0000fee2-0000-1000-8000-00805f9b34fb", UuidSettings.writeUuid);

        // The pack still uses its own UUIDs, so the link fails: there is no device and the loading
        // dialog has closed.
        click(row(devices().mRecycler, 0));
        idle(1000);
        assertNull(BleSession.getDevice());
        assertFalse(dialog().isShowing());
        // Once the pack uses the configured UUIDs, the same tap connects.
        alpha.serviceUuid = "0000fee0-0000-1000-8000-00805f9b34fb";
        alpha.notifyUuid = "0000fee1-0000-1000-8000-00805f9b34fb";
        alpha.writeUuid = "0000fee2-0000-1000-8000-00805f9b34fb";
        click(row(devices().mRecycler, 0));
        idle(1000);
        assertTrue(BleSession.isConnected(A));
    }

    @Test
    public void deniedPermissionStartsNoScan() {
        // The refusal is delivered through onRequestPermissionsResult, and after 3 s the list is
        // still empty because no scan ran.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        pack("Alpha-Pack", A, -60);
        launch();
        act.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, new String[]{"android.permission.BLUETOOTH_SCAN"},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(3000);
        assertEquals(0, rows());
    }
}
