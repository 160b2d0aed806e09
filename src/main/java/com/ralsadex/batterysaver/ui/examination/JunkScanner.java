package com.ralsadex.batterysaver.ui.examination;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import com.clean.spaceplus.cleansdk.junk.cleanmgr.CleanCallback;
import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;
import com.ralsadex.batterysaver.ui.cleaner.JunkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Looks for junk: the files in this app's cache folders and, with storage permission, in the other
 * apps' Android/data/&lt;package&gt;/cache folders. Each folder holding files is one JunkModel.
 */
public class JunkScanner {

    private Subscription subscription;

    /**
     * Reports onScanStart at once, walks the folders off the main thread, hands what it found to
     * JunkManager for cleaning and reports onScanEnd on the main thread. All of the size found is
     * junk, so allSize equals junkSize and otherSize is 0.
     */
    public void scan(final Context context, final CleanCallback callback) {
        callback.onScanStart();
        subscription = Observable.fromCallable(new Callable<List<JunkModel>>() {
            @Override
            public List<JunkModel> call() {
                return findJunk(context);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<JunkModel>>() {
                    @Override
                    public void call(List<JunkModel> models) {
                        long size = 0;
                        for (JunkModel model : models) {
                            size += model.getSize();
                        }
                        JunkManager.getInstance(context).setJunk(models);
                        callback.onScanEnd(true, models, size, size, 0);
                    }
                });
    }

    /**
     * Stops a running scan: nothing more is reported or held.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private static List<JunkModel> findJunk(Context context) {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        dirs.add(context.getExternalCacheDir());
        if (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            if (apps != null) {
                for (File app : apps) {
                    // This app's own external cache is already in the list.
                    if (!app.getName().equals(context.getPackageName())) {
                        dirs.add(new File(app, "cache"));
                    }
                }
            }
        }
        List<JunkModel> models = new ArrayList<>();
        for (File dir : dirs) {
            long size = sizeOf(dir);
            if (size > 0) {
                models.add(new JunkModel(dir.getPath(), size));
            }
        }
        return models;
    }

    /**
     * The size of the files in a folder and its sub-folders; 0 for a missing one.
     */
    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
