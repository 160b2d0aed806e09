/*
 * Shared driver for the health check tests. openFromMain broadcasts a battery state, opens
 * MainActivity and follows its button, and open then builds the screen and waits for its adapter
 * to hold rows. The other helpers find rows by adapter position in the RecyclerView bm and advance
 * the main looper by looper time with idle; waitFor also lets real time pass. Each open replaces
 * the static controller, so tests reach only the screen opened last.
 */
package com.ralsadex.batterysaver.ui.examination;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.ui.examination.adapter.ExaminationAdapter;
import com.ralsadex.batterysaver.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the health check from the launcher and drives it. */
public class ExamTestHelper {

    /** The controller of the screen opened last. */
    public static ActivityController<BatteryExaminationActivity> controller;

    /** Battery at 50 of 100 and 38.5 ℃, then the health check opened from MainActivity's button. */
    public static BatteryExaminationActivity openFromMain() {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 385 is 38.5 ℃. Being sticky, the
        // broadcast still reaches receivers registered later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        // Runs what the broadcast posted to the main looper before MainActivity starts.
        idle(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_examination).performClick();
        // The intent the button started is captured, not launched, and is handed to open.
        return open(shadowOf(main).getNextStartedActivity());
    }

    public static BatteryExaminationActivity open(Intent intent) {
        controller = Robolectric.buildActivity(BatteryExaminationActivity.class, intent).setup();
        final BatteryExaminationActivity activity = controller.get();
        // Rows appear only after the scan. waitFor mixes looper idling with real sleeps, so work
        // outside the main looper can finish too.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(activity).getItemCount() > 0;
            }
        });
        // 5000 ms of looper time lets delayed steps after the first rows run before any assertion.
        idle(5000);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) {
        // 10 s in nanoseconds, measured with nanoTime so wall clock changes cannot shift the
        // deadline.
        long deadline = System.nanoTime() + 10_000_000_000L;
        try {
            while (!condition.call()) {
                // The timeout's AssertionError is an Error, so the catch below lets it through
                // unwrapped. Only exceptions from the condition or the sleep get wrapped.
                assertTrue("timed out", System.nanoTime() < deadline);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static ExaminationAdapter adapter(Activity activity) {
        return (ExaminationAdapter) ((RecyclerView) activity.findViewById(R.id.bm)).getAdapter();
    }

    public static List<Integer> types(Activity activity) {
        List<Integer> types = new ArrayList<>();
        for (ExaminationItem item : adapter(activity).getData()) {
            types.add(item.getType());
        }
        return types;
    }

    /**
     * Taps a view of the row at the position and lets the screen react. The screen drops taps
     * within 500 ms of wall time of the last one, so this first waits that long.
     */
    public static void tap(Activity activity, int position, int viewId) throws InterruptedException {
        Thread.sleep(510);
        row(activity, position).findViewById(viewId).performClick();
        // 100 ms of looper time lets the click's posted work run.
        idle(100);
    }

    public static View row(Activity activity, int position) {
        // A row that is not laid out has no holder, and the null then fails here. The tests'
        // phone-sized config keeps every row laid out.
        return ((RecyclerView) activity.findViewById(R.id.bm)).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static File junkFile(File dir, int bytes) throws IOException {
        dir.mkdirs();
        // The name is fixed, so a second call for the same directory overwrites the first file
        // instead of adding one.
        File file = new File(dir, "junk.tmp");
        FileOutputStream out = new FileOutputStream(file);
        // Only the length counts toward the junk size, so the content is left as zeros.
        out.write(new byte[bytes]);
        out.close();
        return file;
    }
}
