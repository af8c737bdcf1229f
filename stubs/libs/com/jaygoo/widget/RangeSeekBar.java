// Stand-in for jaygoo's RangeSeekBar library RangeSeekBar (no registry serves it; written from the
// app's calls, not the library's code): a one-thumb seek bar over [rsb_min, rsb_max] (attributes
// declared in res/values/attrs_stubs.xml; 0 to 100 unless set), drawn as a plain track and thumb.
// Dragging moves the thumb and tells the listener at start, on each move and at release.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavel.moonlight.R;

/**
 * Clamps the thumb value to [min, max], maps a touch x along the track (inset by the thumb radius
 * on both sides) to a value, and draws the track, its filled part and the thumb by hand. Every
 * value change passes the same value as both left and right to onRangeChanged, unlike the jaygoo
 * library, whose range mode moves two separate thumbs.
 */
public class RangeSeekBar extends View {
    private static final int TRACK = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int ACTIVE = Color.rgb(0xB0, 0x12, 0x2B);
    private static final int THUMB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBar leftSeekBar = new SeekBar();
    private float min = 0f;
    private float max = 100f;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, defStyleAttr, 0);
            min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, min);
            max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, max);
            a.recycle();
        }
        leftSeekBar.progress = min;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to [value], kept within the bar's range. */
    public void setProgress(float value) {
        move(value, false);
    }

    private void move(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        if (clamped != leftSeekBar.progress) {
            leftSeekBar.progress = clamped;
            invalidate();
        }
        if (listener != null) listener.onRangeChanged(this, clamped, clamped, fromUser);
    }

    private float thumbRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(thumbRadius() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                move(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                move(valueAt(event.getX()), true);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float valueAt(float x) {
        float length = trackEnd() - trackStart();
        if (length <= 0 || max <= min) return min;
        return min + (x - trackStart()) / length * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float share = max > min ? (leftSeekBar.progress - min) / (max - min) : 0f;
        float thumbX = trackStart() + share * (trackEnd() - trackStart());
        paint.setStrokeWidth(thumbRadius() / 2);
        paint.setColor(TRACK);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        paint.setColor(ACTIVE);
        canvas.drawLine(trackStart(), cy, thumbX, cy, paint);
        paint.setColor(THUMB);
        canvas.drawCircle(thumbX, cy, thumbRadius(), paint);
        paint.setColor(ACTIVE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(thumbX, cy, thumbRadius(), paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
