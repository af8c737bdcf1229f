/*
 * A GLSurfaceView that shows the characters through a CharacterRenderer owned by a
 * CharactersManager. setLive2DManager must be called first, because it creates the renderer and
 * both matrices that the other methods use. setupView fits those matrices to the surface size, and
 * updateViewMatrix applies pan and zoom, telling the manager when a scale limit is first reached.
 */
package com.lanvavel.moonlight.live2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import jp.live2d.framework.L2DMatrix44;
import jp.live2d.framework.L2DViewMatrix;

public class CharactersView extends GLSurfaceView {
	// コンストラクタ
	public CharactersView(Context context) {
		super(context);
	}

	public Bitmap getBackgroundBitmap() {
		return renderer.getBackgroundBitmap();
	}

	public L2DViewMatrix getViewMatrix() { return viewMatrix; }

	public void setBackground(int id) {
		// Held here, since the renderer holds its bitmap weakly.
		resourceBackground = BitmapFactory.decodeResource(getResources(), id);
		renderer.setBackground(resourceBackground);
	}

	public void setBackground(Bitmap bmp) {
		renderer.setBackground(bmp);
	}

	// L2Dの設定
	public void setLive2DManager(CharactersManager delegate) {
		this.delegate = delegate;
		this.renderer = new CharacterRenderer(this.delegate);
		// GLSurfaceView accepts setRenderer only once, so this method can run only once per view.
		this.setRenderer(this.renderer);

		this.deviceToScreen = new L2DMatrix44();
		this.viewMatrix = new L2DViewMatrix();

		this.viewMatrix.setMaxScale(Live2dDefine.INSTANCE.getVIEW_MAX_SCALE());
		this.viewMatrix.setMinScale(Live2dDefine.INSTANCE.getVIEW_MIN_SCALE());
		this.viewMatrix.setMaxScreenRect(Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_LEFT(),
				Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_RIGHT(), Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_BOTTOM(),
				Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_TOP());
	}

	// L2Dのビューの設定
	public void setupView(int w, int h) {
		// For a 1080x1920 surface the ratio is 0.5625, so only the horizontal logical limits are
		// scaled by it and the vertical ones stay as defined.
		float ratio = (float) w / h;
		float left = -ratio;
		float right = ratio;

		this.viewMatrix.setScreenRect(Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_LEFT() * ratio,
				Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_RIGHT() * ratio,
				Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_BOTTOM(), Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_TOP());

		// screenW works out to 2 * ratio, which is 2w/h.
		float screenW = Math.abs(left - right);
		this.deviceToScreen.identity();
		this.deviceToScreen.multTranslate(-w / 2.0f, h / 2.0f);
		// screenW / w equals 2 / h, so one pixel maps to the same logical length on both axes, for
		// example 1/960 when h is 1920.
		this.deviceToScreen.multScale(screenW / w, screenW / w);
	}

	public void update() {
	}

	public void updateViewMatrix(float dx, float dy, float cx, float cy, float scale, boolean scalable) {
		// The earlier limit states are kept so the events fire only on the change into a limit,
		// not on every call while it is held.
		boolean isMaxScale_old = this.viewMatrix.isMaxScale();
		boolean isMinScale_old = this.viewMatrix.isMinScale();

		this.viewMatrix.adjustScale(cx, cy, scale);
		this.viewMatrix.adjustTranslate(dx, dy);

		// When scalable is false the matrix is still scaled, and only the limit events are
		// skipped.
		if (scalable) {
			if (!isMaxScale_old && this.viewMatrix.isMaxScale()) {
				this.delegate.maxScaleEvent();
			}

			if (!isMinScale_old && this.viewMatrix.isMinScale()) {
				this.delegate.minScaleEvent();
			}
		}
	}

	public CharacterRenderer renderer;
	private Bitmap resourceBackground;
	private L2DMatrix44 deviceToScreen; // タッチイベント用マトリクス計算
	private L2DViewMatrix viewMatrix; // 描画キャンバスを移動/縮小するための移動/拡大・縮小マトリクス

	private CharactersManager delegate;
}
