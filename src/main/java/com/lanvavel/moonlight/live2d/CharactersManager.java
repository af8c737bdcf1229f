/*
 * Holds the Live2D character models by name and drives them once per GL frame. The constructor
 * sets up Live2D, and createView must run before any method that reaches the view (update,
 * getViewMatrix, onPause, onResume, onSurfaceChanged). Adding a model only stores it and raises a
 * reload flag. The next update call, which has the GL context, then loads every stored model and
 * records the frame rate. Access to the model map is guarded by the instance lock.
 */
package com.lanvavel.moonlight.live2d;

import android.app.Activity;

import androidx.core.util.Pair;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.Live2D;
import jp.live2d.framework.L2DViewMatrix;
import jp.live2d.framework.Live2DFramework;
import jp.live2d.util.UtSystem;

public class CharactersManager {
	// コンストラクタ
	public CharactersManager() {
		// Live2D has to be initialised before any model is created or loaded.
		Live2D.init();

		Live2DFramework.setPlatformManager(new PlatformManager());

		// Gson's LinkedHashTreeMap iterates in insertion order, so models are loaded and driven in
		// the order they were added; putting an existing name replaces its model.
		models = new LinkedHashTreeMap<>();
		lastUpdate = UtSystem.getUserTimeMSec();
	}

	@SafeVarargs
	public final CharacterModel addModel(String adresse, String nom, Pair<String, Float>... scales) {
		CharacterModel model = new CharacterModel();
		// Any exception from preload returns null, and the model is not registered.
		try {
			HashMap<String, Float> layout = null;
			// A varargs call with no pairs passes an empty array, not null, so layout is then an
			// empty map; a later pair with the same key overwrites an earlier one.
			if (scales != null) {
				layout = new HashMap<>();
				for (Pair<String, Float> pair : scales) layout.put(pair.first, pair.second);
			}
			model.preload(adresse, nom, layout);
		} catch (Exception e) {
			return null;
		}
		addModel(nom, model);
		return model;
	}

	// The model is read from the folder of its own name, as "nom/nom.model.json".
	public void addModel(String nom) {
		// This resolves to the varargs overload with no pairs, since a String is not a
		// CharacterModel, so the returned model and any preload failure are dropped here.
		addModel(nom, nom);
	}

	public void addModel(String nom, CharacterModel model) {
		synchronized (this) {
			models.put(nom, model);
		}
		// Loading is deferred to update, because loading needs the GL context that only update
		// receives.
		reload(); // シーンの初期化
	}

	public boolean contains(String mdl_name) {
		synchronized (this) {
			return models.containsKey(mdl_name);
		}
	}

	public CharactersView createView(Activity act) {
		view = new CharactersView(act);
		view.setLive2DManager(this);

		return view;
	}

	public void flickEvent(float y, float x) {

	}

	public int getFps() { return lastFPS; }

	public CharacterModel getModel(String nom) {
		return models.get(nom);
	}

	public int getModelNum() {
		return models.size();
	}

	public Collection<CharacterModel> getModels() {
		synchronized (this) {
			return new ArrayList<>(models.values());
		}
	}

	public L2DViewMatrix getViewMatrix() { return view.getViewMatrix(); }

	public void maxScaleEvent() {

	}

	public void minScaleEvent() {

	}

	public void onPause() {
		view.onPause();
	}

	public void onResume() {
		view.onResume();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		view.setupView(width, height);
	}

	public void releaseModel() {
		synchronized (this) {
			for (String key : models.keySet()) models.get(key).release();
			models.clear();
		}
	}

	public void reload() {
		// update reads and clears this flag on the rendering thread.
		reloadFlg = true;
	}

	public void removeModel(String nom) {
		synchronized (this) {
			models.remove(nom);
		}
	}

	public void setAccel(float x, float y, float z) {
		synchronized (this) {
			for (CharacterModel model : models.values()) {
				model.setAccel(x, y, z);
			}
		}
	}

	public void setDrag(float x, float y) {
		synchronized (this) {
			for (CharacterModel model : models.values()) {
				model.setDrag(x, y);
			}
		}
	}

	public void shakeEvent() {

	}

	public boolean tapEvent(float y, float x) {
		return true;
	}

	public void update(GL10 gl) {
		view.update();
		if (reloadFlg) {
			reloadFlg = false;
			synchronized (this) {
				// Every model is loaded again, including models that were loaded before.
				for (CharacterModel model : models.values()) model.load(gl);
			}
		}
		long elapsedTime = UtSystem.getUserTimeMSec() - lastUpdate;
		// A zero interval would divide by zero, so 16 ms is used instead, which gives 62 fps.
		if (elapsedTime == 0) elapsedTime = 16;
		lastUpdate = UtSystem.getUserTimeMSec();
		// Integer division, for example a 20 ms interval gives 1000 / 20 = 50 fps.
		lastFPS = (int) (1000 / elapsedTime);
	}

	int lastFPS = 0;
	private Map<String, CharacterModel> models;
	private long lastUpdate;
	private boolean reloadFlg;
	private CharactersView view;
	private int modelCount = -1;

}
