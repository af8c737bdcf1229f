// Stand-in for the Live2D Cubism 2 SDK's Live2DModelAndroid (not the SDK's code): the Android model
// keeps the GL it is handed and the textures bound to it, and deletes them on request. It draws
// nothing (see ALive2DModel).
package jp.live2d.android;

import android.util.SparseIntArray;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;

public class Live2DModelAndroid extends ALive2DModel {
    private final SparseIntArray textures = new SparseIntArray();
    private GL10 gl;

    /** A model for the given .moc data (null when it could not be read); the data is not parsed. */
    public static Live2DModelAndroid loadModel(byte[] mocData) {
        return new Live2DModelAndroid();
    }

    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    /** Binds GL texture [textureId] as the model's texture number [no]. */
    public void setTexture(int no, int textureId) {
        textures.put(no, textureId);
    }

    @Override
    public void draw() {
    }

    @Override
    public void deleteTextures() {
        if (gl != null && textures.size() > 0) {
            int[] ids = new int[textures.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = textures.valueAt(i);
            gl.glDeleteTextures(ids.length, ids, 0);
        }
        textures.clear();
    }
}
