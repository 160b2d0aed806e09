/*
 * Robolectric tests of junk cleaning, started from the health check's junk row and from
 * MainActivity. Junk is one file in this app's cache and one in another app's external cache, and
 * the WRITE_EXTERNAL_STORAGE grant decides whether the second counts. With the grant,
 * JunkPermissionActivity passes straight on to JunkCleanActivity; when the grant is denied, it
 * finishes without starting the cleaner. The tests carry each result back to the health check
 * screen themselves, then check its rows, its count and the files on disk.
 */
package com.ralsadex.batterysaver.ui.junk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.battery.manager.batterysaver.R;
import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;
import com.ralsadex.batterysaver.ui.cleaner.JunkManager;
import com.ralsadex.batterysaver.ui.examination.BatteryExaminationActivity;
import com.ralsadex.batterysaver.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ralsadex.batterysaver.ui.examination.ExamTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen, so that every row of the list is laid out.
@Config(qualifiers = "w360dp-h640dp")
public class JunkCleanTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /** 1000 bytes in this app's cache and 2000 in another app's. */
    private File[] makeJunk() throws Exception {
        // 1000 + 2000 = 3000 bytes, which is about 2.93 × 1024, so the title shows 2.9KB.
        return new File[]{junkFile(app.getCacheDir(), 1000), junkFile(new File(
                Environment.getExternalStorageDirectory(), "Android/data/com.other.app/cache"), 2000)};
    }

    private ShadowActivity.IntentForResult resolveJunk(BatteryExaminationActivity activity) throws Exception {
        // Row 3 is the junk row only while all four rows are present.
        tap(activity, 3, R.id.item_resolve);
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JunkPermissionActivity.class.getName(), permission.intent.getComponent().getClassName());
        return permission;
    }

    private static void clean(final Activity cleaner) {
        cleaner.findViewById(R.id.junk_clean).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cleaner.isFinishing();
            }
        });
    }

    @Test
    public void resolvingJunkCleansItThroughThePermissionScreen() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        File[] junk = makeJunk();
        BatteryExaminationActivity activity = openFromMain();
        assertEquals("2.9KB of junk found", adapter(activity).getData().get(3).getTitle());

        ShadowActivity.IntentForResult permission = resolveJunk(activity);
        Activity gate = Robolectric.buildActivity(JunkPermissionActivity.class, permission.intent).setup().get();
        Intent cleanIntent = shadowOf(gate).getNextStartedActivity();
        assertEquals(JunkCleanActivity.class.getName(), cleanIntent.getComponent().getClassName());
        // FORWARD_RESULT sends the cleaner's result to the health check screen, which started the
        // gate for a result, so the gate can finish at once.
        assertTrue((cleanIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(gate.isFinishing());

        Activity cleaner = Robolectric.buildActivity(JunkCleanActivity.class, cleanIntent).setup().get();
        assertEquals("2.9KB of junk found", text(cleaner, R.id.junk_title));
        clean(cleaner);
        assertFalse(junk[0].exists());
        assertFalse(junk[1].exists());
        // The files are deleted, but the cache directory itself is kept.
        assertTrue(junk[0].getParentFile().exists());
        assertEquals(Activity.RESULT_OK, shadowOf(cleaner).getResultCode());
        // The forwarded result belongs to the gate's request, so it is delivered against
        // permission.intent.
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, shadowOf(cleaner).getResultIntent());
        idle(3000);
        // Only the junk row is gone, and the count drops from 3 to 2.
        assertEquals(List.of(0, 1, 2), types(activity));
        assertEquals("2 issues to fix", text(activity, R.id.bk));
    }

    @Test
    public void refusedPermissionDeletesNothingAndKeepsTheItem() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        File[] junk = makeJunk();
        BatteryExaminationActivity activity = openFromMain();
        // Without the permission only this app's cache is junk.
        assertEquals("1000B of junk found", adapter(activity).getData().get(3).getTitle());

        ShadowActivity.IntentForResult permission = resolveJunk(activity);
        Activity gate = Robolectric.buildActivity(JunkPermissionActivity.class, permission.intent).setup().get();
        // The gate asks for the write permission itself, and a denied answer makes it finish.
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(gate.isFinishing());
        // Drains every intent the gate started, checking that none targets the cleaner.
        for (Intent next; (next = shadowOf(gate).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString().contains(JunkCleanActivity.class.getName()));
        }

        // The denied path comes back as a cancel with no data, which leaves the row, the count and
        // both files untouched.
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
        idle(3000);
        assertEquals(List.of(0, 1, 2, 3), types(activity));
        assertEquals("3 issues to fix", text(activity, R.id.bk));
        assertTrue(junk[0].exists() && junk[1].exists());
        assertTrue(activity.findViewById(R.id.bi).isClickable());
    }

    @Test
    public void withNothingHeldPrepareScansAfreshAndLeavingWithoutThePressReportsFalse() throws Exception {
        File[] junk = makeJunk();
        // With an empty list held, prepareClean has to scan again.
        JunkManager.getInstance(app).setJunk(new ArrayList<JunkModel>());
        JunkManager.getInstance(app).prepareClean();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 1000 matches the cache file alone, so the other app's 2000 bytes are not counted
                // here.
                return JunkManager.getInstance(app).getJunkSize() == 1000;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JunkCleanActivity.start(main, "physical_examination");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // With the physical_examination entry, the request code must not be 0x200.
        assertTrue(started.requestCode != 0x200);
        Activity cleaner = Robolectric.buildActivity(JunkCleanActivity.class, started.intent).setup().get();
        assertEquals("1000B of junk found", text(cleaner, R.id.junk_title));
        cleaner.onBackPressed();
        // The default is true, so a missing extra fails too: back has to put false explicitly.
        assertFalse(shadowOf(cleaner).getResultIntent().getBooleanExtra("junk_clean_is_press_button", true));
        // Leaving by back deletes nothing.
        assertTrue(junk[0].exists());
    }
}
