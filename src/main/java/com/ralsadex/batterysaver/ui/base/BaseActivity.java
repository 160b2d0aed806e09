/*
 * Base for the app's screens. onCreate sets the subclass's layout and finds the toolbar with id
 * toolbar, which every layout must contain, and makes its navigation button finish the screen. It
 * then calls initViews before initData, so both can use the toolbar and the views. Presenters
 * passed to registerPresenter are released, then forgotten, in onDestroy.
 */
package com.ralsadex.batterysaver.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import com.battery.manager.batterysaver.R;
import com.ralsadex.batterysaver.analytics.StartupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the screen's layout and toolbar, then lets the screen find its views and load its data.
 * Presenters handed to it are released when the screen is destroyed.
 */
public abstract class BaseActivity extends Activity {
    protected Toolbar toolbar;

    private final List<BasePresenter> presenters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The toolbar must exist here, because the lines that follow and setTitleText use it
        // without a null check.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected void setTitleRes(int id) {
        setTitleText(getString(id));
    }

    protected void setTitleText(String title) {
        toolbar.setTitle(title);
    }

    protected void registerPresenter(BasePresenter presenter) {
        presenters.add(presenter);
    }

    protected void trackEvent(String event, String value) {
        Bundle extras = new Bundle();
        // The value is stored under the event's own name as its key, so the log line reads "event
        // event=value".
        extras.putString(event, value);
        StartupHelper.logEvent(event, extras);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing ends each presenter's subscriptions, so no result is delivered to the
        // destroyed screen.
        for (BasePresenter presenter : presenters) {
            presenter.release();
        }
        presenters.clear();
    }
}
