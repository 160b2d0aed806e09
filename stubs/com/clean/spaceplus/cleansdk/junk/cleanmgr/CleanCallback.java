// A plain stand-in for the not-served junk-cleaning SDK's CleanCallback, written for this repo from
// the code that implements it; not the SDK's type. The app's own JunkScanner and JunkManager call it.
package com.clean.spaceplus.cleansdk.junk.cleanmgr;

import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;

import java.util.List;

/**
 * Events of a junk scan and of a junk clean. Sizes are in bytes.
 */
public interface CleanCallback {
    void onScanStart();

    void onScanNewDir(String dir);

    void onNeedNotClean();

    void onInCacheTime();

    void onScanProgress(int progress);

    void onUpdateCheckedSize(long size);

    void onScanEnd(boolean completed, List<JunkModel> list, long allSize, long junkSize, long otherSize);

    void onItemScanFinish(int index, long size);

    void onCleanStart();

    void onCleanEnd(long size);
}
