// Stand-in for the Live2D Cubism 2 framework's L2DModelMatrix (not the SDK's code): places a model
// canvas of the given size in the view's logical space. The canvas's y axis points down, so its
// origin is the model's top-left corner; width and height scale it evenly.
package jp.live2d.framework;

public class L2DModelMatrix extends L2DMatrix44 {
    private final float width;
    private final float height;

    public L2DModelMatrix(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private void setScale(float scale) {
        tr[0] = scale;
        tr[5] = -scale;
    }

    public void setWidth(float w) {
        setScale(w / width);
    }

    public void setHeight(float h) {
        setScale(h / height);
    }

    /** Left edge. */
    public void setX(float x) {
        tr[12] = x;
    }

    /** Top edge. */
    public void setY(float y) {
        tr[13] = y;
    }

    public void centerX(float x) {
        tr[12] = x - width * tr[0] / 2;
    }

    public void centerY(float y) {
        tr[13] = y - height * tr[5] / 2;
    }

    public void top(float y) {
        setY(y);
    }

    public void bottom(float y) {
        tr[13] = y - height * tr[5];
    }

    public void left(float x) {
        setX(x);
    }

    public void right(float x) {
        tr[12] = x - width * tr[0];
    }
}
