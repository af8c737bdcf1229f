// Stand-in for jaygoo's RangeSeekBar library SeekBar, one thumb of a RangeSeekBar (no registry
// serves it; written from the app's calls, not the library's code).
package com.jaygoo.widget;

public class SeekBar {
    float progress;

    SeekBar() {
    }

    /** The thumb's value, between the bar's minimum and maximum. */
    public float getProgress() {
        return progress;
    }
}
