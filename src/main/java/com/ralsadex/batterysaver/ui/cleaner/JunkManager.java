package com.ralsadex.batterysaver.ui.cleaner;

import android.content.Context;

import com.clean.spaceplus.cleansdk.junk.cleanmgr.CleanCallback;
import com.clean.spaceplus.cleansdk.junk.engine.bean.JunkModel;
import com.ralsadex.batterysaver.ui.examination.JunkScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds the junk that the last scan found, and cleans it: all of the held junk is cleaned.
 */
public class JunkManager {

    private static JunkManager instance;

    private Context context;

    private List<JunkModel> junk = new ArrayList<>();

    public static synchronized JunkManager getInstance(Context context) {
        if (instance == null) {
            instance = new JunkManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Holds what a scan found, in place of what was held before.
     */
    public void setJunk(List<JunkModel> models) {
        junk = new ArrayList<>(models);
    }

    /**
     * Readies the junk for the clean screen, all of it selected. With nothing held, a fresh scan
     * fills it.
     */
    public void prepareClean() {
        if (!junk.isEmpty()) {
            return;
        }
        new JunkScanner().scan(context, new SimpleCleanCallback());
    }

    /**
     * The size of the held junk, in bytes.
     */
    public long getJunkSize() {
        long size = 0;
        for (JunkModel model : junk) {
            size += model.getSize();
        }
        return size;
    }

    /**
     * Deletes the files of the held junk off the main thread and lets go of it. onCleanStart comes
     * at once, onCleanEnd with the bytes freed on the main thread.
     */
    public void clean(final CleanCallback callback) {
        final List<JunkModel> models = junk;
        junk = new ArrayList<>();
        callback.onCleanStart();
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                long freed = 0;
                for (JunkModel model : models) {
                    freed += deleteContents(new File(model.getPath()));
                }
                return freed;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long freed) {
                        callback.onCleanEnd(freed);
                    }
                });
    }

    /**
     * Deletes what a folder holds, keeping the folder, and gives the bytes of the files deleted.
     */
    private static long deleteContents(File dir) {
        long freed = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += deleteContents(file);
                file.delete();
            } else {
                long length = file.length();
                if (file.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }
}
