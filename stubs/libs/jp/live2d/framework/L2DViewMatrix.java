// Stand-in for the Live2D Cubism 2 framework's L2DViewMatrix (not the SDK's code): the view's zoom
// and pan over the logical space, kept between a minimum and maximum scale and, while panning,
// inside the largest screen rectangle.
package jp.live2d.framework;

public class L2DViewMatrix extends L2DMatrix44 {
    private float screenLeft;
    private float screenRight;
    private float screenBottom;
    private float screenTop;
    private float maxLeft;
    private float maxRight;
    private float maxBottom;
    private float maxTop;
    private float maxScale = 1f;
    private float minScale = 1f;

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setScreenRect(float left, float right, float bottom, float top) {
        screenLeft = left;
        screenRight = right;
        screenBottom = bottom;
        screenTop = top;
    }

    public void setMaxScreenRect(float left, float right, float bottom, float top) {
        maxLeft = left;
        maxRight = right;
        maxBottom = bottom;
        maxTop = top;
    }

    public float getScreenLeft() {
        return screenLeft;
    }

    public float getScreenRight() {
        return screenRight;
    }

    public float getScreenBottom() {
        return screenBottom;
    }

    public float getScreenTop() {
        return screenTop;
    }

    public boolean isMaxScale() {
        return tr[0] >= maxScale;
    }

    public boolean isMinScale() {
        return tr[0] <= minScale;
    }

    /** Zooms by [scale] around (cx, cy), the result kept between the minimum and maximum scale. */
    public void adjustScale(float cx, float cy, float scale) {
        float target = Math.max(minScale, Math.min(maxScale, tr[0] * scale));
        float factor = tr[0] == 0 ? 1f : target / tr[0];
        multTranslate(-cx, -cy);
        multScale(factor, factor);
        multTranslate(cx, cy);
    }

    /** Pans by (dx, dy) as far as the largest screen rectangle still covers the screen. */
    public void adjustTranslate(float dx, float dy) {
        tr[12] = clamp(tr[12] + dx, screenRight - tr[0] * maxRight, screenLeft - tr[0] * maxLeft, tr[12]);
        tr[13] = clamp(tr[13] + dy, screenTop - tr[5] * maxTop, screenBottom - tr[5] * maxBottom, tr[13]);
    }

    private static float clamp(float value, float low, float high, float current) {
        if (low > high) return current;
        return Math.max(low, Math.min(high, value));
    }
}
