/*
 * Shows the size of the junk JunkManager holds, formatted by JunkSize, and on the button's press
 * runs JunkManager.clean, which deletes off the main thread and reports back through
 * cleanCallback. initData sets RESULT_CANCELED with false up front; only the end of a clean
 * replaces it with RESULT_OK and true and finishes the screen.
 */
package com.ralsadex.batterysaver.ui.junk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.battery.manager.batterysaver.R;
import com.clean.spaceplus.cleansdk.junk.cleanmgr.CleanCallback;
import com.ralsadex.batterysaver.ui.base.BaseActivity;
import com.ralsadex.batterysaver.ui.cleaner.JunkManager;
import com.ralsadex.batterysaver.ui.cleaner.SimpleCleanCallback;
import com.ralsadex.batterysaver.ui.examination.JunkSize;

/**
 * Shows the size of the junk held by JunkManager and cleans it on the button's press. The screen
 * reports through "junk_clean_is_press_button" whether the press happened.
 */
public class JunkCleanActivity extends BaseActivity {

    /**
     * Request code of the start; any but 0x200, which the health check ignores.
     */
    private static final int REQ_CODE_CLEAN = 0x201;

    private static final String KEY_PRESS_BUTTON = "junk_clean_is_press_button";

    private TextView titleText;

    private TextView summaryText;

    private Button cleanButton;

    /**
     * The entry is stored under "key_entry".
     */
    public static void start(Activity activity, String entry) {
        Intent intent = new Intent(activity, JunkCleanActivity.class);
        intent.putExtra("key_entry", entry);
        activity.startActivityForResult(intent, REQ_CODE_CLEAN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_junk_clean;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.bh);
        titleText = (TextView) findViewById(R.id.junk_title);
        summaryText = (TextView) findViewById(R.id.junk_summary);
        cleanButton = (Button) findViewById(R.id.junk_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so one screen starts the clean only once.
                cleanButton.setEnabled(false);
                JunkManager.getInstance(JunkCleanActivity.this).clean(cleanCallback);
            }
        });
    }

    @Override
    protected void initData() {
        // The size is whatever JunkManager holds now; with nothing held both texts show "0B", and
        // 1572864 bytes shows as "1.5MB".
        JunkSize size = new JunkSize(JunkManager.getInstance(this).getJunkSize());
        titleText.setText(String.format(getString(R.string.bt), size.getSize() + size.getUnit()));
        summaryText.setText(String.format(getString(R.string.bo), size.getSize() + size.getUnit()));
        // Leaving without the press reports false.
        setResult(RESULT_CANCELED, new Intent().putExtra(KEY_PRESS_BUTTON, false));
    }

    private CleanCallback cleanCallback = new SimpleCleanCallback() {
        @Override
        public void onCleanEnd(long size) {
            // Called on the main thread through clean's observeOn; the freed byte count is not
            // passed back to the caller.
            setResult(RESULT_OK, new Intent().putExtra(KEY_PRESS_BUTTON, true));
            finish();
        }
    };
}
