// A plain stand-in for the Facebook Audience Network SDK's AdError, written for this repo from the
// adapter that calls it; not the real SDK class.
package com.facebook.ads;

/**
 * Why a load failed.
 */
public class AdError {
    /**
     * The code of a load with no placement id.
     */
    public static final int NO_PLACEMENT_ERROR_CODE = 1002;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
