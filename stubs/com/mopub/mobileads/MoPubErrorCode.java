// A plain stand-in for the MoPub SDK's MoPubErrorCode, written for this repo from the adapter that
// maps it; not the real SDK enum. The adapter maps by ordinal: keep NO_FILL at 1, INVALID_REQUEST
// at 2 and NETWORK_FAILURE at 7.
package com.mopub.mobileads;

/**
 * Why a MoPub load failed.
 */
public enum MoPubErrorCode {
    UNSPECIFIED,
    NO_FILL,
    INVALID_REQUEST,
    SERVER_ERROR,
    TIMEOUT,
    CANCELLED,
    INTERNAL_ERROR,
    NETWORK_FAILURE
}
