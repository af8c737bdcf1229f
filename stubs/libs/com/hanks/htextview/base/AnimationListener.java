// Stand-in for HTextView's base.AnimationListener (no registry serves HTextView; written from the
// app's calls, not the library's code).
package com.hanks.htextview.base;

/** Told when a text view has finished animating its text. */
public interface AnimationListener {
    void onAnimationEnd(HTextView textView);
}
