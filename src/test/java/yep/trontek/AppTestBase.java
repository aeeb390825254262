/*
 * Base class for the app tests, run under Robolectric. Before each test it prepares the device
 * setup. Activities are started through controllers that it keeps, so after each test closeApp can
 * pause, stop and destroy every one, release the BLE session and drain the looper. Helpers advance
 * the main looper by a given time, start whatever activity the app asked for, tap views, read
 * text, lay out RecyclerView rows and fetch the latest dialog. connect() ties these together by
 * tapping a pack's row and then waiting for its data.
 */
package yep.trontek;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ble.base.core.util.ble.BleSession;
import yep.trontek.stub.BatteryPack;
import yep.trontek.view.activity.IndexAct;

/**
 * Starts the app from its launcher, as a user would, with stand-in packs in range.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every activity started through start(). Tests may call closeApp in the middle and launch
     * again, which is why closeApp empties this list.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected IndexAct act;

    @Before
    public void preparePhone() {
        Phone.prepare();
    }

    @After
    public void closeApp() {
        for (ActivityController<?> controller : controllers) {
            // Runs the lifecycle in its usual teardown order, so each activity gets its pause,
            // stop and destroy callbacks.
            controller.pause().stop().destroy();
        }
        controllers.clear();
        // Releases the BLE session and then runs whatever the teardown posted, so none of it
        // carries into the next launch or test.
        BleSession.release();
        idle(0);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and its first layout.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs the work posted while the activity started, before the test looks at it.
        idle(0);
        return controller.get();
    }

    protected IndexAct launch() {
        act = start(IndexAct.class, null);
        return act;
    }

    /** Starts the activity the app asked for last. */
    protected Activity next() {
        // Reads the intent the app last passed to startActivity and asserts there was one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The component's class name gives the activity class, and the same intent is passed
            // on, so its extras reach the new activity.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due. With
        // 0 it runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static BatteryPack pack(String name, String mac, int rssi) {
        // comeInRange returns the pack, so the test keeps a handle to change its readings or check
        // its link later.
        return new BatteryPack(name, mac, rssi).comeInRange();
    }

    protected void tab(int id) {
        act.findViewById(id).performClick();
        idle(0);
    }

    protected String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View row(RecyclerView recycler, int position) {
        // A RecyclerView creates no row views until it is measured and laid out. A fixed 1080×4000
        // area is laid out so the wanted position gets a view holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void click(View view) {
        view.performClick();
        idle(0);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Connects to the pack by tapping its row, and waits for the first whole reading. */
    protected void connect(BatteryPack pack) {
        RecyclerView list = act.findViewById(R.id.id_ble_connect_recycler);
        // This loop has no bound. If no row's MAC matches, it ends only through the exception
        // row() throws once no holder exists. The row shows the MAC after a prefix, so endsWith is
        // used.
        for (int i = 0; ; i++) {
            if (text(row(list, i), R.id.id_adapter_ble_mac).endsWith(pack.mac)) {
                click(row(list, i));
                break;
            }
        }
        // Leaves time for the link to open and for the first full set of readings to arrive.
        idle(4000);
    }
}
