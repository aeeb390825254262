/*
 * Tests the info tab's actions and the screens they open. It covers language choice, which
 * restarts the app, and the parameter editor behind a password, with its limits and the register
 * values written to the pack. It covers the firmware upgrade from a picked .hex file, including
 * files from content providers. It also covers the web page, two custom views, and the .hex
 * framing done by HexChecksum. Most flows start from connectedInfoTab and follow each newly
 * started activity with next().
 */
package yep.trontek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ble.lib_base.bean.AdvancedBean;
import com.ble.lib_base.view.widget.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.dialog.ChangeParamDialog;
import lib.helpers.data.HexChecksum;
import lib.helpers.data.PayloadLines;
import yep.trontek.stub.BatteryPack;
import yep.trontek.view.activity.IndexAct;
import yep.trontek.view.activity.ParameterAct;
import yep.trontek.view.widget.VoltageItemView;

public class InfoActionsTest extends AppTestBase {
    /**
     * Puts one pack in range, launches, waits for the scan, connects and opens the info tab.
     */
    private BatteryPack connectedInfoTab() {
        BatteryPack pack = pack("BP-1", "A4:C1:38:00:00:01", -60);
        launch();
        idle(1000);
        connect(pack);
        tab(R.id.id_index_tab_info);
        return pack;
    }

