// Stand-in for the Live2D Cubism 2 framework's L2DMatrix44 (not the SDK's code): a 4x4 matrix in
// OpenGL's column-major order, for 2D translations and scales.
package jp.live2d.framework;

public class L2DMatrix44 {
    protected float[] tr = new float[16];

    public L2DMatrix44() {
        identity();
    }

    public void identity() {
        for (int i = 0; i < 16; i++) tr[i] = (i % 5 == 0) ? 1f : 0f;
    }

    public float[] getArray() {
        return tr;
    }

    /** Follows the current transform with a translation by (x, y). */
    public void multTranslate(float x, float y) {
        tr[12] += x;
        tr[13] += y;
    }

    /** Follows the current transform with a scale by (x, y). */
    public void multScale(float x, float y) {
        for (int column = 0; column < 4; column++) {
            tr[column * 4] *= x;
            tr[column * 4 + 1] *= y;
        }
    }
}
