/*
 * Robolectric tests of the battery health check screen. Each test opens it through ExamTestHelper
 * with a battery at 50 of 100 and 38.5 ℃, then drives it by tapping list rows and by feeding back
 * results from the cooler and junk screens. Row types read 0 for capacity, 1 for smart charge, 2
 * for cooler and 3 for junk, as the titles and texts asserted below show. Only types 1 to 3 count
 * as issues, so four rows give 3 and three rows without type 1 give 2. The helper's static
 * controller holds the screen opened last, which the logging test destroys.
 */
package com.ralsadex.batterysaver.ui.examination;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.battery.manager.batterysaver.R;
import com.mopub.mobileads.MoPubView;
import com.ralsadex.batterysaver.batterycool.BatteryCoolActivity;
import com.ralsadex.batterysaver.prefs.BatterySettings;
import com.ralsadex.batterysaver.ui.junk.JunkCleanActivity;
import com.ralsadex.batterysaver.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ralsadex.batterysaver.ui.examination.ExamTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen, so that every row of the list is laid out.
@Config(qualifiers = "w360dp-h640dp")
public class BatteryExaminationActivityTest {

    /**
     * Extra key of the cooler's and cleaner's result. False keeps the cooler row and true lets it
     * go, as coolerItemIsCountedAndRemovedOnlyAfterACoolDown shows.
     */
    private static final String PRESSED = "junk_clean_is_press_button";

