// Stand-in for the willy SimpleRatingBar library's ScaleRatingBar (no registry serves it; written
// from the app's calls, not the library's code): a bar of five stars, drawn as plain solid shapes,
// whose rating (whole stars, 0 to 5) follows the finger across it.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScaleRatingBar extends View {
    private static final int NUM_STARS = 5;
    private static final int FILLED = Color.rgb(0xF2, 0xB7, 0x05);
    private static final int EMPTY = Color.rgb(0x9E, 0x9E, 0x9E);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        // The attributes go only to View and are otherwise ignored, unlike the library's
        // ScaleRatingBar, which reads its own srb_ attributes (such as the star count, starting
        // rating and step size) from them; here there are always five stars, the rating starts at
        // 0 and moves in whole stars.
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The number of stars chosen. */
    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** A touch anywhere over star n (from 1) rates n; left of the first star rates 0. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width <= 0) return true;
                float x = event.getX() - getPaddingLeft();
                int stars = (int) Math.ceil(x / (width / NUM_STARS));
                float newRating = Math.max(0, Math.min(NUM_STARS, stars));
                if (newRating != rating) {
                    rating = newRating;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / NUM_STARS;
        float radius = Math.min(cell, height) * 0.45f;
        float cy = getPaddingTop() + height / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < NUM_STARS; i++) {
            paint.setColor(i < rating ? FILLED : EMPTY);
            drawStar(canvas, getPaddingLeft() + cell * (i + 0.5f), cy, radius);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float radius) {
        star.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float r = point % 2 == 0 ? radius : radius * 0.45f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (point == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
