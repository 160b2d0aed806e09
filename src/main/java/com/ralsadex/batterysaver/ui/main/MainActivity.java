/*
 * Launcher screen whose two buttons start the battery cooler and the battery health check.
 */
package com.ralsadex.batterysaver.ui.main;

import android.view.View;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.batterycool.BatteryCoolActivity;
import com.ralsadex.batterysaver.ui.base.BaseActivity;
import com.ralsadex.batterysaver.ui.examination.BatteryExaminationActivity;

/**
 * The launcher: opens the battery cooler and the battery health check.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.app_name);
        findViewById(R.id.main_cool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryCoolActivity.start(MainActivity.this);
            }
        });
        findViewById(R.id.main_examination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The health check is started with "page_home" as its entry string.
                BatteryExaminationActivity.start(MainActivity.this, "page_home");
            }
        });
    }

    /**
     * Nothing to load; the screen is only the two click handlers set in initViews.
     */
    @Override
    protected void initData() {
    }
}