    /** Resolves the cooler row; the cooler screen answers, its button pressed or not. */
    private static void resolveCooler(Activity activity, boolean pressed) throws Exception {
        // Row 2 is the cooler row only while no earlier row has been removed.
        tap(activity, 2, R.id.item_resolve);
        ShadowActivity.IntentForResult cooler = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BatteryCoolActivity.class.getName(), cooler.intent.getComponent().getClassName());
        // The answer is delivered against the captured intent with result code 103. Only the
        // pressed flag differs between calls, and it alone decides whether the row goes.
        shadowOf(activity).receiveResult(cooler.intent, 103, new Intent().putExtra(PRESSED, pressed));
    }

    @Test
    public void listsCapacityChargeCoolerAndJunkWithCount() throws Exception {
        // 1536 bytes is 1.5 × 1024, so the junk title reads 1.5KB.
        junkFile(RuntimeEnvironment.getApplication().getCacheDir(), 1536);
        BatteryExaminationActivity activity = openFromMain();
        assertEquals(List.of(0, 1, 2, 3), types(activity));
        List<ExaminationItem> data = adapter(activity).getData();
        int total = data.get(0).getTotalCapacity();
        assertTrue(total > 0);
        // Level 50 of scale 100 puts half the total, by integer division, before the slash.
        assertEquals(total / 2 + " / " + total + " mAh", text(row(activity, 0).findViewById(R.id.item_capacity)));
        // The broadcast's temperature 385 is in tenths of a degree, hence 38.5℃.
        assertEquals("Battery temperature 38.5℃", data.get(2).getTitle());
        assertEquals("1.5KB of junk found", data.get(3).getTitle());
        // There are four rows but three issues, because the capacity row is not counted.
        assertEquals("3 issues to fix", text(activity, R.id.bn));
        assertEquals("3 issues to fix", text(activity, R.id.bk));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rq).getVisibility());
    }

    @Test
    public void smartChargeAlreadyOnLeavesItsItemOut() throws Exception {
        // This is set before the screen opens, so the type 1 row is never added and the count
        // drops to 2.
        new BatterySettings(RuntimeEnvironment.getApplication()).setSmartChargeEnabled(true);
        BatteryExaminationActivity activity = openFromMain();
        assertEquals(List.of(0, 2, 3), types(activity));
        assertEquals("2 issues to fix", text(activity, R.id.bk));
    }

    @Test
    public void ignoringUsesCurrentPositionsAndTheLastOneShowsFixed() throws Exception {
        BatteryExaminationActivity activity = openFromMain();
        tap(activity, 1, R.id.item_ignore);
        // Lets the removal finish so positions have shifted before the next tap.
        idle(1000);
        // Once the smart charge row at 1 is gone, junk moves up from 3 to 2, so this ignore hits
        // junk, not the cooler.
        tap(activity, 2, R.id.item_ignore);
        idle(1000);
        assertEquals(List.of(0, 2), types(activity));
        assertEquals("1 issues to fix", text(activity, R.id.bk));
        // The ignored junk row is recorded in the extras under the key junck.
        assertEquals("ignore", activity.extras.getString("junck"));
        assertTrue(activity.findViewById(R.id.bi).isClickable());
        // The cooler row now sits at 1. Ignoring the last issue empties the whole list, capacity
        // row included, and the text reports all 3 as fixed.
        tap(activity, 1, R.id.item_ignore);
        idle(2000);
        assertEquals(0, adapter(activity).getItemCount());
        assertEquals("3 issues fixed", text(activity, R.id.bk));
    }

    @Test
    public void resolvingSmartChargeTurnsItOnShowsDoneThenRemovesIt() throws Exception {
        BatteryExaminationActivity activity = openFromMain();
        // Smart charge needs no other screen: the setting flips at once, and the button reads Done
        // until the row is removed within 3000 ms.
        tap(activity, 1, R.id.item_resolve);
        assertTrue(new BatterySettings(activity).isSmartChargeEnabled());
        assertEquals("Done", text(row(activity, 1).findViewById(R.id.item_resolve)));
        idle(3000);
        assertEquals(List.of(0, 2, 3), types(activity));
        assertEquals("2 issues to fix", text(activity, R.id.bk));
    }

    @Test
    public void coolerItemIsCountedAndRemovedOnlyAfterACoolDown() throws Exception {
        BatteryExaminationActivity activity = openFromMain();
        // Answered without the press, the cooler row stays and the count is unchanged.
        resolveCooler(activity, false);
        idle(3000);
        assertEquals(List.of(0, 1, 2, 3), types(activity));

        // Row 2 is still the cooler row, since nothing was removed.
        resolveCooler(activity, true);
        idle(3000);
        assertEquals(List.of(0, 1, 3), types(activity));
        assertEquals("2 issues to fix", text(activity, R.id.bk));
    }

    @Test
    public void ignoringAnEarlierRowWhileADoneRowWaitsStillRemovesTheDoneRow() throws Exception {
        BatteryExaminationActivity activity = openFromMain();
        resolveCooler(activity, true);
        idle(100);
        // The cooler row is waiting as done. Ignoring row 1 shifts it from 2 to 1 before its
        // delayed removal, which must still find and drop it.
        tap(activity, 1, R.id.item_ignore);
        idle(3000);
        assertEquals(List.of(0, 3), types(activity));
    }

    @Test
    public void resolveAllWorksThroughEveryItemThenShowsFixedAndTheBanner() throws Exception {
        File junk = junkFile(RuntimeEnvironment.getApplication().getCacheDir(), 100);
        BatteryExaminationActivity activity = openFromMain();
        // Starts the run through every row. Within 3000 ms it reaches the cooler row and opens the
        // cooler screen for a result.
        activity.findViewById(R.id.bi).performClick();
        idle(3000);
        ShadowActivity.IntentForResult cooler = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BatteryCoolActivity.class.getName(), cooler.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(cooler.intent, 103, new Intent().putExtra(PRESSED, true));
        idle(3000);

        // After the cooler answer, the run's next request opens JunkCleanActivity itself, with no
        // permission screen in between.
        ShadowActivity.IntentForResult clean = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JunkCleanActivity.class.getName(), clean.intent.getComponent().getClassName());
        // The cleaner is built from the captured intent and really deletes files. waitFor polls
        // with real sleeps until it finishes.
        final Activity cleaner = Robolectric.buildActivity(JunkCleanActivity.class, clean.intent).setup().get();
        cleaner.findViewById(R.id.junk_clean).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cleaner.isFinishing();
            }
        });
        assertFalse(junk.exists());
        // The cleaner's own result code and intent are handed back, as the platform would deliver
        // them.
        shadowOf(activity).receiveResult(clean.intent, shadowOf(cleaner).getResultCode(),
                shadowOf(cleaner).getResultIntent());
        idle(5000);

        assertEquals(0, adapter(activity).getItemCount());
        assertEquals("3 issues fixed", text(activity, R.id.bk));
        assertEquals(View.GONE, activity.findViewById(R.id.ii).getVisibility());
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootcontainer);
        // With every row gone, a MoPubView is appended as the root's last child.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof MoPubView);
    }

    @Test
    public void smartChargeEntryGoesBackToMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened with the smartCharge entry, back and the toolbar's up button both start
        // MainActivity and finish the screen. Opened from main, back starts nothing.
        BatteryExaminationActivity.start(main, "smartCharge");
        Intent intent = shadowOf(main).getNextStartedActivity();

        // The same intent opens a fresh screen for each exit path.
        BatteryExaminationActivity byBack = open(intent);
        byBack.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(byBack).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byBack.isFinishing());

        BatteryExaminationActivity byToolbar = open(intent);
        Toolbar toolbar = (Toolbar) byToolbar.findViewById(R.id.toolbar);
        // The up button is an ImageButton child of the toolbar, and clicking every such child
        // reaches it without knowing its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(byToolbar).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byToolbar.isFinishing());

        BatteryExaminationActivity fromHome = openFromMain();
        fromHome.onBackPressed();
        assertNull(shadowOf(fromHome).getNextStartedActivity());
    }

    @Test
    public void closingLogsBothEventsWithTheCollectedExtras() throws Exception {
        ShadowLog.clear();
        BatteryExaminationActivity activity = openFromMain();
        // Ignoring the cooler row is what makes cooler=ignore appear in the logs.
        tap(activity, 2, R.id.item_ignore);
        // Destroying through the helper's controller writes the two Analytics log lines.
        controller.destroy();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.startsWith("battery_health "));
        assertTrue(logs.get(1).msg.startsWith("page_batteryhealth "));
        // Both events carry every extra. staytime is matched only as a key, since its value
        // depends on time.
        for (ShadowLog.LogItem log : logs) {
            for (String extra : new String[]{"entry=page_home", "staytime=", "battery_health_scan=yes",
                    "battery_health_scanresult=yes", "Smart Charge=yes", "cooler=ignore", "junck=yes"}) {
                assertTrue(log.msg, log.msg.contains(extra));
            }
        }
    }
}
