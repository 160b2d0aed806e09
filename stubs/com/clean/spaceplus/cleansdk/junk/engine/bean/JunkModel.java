// A plain stand-in for the not-served junk-cleaning SDK's JunkModel, written for this repo from the
// app code that uses it; not the SDK's type.
package com.clean.spaceplus.cleansdk.junk.engine.bean;

/**
 * One piece of junk found by a scan: a cache folder and the size of the files in it, in bytes.
 */
public class JunkModel {
    private final String path;
    private final long size;

    public JunkModel(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
