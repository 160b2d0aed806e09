// A plain stand-in for the Facebook Audience Network SDK's Ad type, written for this repo from the
// adapter that calls it; not the real SDK class.
package com.facebook.ads;

/**
 * An ad, passed back to its listener with each event.
 */
public interface Ad {
}
