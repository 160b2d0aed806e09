// A plain stand-in for the Mintegral SDK's Frame, written for this repo from the adapter that
// names it; not the real SDK class.
package com.mintegral.msdk.out;

/**
 * A frame of native ads; this stand-in never loads frames.
 */
public class Frame {
}
