/*
 * Grants permissions and the service binding first, puts a BatteryPack in range, starts IndexAct,
 * runs two simulated seconds of main-looper work, then prints visible text depth-first.
 */
package yep.trontek;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import yep.trontek.stub.BatteryPack;
import yep.trontek.view.activity.IndexAct;

/**
 * Starts the app as a phone would, in Robolectric, with a stand-in battery pack in range, and
 * prints what the screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Phone.prepare();
        new BatteryPack("BMS-Demo", "A4:C1:38:00:00:01", -62).comeInRange();
        IndexAct activity = Robolectric.buildActivity(IndexAct.class).setup().get();
        // Runs the main-looper tasks due within two simulated seconds, such as the pack's
        // once-a-second advertisements, before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // Returning here also skips every child of a hidden view.
        if (!view.isShown()) {
            return;
        }
        // An empty EditText prints its hint in brackets; the else keeps it, being a TextView too,
        // from printing again, and empty TextViews print nothing.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
