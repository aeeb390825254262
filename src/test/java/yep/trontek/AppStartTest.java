/*
 * Launches the app from IndexAct and checks its basic screens. The first test checks that the
 * device tab starts in its idle state and that each tab button shows its own fragment. The second
 * opens each dialog type in turn and reads one text view from its layout to confirm the right
 * content is bound.
 */
package yep.trontek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ble.lib_base.bean.AdvancedBean;

import org.junit.Test;

import java.util.Arrays;

import app.dialog.ChangeParamDialog;
import app.dialog.EditDialog;
import app.dialog.LoadingDialog;
import app.dialog.PwdDialog;
import app.dialog.TipsDialog;
import app.dialog.UuidDialog;
import yep.trontek.view.fragment.FmBleConnect;
import yep.trontek.view.widget.TempDialog;
import yep.trontek.view.widget.UpdateDialog;

public class AppStartTest extends AppTestBase {
    /**
     * Tab buttons in fragment order: the button at index i shows the fragment tagged "tab" + i.
     */
    private static final int[] TABS = {R.id.id_index_tab_connect, R.id.id_index_tab_detail, R.id.id_index_tab_voltage, R.id.id_index_tab_info};

    @Test
    public void launcherShowsDeviceTabAndOpensEachTab() {
        launch();
        FmBleConnect connect = (FmBleConnect) act.getSupportFragmentManager().findFragmentByTag("tab0");
        // No pack has been put in range, so the list is empty and the title offers virtual mode.
        assertEquals("Virtual mode", connect.mTitle.getTitleRight());
        assertEquals(0, connect.mRecycler.getAdapter().getItemCount());
        // Starts from the last tab, so the first click moves away from the device tab shown at
        // launch. Each later click then switches from the tab before it.
        for (int i = TABS.length - 1; i >= 0; i--) {
            tab(TABS[i]);
            for (int j = 0; j < TABS.length; j++) {
                Fragment fragment = act.getSupportFragmentManager().findFragmentByTag("tab" + j);
                // Exactly the clicked tab's fragment must be both visible and resumed; every other
                // tab must fail at least one of the two.
                assertEquals(i == j, fragment.isVisible() && fragment.isResumed());
            }
        }
    }

    @Test
    public void eachDialogOpensWithItsLayout() {
        launch();
        new LoadingDialog(act, "wait", false, false).show();
        assertShows(dialog(), R.id.tipTextView, "wait");
        TipsDialog.showTips(act, "title", "content");
        assertShows(dialog(), R.id.id_view_context, "content");
        EditDialog.showDialog(act, null).setTitleText("edit");
        assertShows(dialog(), R.id.id_view_title, "edit");
        PwdDialog.showDialog(act, null);
        assertShows(dialog(), R.id.id_view_title, "Password");
        new UuidDialog(act).show();
        assertShows(dialog(), R.id.id_uuid_service, "0000ff00-0000-1000-8000-00805f9b34fb");
        new ChangeParamDialog(act, new AdvancedBean("Capacity", "100", "Ah")).show();
        assertShows(dialog(), R.id.id_view_change_parament_unit, "Ah");
        TempDialog.showDialog(act, Arrays.asList(25.4f, 26.1f));
        // Runs the work posted to the main looper before the dialog's button text is read.
        idle(0);
        assertShows(dialog(), R.id.id_temp_but, "OK");
        UpdateDialog.showDialog(act).setProgress(42.7f);
        // A progress of 42.7 is shown with one decimal and a percent sign.
        assertShows(dialog(), R.id.id_update_num, "42.7%");
    }

    /**
     * Used with dialog(), which returns the latest dialog, so each call checks the dialog opened
     * just before it.
     */
    private static void assertShows(Dialog dialog, int id, String text) {
        assertTrue(dialog.isShowing());
        assertEquals(text, ((TextView) dialog.findViewById(id)).getText().toString());
    }
}
