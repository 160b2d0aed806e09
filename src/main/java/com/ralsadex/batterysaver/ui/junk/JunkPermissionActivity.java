package com.ralsadex.batterysaver.ui.junk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for storage permission before the junk clean screen. Granted, or granted before, it opens
 * JunkCleanActivity, whose result goes straight to the caller; refused, it finishes.
 */
public class JunkPermissionActivity extends Activity {

    /**
     * Request code of the start; any but 0x200, which the health check ignores.
     */
    private static final int REQ_CODE_PERMISSION_SCREEN = 0x202;

    private static final int REQ_CODE_STORAGE = 1;

    /**
     * The three strings go into the intent and are handed on with it to the clean screen; the
     * first is stored under "key_entry", the clean screen's entry.
     */
    public static void start(Activity activity, String entry, String entry2, String entry3) {
        Intent intent = new Intent(activity, JunkPermissionActivity.class);
        intent.putExtra("key_entry", entry);
        intent.putExtra("key_entry2", entry2);
        intent.putExtra("key_entry3", entry3);
        activity.startActivityForResult(intent, REQ_CODE_PERMISSION_SCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openClean();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openClean();
        } else {
            finish();
        }
    }

    private void openClean() {
        Intent intent = new Intent(this, JunkCleanActivity.class);
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
