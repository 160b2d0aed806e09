/*
 * Gives every CleanCallback event an empty body, so a listener such as the one
 * JunkManager.prepareClean passes to a scan, or a screen that needs only onCleanEnd, overrides
 * just the events it uses.
 */
package com.ralsadex.batterysaver.ui.cleaner;

import com.clean.spaceplus.cleansdk.junk.cleanmgr.CleanCallback;
import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;

import java.util.List;

/**
 * A CleanCallback that ignores every event; callers override the ones they need.
 */
public class SimpleCleanCallback implements CleanCallback {
    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanNewDir(String dir) {
    }

    @Override
    public void onNeedNotClean() {
    }

    @Override
    public void onInCacheTime() {
    }

    @Override
    public void onScanProgress(int progress) {
    }

    @Override
    public void onUpdateCheckedSize(long size) {
    }

    /**
     * The found list and sizes are dropped here; JunkScanner hands its list to JunkManager itself
     * before calling this.
     */
    @Override
    public void onScanEnd(boolean completed, List<JunkModel> list, long allSize, long junkSize, long otherSize) {
    }

    @Override
    public void onItemScanFinish(int index, long size) {
    }

    @Override
    public void onCleanStart() {
    }

    @Override
    public void onCleanEnd(long size) {
    }
}
