// Stand-in for HTextView's base.HTextView (no registry serves HTextView; written from the app's
// calls, not the library's code): a TextView that shows its text through an animation.
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class HTextView extends TextView {

    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts showing [text] through the animation. */
    public abstract void animateText(CharSequence text);

    /** Moves the animation to [progress], from 0 (nothing shown) to 1 (all shown, finished). */
    public abstract void setProgress(float progress);

    public abstract void setAnimationListener(AnimationListener listener);
}