    @Test
    public void chosenLanguageRestartsTheAppInItAndStays() {
        launch();
        tab(R.id.id_index_tab_info);
        click(act.findViewById(R.id.id_info_item_language));
        AlertDialog choose = (AlertDialog) dialog();
        // Picks the entry at position 1 in the language list and confirms. The app finishes this
        // activity and asks for a new one, which next() starts.
        choose.getListView().performItemClick(null, 1, 1);
        click(choose.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(act.isFinishing());
        try {
            act = (IndexAct) next();
            // The tab label shows in Chinese, both right after the restart and after a fresh
            // launch.
            assertEquals("设备", text(R.id.id_index_tab_connect));
            closeApp();
            launch();
            assertEquals("设备", text(R.id.id_index_tab_connect));
        } finally {
            // Sets the default locale back whether the test passes or fails, so later tests run in
            // US English.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void passwordOpensTheParametersThatCanBeEdited() {
        BatteryPack pack = connectedInfoTab();
        click(act.findViewById(R.id.id_info_open_parameter));
        Dialog pwd = dialog();
        ((EditText) pwd.findViewById(R.id.id_view_ed_pwd)).setText("123456");
        click(pwd.findViewById(R.id.id_view_te_confirm));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isShowing());
        ((EditText) pwd.findViewById(R.id.id_view_ed_pwd)).setText("999999");
        click(pwd.findViewById(R.id.id_view_te_confirm));
        assertFalse(pwd.isShowing());

        RecyclerView[] pages = parameterPages();
        RecyclerView base = pages[0];
        RecyclerView extension = pages[1];
        assertEquals("Total overvoltage", text(row(base, 0), R.id.id_adapter_parameter_key));
        // 58.40 V is register value 5840 divided by 100, as pack.parameters[0] shows.
        assertEquals("58.40V", value(base, 0));
        assertEquals("3.650V", value(extension, 0));

        // 700 is above the limit of 655.35, which is 65535 / 100, so it is refused with a toast.
        // Both the shown value and the pack's register stay at 5840. 56.5 is accepted and written
        // as 5650.
        edit(base, 0, "700");
        assertEquals("不能大于655.35", ShadowToast.getTextOfLatestToast());
        assertEquals("58.40V", value(base, 0));
        assertEquals(5840, pack.parameters[0]);
        edit(base, 0, "56.5");
        assertEquals("56.50V", value(base, 0));
        assertEquals(5650, pack.parameters[0]);
        edit(extension, 0, "70");
        // The extension value has three decimals, so its limit is 65535 / 1000 = 65.535. 3.6 is
        // shown as 3.600V.
        assertEquals("不能大于65.535", ShadowToast.getTextOfLatestToast());
        edit(extension, 0, "3.6");
        assertEquals("3.600V", value(extension, 0));

        // Row 1 is a choice list whose checked index is 1, shown as "8". Choosing index 2 shows
        // "12" and writes 2 to the pack, so the register holds the option index.
        assertEquals("8", value(base, 1));
        click(row(base, 1).findViewById(R.id.id_adapter_parameter_value));
        AlertDialog options = (AlertDialog) dialog();
        assertEquals(1, options.getListView().getCheckedItemPosition());
        options.getListView().performItemClick(null, 2, 2);
        idle(1000);
        assertEquals("12", value(base, 1));
        assertEquals(2, pack.parameters[1]);

        // Row 2 is a switch. Turning it off writes 0 to the pack's register.
        SwitchView balance = row(base, 2).findViewById(R.id.id_adapter_parameter_switch);
        assertTrue(balance.isChecked());
        click(balance);
        idle(1000);
        assertFalse(((SwitchView) row(base, 2).findViewById(R.id.id_adapter_parameter_switch)).isChecked());
        assertEquals(0, pack.parameters[2]);

        // Opening the screen again reads the registers anew, so the edits made above must come
        // back from the pack.
        ParameterAct.start(act);
        pages = parameterPages();
        assertEquals("12", value(pages[0], 1));
        assertFalse(((SwitchView) row(pages[0], 2).findViewById(R.id.id_adapter_parameter_switch)).isChecked());
        assertEquals("3.600V", value(pages[1], 0));
    }

    /** The base and extension pages of the parameter screen the app opened last, once read. */
    private RecyclerView[] parameterPages() {
        // Starts the parameter screen the app opened and waits for the register read to be
        // answered.
        FragmentActivity parameters = (FragmentActivity) next();
        idle(1000);
        List<Fragment> pages = parameters.getSupportFragmentManager().getFragments();
        // The manager lists the base page first and the extension page second, and each page's
        // root view is its RecyclerView.
        return new RecyclerView[]{(RecyclerView) pages.get(0).getView(), (RecyclerView) pages.get(1).getView()};
    }

    private static String value(RecyclerView list, int position) {
        return text(row(list, position), R.id.id_adapter_parameter_value);
    }

    /**
     * The edit dialog reuses the password dialog's input and confirm views.
     */
    private static void edit(RecyclerView list, int position, String value) {
        click(row(list, position).findViewById(R.id.id_adapter_parameter_value));
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.id_view_ed_pwd)).setText(value);
        click(edit.findViewById(R.id.id_view_te_confirm));
        idle(1000);
    }

    @Test
    public void firmwareFromAHexFileIsSentPacketByPacket() throws IOException {
        BatteryPack pack = connectedInfoTab();
        // A file not ending in .hex opens a message dialog instead of an upgrade.
        pick(Uri.fromFile(file("notes.txt", "0102")));
        assertEquals("Please choose a .hex firmware file", text(dialog().getWindow().getDecorView(), R.id.id_view_context));

        // The file is a header line followed by three data lines. After confirming, the progress
        // dialog reaches 100% within 3 s, and the pack has received four packets.
        pick(Uri.fromFile(file("fw.hex", "08000000\n0102030405060708\n1112131415161718\n2122232425262728")));
        Dialog confirm = dialog();
        assertEquals("Upgrade the firmware with fw.hex?", text(confirm.getWindow().getDecorView(), R.id.id_view_context));
        click(confirm.findViewById(R.id.id_view_te_confirm));
        Dialog progress = dialog();
        idle(3000);
        assertEquals("100.0%", text(progress.getWindow().getDecorView(), R.id.id_update_num));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.id_update_pro)).getProgress());
        assertEquals(4, pack.firmwarePackets.size());
        click(progress.findViewById(R.id.id_update_but));

        // The third data line is cut short. The upgrade stops, the progress dialog closes and a
        // toast reports the failure. Only two more packets reach the pack, six in all.
        pick(Uri.fromFile(file("bad.hex", "08000000\n0102030405060708\n11121")));
        click(dialog().findViewById(R.id.id_view_te_confirm));
        progress = dialog();
        idle(3000);
        assertFalse(progress.isShowing());
        assertEquals("升级失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, pack.firmwarePackets.size());

        // A provider that gives no type and no path: the file is copied under its URI's name.
        Uri shared = Uri.parse("content://yep.trontek.files/shared.hex");
        // The resolver returns these bytes for the URI. No type or path is given, so the copy is
        // named after the URI's last segment, shared.hex.
        shadowOf(act.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream("08000000\n0102".getBytes()));
        pick(shared);
        Dialog named = dialog();
        assertEquals("Upgrade the firmware with shared.hex?", text(named.getWindow().getDecorView(), R.id.id_view_context));

        // A provider with a type but no display name: there is nothing to copy to, and nothing opens.
        ShadowContentResolver.registerProviderInternal("yep.trontek.typed", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor has only a size column, with no display name, so no file name can be
                // found.
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.SIZE});
                cursor.addRow(new Object[]{14});
                return cursor;
            }
            public String getType(Uri uri) { return "application/octet-stream"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        pick(Uri.parse("content://yep.trontek.typed/7"));
        // The latest dialog is still the one from before, so this pick opened nothing.
        assertSame(named, dialog());
    }

    private static File file(String name, String text) throws IOException {
        // The file goes in the temp directory, and a later call with the same name replaces its
        // contents.
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    private void pick(Uri uri) {
        click(act.findViewById(R.id.id_info_item_version));
        // The version item asks for a file with ACTION_GET_CONTENT. The test answers that request
        // with RESULT_OK and the chosen URI as data.
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
    }

    @Test
    public void webItemOpensTheSiteAndBackClosesIt() {
        launch();
        tab(R.id.id_index_tab_info);
        click(act.findViewById(R.id.id_info_item_web));
        Activity web = next();
        // The web item opens an activity whose WebView loads the site. Its back button finishes
        // that activity.
        assertEquals("https://www.example.com/", shadowOf((WebView) web.findViewById(R.id.id_web_view)).getLastLoadedUrl());
        click(web.findViewById(R.id.id_web_back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void changeParamDialogAndVoltageItemViewShowTheirValues() {
        launch();
        String[] typed = new String[1];
        ChangeParamDialog change = new ChangeParamDialog(act, new AdvancedBean("Capacity", "100", "Ah"));
        change.setListener(value -> typed[0] = value);
        change.show();
        // The entry is trimmed before the listener gets it: " 120 " arrives as "120".
        change.valueEdit.setText(" 120 ");
        click(change.confirmView);
        assertEquals("120", typed[0]);

        // The icon and name come from XML attributes built here. setValue adds a "V" to the value
        // shown.
        VoltageItemView item = new VoltageItemView(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vi_icon, "@mipmap/img_on").addAttribute(R.attr.vi_name, "Pack").build());
        item.setValue("12.6");
        assertEquals("Pack", text(item, R.id.id_voltage_item_name));
        assertEquals("12.6V", text(item, R.id.id_voltage_item_value));
        assertNotNull(((android.widget.ImageView) item.findViewById(R.id.id_voltage_item_img)).getDrawable());
    }

    @Test
    public void hexFileLinesAreFramedWithTheirOffsetAndChecksum() throws IOException {
        // The first line becomes the header, and each later line becomes one frame. The two frames
        // differ only in the offset field (…00, then …40), the data bytes and the byte before the
        // trailing F5 (CC, then 10).
        PayloadLines payload = HexChecksum.parseFile(file("frame.hex", "08000000\n0102\n0304"));
        assertEquals("08000000", payload.getHeader());
        assertEquals("EB0100478200000000" + "0102" + "CC" + "F5", payload.getLines().get(0));
        assertEquals("EB0100478200000040" + "0304" + "10" + "F5", payload.getLines().get(1));
        // CRLF line ends and a trailing line break give the same header and frames as plain LF.
        PayloadLines crlf = HexChecksum.parseFile(file("crlf.hex", "08000000\r\n0102\r\n0304\r\n"));
        assertEquals(payload.getHeader(), crlf.getHeader());
        assertEquals(payload.getLines(), crlf.getLines());
    }
}
