/*
 * An OpenGL ES 1.x renderer for GLSurfaceView that draws a background image and then every
 * character model from the delegate under the delegate's view matrix. onSurfaceChanged sets the
 * projection, the models' view zones and the offscreen framebuffer that the models use while
 * fading. onDrawFrame sets GL state, rebuilds the background texture when flagged, then updates
 * and draws each ready model. The background bitmap is held only weakly and is turned into a
 * texture on the GL thread.
 */
package com.lanvavel.moonlight.live2d;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import androidx.core.util.Pair;

import com.lanvavel.moonlight.live2d.utils.OffscreenImage;
import com.lanvavel.moonlight.live2d.utils.SimpleImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.live2d.framework.L2DViewMatrix;

/**
 * All GL calls run on the GLSurfaceView render thread; setBackground and setAccel only store
 * values for the next frame.
 */
public class CharacterRenderer implements GLSurfaceView.Renderer {

    private SimpleImage backgroundImage;
    private boolean reloadBackground = false;
    /**
     * Held weakly, so a bitmap the caller drops can be collected; setupBackground then draws
     * nothing new.
     */
    private WeakReference<Bitmap> backgroundBitmap = new WeakReference<>(null);

    private float accelX = 0.0f;
    private float accelY = 0.0f;
    private float ratio = 1.0f;

    private CharactersManager delegate;
    /**
     * Last surface size, kept for models whose view is not set up yet.
     */
    private Pair<Integer, Integer> lastDrawSize;

    public CharacterRenderer(CharactersManager delegate) {
        this.delegate       = delegate;
    }

    /**
     * Rebuilds the background texture from the bitmap and sizes it to cover the view's aspect
     * ratio.
     */
    private void setupBackground(GL10 gl) {
        // Lecture des images de fond.

        if (backgroundBitmap == null)
            return;

        Bitmap bitmap = backgroundBitmap.get();

        if (bitmap == null)
            return;

        float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float horizontalScale;
        float verticalScale;

        // Adapter l'image au rapport de la vue en couvrant toute la surface.
        if (ratio != 0) {
            // A wider view than the bitmap grows both axes to fill the width: a view ratio of 2
            // with a bitmap of 1.5 gives horizontal 2 and vertical 2/1.5 ≈ 1.33.
            if (ratio > bitmapRatio) {
                horizontalScale = ratio;
                verticalScale   = 1.0f / bitmapRatio * ratio;
            } else if (ratio < bitmapRatio) {
                horizontalScale = bitmapRatio;
                verticalScale   = 1;
            } else {
                horizontalScale = ratio;
                verticalScale   = 1;
            }
        } else {
            horizontalScale = ratio;
            verticalScale   = 1;
        }

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100 so that SimpleImage can read it from
            // a stream; any alpha channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            ByteArrayInputStream bs = new ByteArrayInputStream(os.toByteArray());

            // The old texture is released before the new one takes its place.
            if (backgroundImage != null)
                backgroundImage.release(gl);

            backgroundImage = new SimpleImage(gl, bs);
            os.close();
            bs.close();

            backgroundImage.setDrawRect(
                    Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_LEFT() * horizontalScale,
                    Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_RIGHT() * horizontalScale,
                    Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_BOTTOM() * verticalScale,
                    Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_TOP() * verticalScale
            );

            backgroundImage.setUVRect(0.0F, 1.0F, 0.0F, 1.0F);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getBackgroundBitmap() {

        return this.backgroundBitmap.get();
    }

    /**
     * The delegate updates before the view matrix is read, so changes it makes show in this frame.
     */
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        delegate.update(gl);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);

        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA blends colors as premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        gl.glColor4f(1, 1, 1, 1);

        gl.glPushMatrix();
        gl.glMultMatrixf(delegate.getViewMatrix().getArray(), 0);

        // Background loading is done here, on the GL thread, when setBackground has flagged it.
        if (reloadBackground) {
            reloadBackground = false;

            setupBackground(gl);
        }

        // Image d'arrière-plan.
        if (backgroundImage != null) {
            gl.glPushMatrix();
            // Shifts the background against the device tilt, by a quarter of the x value and a
            // tenth of the y value.
            gl.glTranslatef(-this.accelX * 0.25f, this.accelY * 0.1f, 0);

            backgroundImage.draw(gl);
            gl.glPopMatrix();
        }

        // A copy is iterated, so changes to the delegate's list cannot disturb this loop.
        List<CharacterModel> models = new ArrayList<>(delegate.getModels());

        if (models.size() != 0) {
            for (CharacterModel model : models) {
                if (!model.isViewInitialized() && this.lastDrawSize != null)
                    model.setupView(this.lastDrawSize.first, this.lastDrawSize.second);

                // Models still loading, or without a parent zone, are skipped for this frame.
                if (!model.isInitialized() || model.isUpdating())
                    continue;

                model.update();
                model.draw(gl);
            }
        }

        gl.glPopMatrix();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept so that models added later can call setupView without waiting for another size
        // change.
        this.lastDrawSize = new Pair<Integer, Integer>(width, height);

        delegate.onSurfaceChanged(gl, width, height);

        this.ratio = (float) width / height;

        // The background is rebuilt at once for the new ratio and flagged again so the next frame
        // rebuilds it once more.
        if (backgroundImage != null) {
            this.setupBackground(gl);
            this.reloadBackground = true;
        }

        gl.glViewport(0, 0, width, height);

        // set projection matrix (identity matrix)
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        L2DViewMatrix matrix = delegate.getViewMatrix();

        // Orthographic projection over the view matrix's screen bounds.
        gl.glOrthof(matrix.getScreenLeft(), matrix.getScreenRight(), matrix.getScreenBottom(), matrix.getScreenTop(), 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glClearColor(0, 0, 0, 0);

        List<CharacterModel> models = new ArrayList<>(delegate.getModels());

        for (CharacterModel model : models)
            model.setupView(width, height);

        // Sized to the surface; CharacterModel.draw renders into this buffer while a model fades
        // in.
        OffscreenImage.createFrameBuffer(gl, width, height, 0);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        setupBackground(gl);
    }

    /**
     * Only x and y are stored; z is ignored.
     */
    public void setAccel(float x, float y, float z) {
        this.accelX = x;
        this.accelY = y;
    }

    public void setBackground(Bitmap bitmap) {
        // Only a flag is set here, because the texture must be made on the GL thread in
        // onDrawFrame.
        this.backgroundBitmap = new WeakReference<>(bitmap);
        this.reloadBackground = true;
    }

}
