// Stand-in for HTextView's typer.TyperTextView (no registry serves HTextView; written from the
// app's calls, not the library's code): types its text one character at a time, one every
// typerSpeed milliseconds, through a Handler on the main looper (so a paused Robolectric looper
// types as its clock advances), and tells the AnimationListener once the whole text shows.
package com.hanks.htextview.typer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.hanks.htextview.base.AnimationListener;
import com.hanks.htextview.base.HTextView;

public class TyperTextView extends HTextView {
    private static final int DEFAULT_TYPER_SPEED = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable typeNext = this::typeNext;

    private CharSequence fullText = "";
    private int typed;
    private boolean ended = true;
    private int typerSpeed = DEFAULT_TYPER_SPEED;
    private AnimationListener animationListener;

    public TyperTextView(Context context) {
        super(context);
    }

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Milliseconds between two typed characters. */
    public int getTyperSpeed() {
        return typerSpeed;
    }

    public void setTyperSpeed(int typerSpeed) {
        this.typerSpeed = Math.max(0, typerSpeed);
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void animateText(CharSequence text) {
        handler.removeCallbacks(typeNext);
        fullText = text == null ? "" : text;
        typed = 0;
        ended = false;
        setText("");
        handler.postDelayed(typeNext, typerSpeed);
    }

    /** The share of the text shown, from 0 to 1. */
    public float getProgress() {
        return fullText.length() == 0 ? 1f : (float) typed / fullText.length();
    }

    @Override
    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(1f, progress));
        typed = Math.round(fullText.length() * clamped);
        setText(fullText.subSequence(0, typed));
        if (typed >= fullText.length()) finish();
    }

    private void typeNext() {
        if (ended) return;
        if (typed < fullText.length()) {
            typed++;
            setText(fullText.subSequence(0, typed));
        }
        if (typed >= fullText.length()) {
            finish();
        } else {
            handler.postDelayed(typeNext, typerSpeed);
        }
    }

    private void finish() {
        handler.removeCallbacks(typeNext);
        if (ended) return;
        ended = true;
        if (animationListener != null) animationListener.onAnimationEnd(this);
    }
}
