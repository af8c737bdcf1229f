// Stand-in for jaygoo's RangeSeekBar library OnRangeChangedListener (no registry serves it; written
// from the app's calls, not the library's code).
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** The value moved; with one thumb both values are its progress. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
