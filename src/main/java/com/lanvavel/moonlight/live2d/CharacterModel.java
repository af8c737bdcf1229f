/*
 * Loads one Live2D character from a model settings JSON, then runs its motions, expressions, eye
 * blink, breathing and drag response each frame and draws it with a fade-in. The calls must come
 * in order: preload reads the settings on any thread, load uploads model data and textures into
 * the GL context, and setupView gives the parent zone that turns the percentage layout into view
 * coordinates. The model counts as initialized only once layout values, the parent zone and the
 * model matrix are all present. After that, update and draw run on each frame. Extra motion
 * managers live in a list that update and startMotion both guard by locking on the instance.
 */
package com.lanvavel.moonlight.live2d;

import com.lanvavel.moonlight.live2d.utils.FileManager;
import com.lanvavel.moonlight.live2d.utils.ModelSetting;
import com.lanvavel.moonlight.live2d.utils.ModelSettingJson;
import com.lanvavel.moonlight.live2d.utils.OffscreenImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.framework.L2DBaseModel;
import jp.live2d.framework.L2DEyeBlink;
import jp.live2d.framework.L2DMotionManager;
import jp.live2d.framework.Live2DFramework;
import jp.live2d.motion.AMotion;
import jp.live2d.util.UtSystem;

/**
 * A base Live2D model extended with a percentage layout inside the view, several motion managers
 * running at once, and fade-in drawing.
 */
public class CharacterModel extends L2DBaseModel {

    /**
     * Set true by setupView; the renderer checks it to call setupView for models added after the
     * surface was sized.
     */
    public boolean viewInitialized = false;

    private ModelSetting modelSetting = null;
    private HashMap<String, Float> mLayout = new HashMap<>();
    private String mModelPath = null;
    private String name;

    /**
     * Motion managers that play alongside mainMotionManager; finished ones are dropped in update.
     */
    private List<L2DMotionManager> motionsManager = new ArrayList<>();

    /**
     * Once true, draw does nothing; set only by release.
     */
    private boolean isReleased = false;
    private long lastUpdate;

    /**
     * View-space rectangle built by setupView; it stays null until then, and layout cannot be
     * applied without it.
     */
    private FloatRect parentZone;

    /**
     * Plain edges of the parent zone; top and bottom follow view space, so top is not always the
     * smaller value.
     */
    private class FloatRect {

        public float left;
        public float top;
        public float right;
        public float bottom;

        public FloatRect(float left, float top, float right, float bottom) {
            this.left   = left;
            this.top    = top;
            this.right  = right;
            this.bottom = bottom;
        }

    }

    public CharacterModel() {
        super();

        /* Si ce champ est défini en true,
        des messages sont imprimés dans
        la console de débogage
         */
        debugMode = false;
    }

    /**
     * Turns each percentage in mLayout into view coordinates on the model matrix, and marks the
     * model initialized when it gets past the null check.
     */
    private void assertLayoutParams() {

        // Returns before setting initialized, so a model with no parent zone yet is skipped by the
        // renderer until setupView runs.
        if (mLayout == null || parentZone == null || this.modelMatrix == null)
            return;

        // Percent of the zone width: with zone left -2 and right 2, a width of 50 gives 50/100*4 =
        // 2.
        if (mLayout.get("width") != null)
            modelMatrix.setWidth(mLayout.get("width") / 100 * (parentZone.right - parentZone.left));

        if (mLayout.get("height") != null)
            modelMatrix.setHeight(mLayout.get("height") / 100 * (parentZone.top - parentZone.bottom));

        if (mLayout.get("x") != null)
            modelMatrix.setX(parentZone.left + (mLayout.get("x") / 100 * (parentZone.right - parentZone.left)));

        // Measured downward from the zone top: with top 1 and bottom -1, a y of 25 gives 1 +
        // 0.25*(-2) = 0.5.
        if (mLayout.get("y") != null)
            modelMatrix.setY(parentZone.top + (mLayout.get("y") / 100 * (parentZone.bottom - parentZone.top)));

        if (mLayout.get("center_x") != null)
            modelMatrix.centerX(mLayout.get("center_x"));

        if (mLayout.get("center_y") != null)
            modelMatrix.centerY(mLayout.get("center_y"));

        if (mLayout.get("top") != null)
            modelMatrix.top((mLayout.get("top") / 100 * (parentZone.bottom - parentZone.top)) + parentZone.top);

        if (mLayout.get("bottom") != null)
            modelMatrix.bottom((mLayout.get("bottom") / 100 * (parentZone.top - parentZone.bottom)) + parentZone.bottom);

        if (mLayout.get("left") != null)
            modelMatrix.left((mLayout.get("left") / 100 * (parentZone.right - parentZone.left)) + parentZone.left);

        // The span is taken as left minus right, so the percentage moves the edge inward from the
        // zone's right edge.
        if (mLayout.get("right") != null)
            modelMatrix.right((mLayout.get("right") / 100 * (parentZone.left - parentZone.right)) + parentZone.right);

        this.initialized = true;
    }

    /**
     * Stores the value, then reapplies the whole layout, so each setter call takes effect right
     * away once the view is set up.
     */
    private void changeLayoutParams(String key, float value) {
        mLayout.put(key, value);

        assertLayoutParams();
    }

    /**
     * An unset key reads as 0, so a getter cannot tell an unset value from a real 0.
     */
    private float getParamsValue(String key) {
        return mLayout.containsKey(key) ? mLayout.get(key) : 0.0f;
    }

    private void startMotion(String group, int no, int priority) {
        startMotion(null, group, no, priority);
    }

    /**
     * Without a manager, a new one is added to motionsManager and the main motions stop, so this
     * motion plays in place of the idle loop; update removes the manager once it finishes.
     */
    private void startMotion(L2DMotionManager mngr, String group, int no, int priority) {
        if (mngr == null)
            synchronized (this) {
                mngr = new L2DMotionManager();
                motionsManager.add(mngr);
                mainMotionManager.stopAllMotions();
            };

        String name = modelSetting.getMotionFile(group, no);

        // No motion file at this group and index leaves the manager reserved but unstarted.
        if (name == null || name.equals(""))
            return;

        // PRIORITY_FORCE skips the reservation check; any other priority must win reserveMotion,
        // or the request is dropped.
        if (priority == Live2dDefine.INSTANCE.getPRIORITY_FORCE())
            mngr.setReservePriority(priority);
        else if (!mngr.reserveMotion(priority))
            return;

        AMotion motion = loadMotion(null, mModelPath + name);
        if (motion == null) {
            // Clears the reservation so a failed load does not block later motions of any
            // priority.
            mngr.setReservePriority(0);

            return;
        }

        motion.setFadeIn(modelSetting.getMotionFadeIn(group, no));
        motion.setFadeOut(modelSetting.getMotionFadeOut(group, no));

        String sound = modelSetting.getMotionSound(group, no);
        if (sound != null)
            modelSetting.getMotionSound(group, no);

        mngr.startMotionPrio(motion, priority);
    }

    //Dessine le modèle.
    public void draw(GL10 gl) {
        if (isReleased)
            return;

        ((Live2DModelAndroid) live2DModel).setGL(gl);

        // accAlpha is added on each draw; after feedIn, alpha goes 0, 0.1, ..., 1.0 over ten
        // draws, and the clamp then resets accAlpha to 0 to end the fade.
        this.alpha += accAlpha;

        if (this.alpha < 0.0f) {
            this.alpha  = 0.0f;
            accAlpha    = 0.0f;
        } else if (this.alpha > 1.0f) {
            this.alpha  = 1.0f;
            accAlpha    = 0.0f;
        }

        if (this.alpha < 0.001)
            return;

        // While fading, the model is drawn into the offscreen buffer that the renderer creates and
        // then blended onto the screen with the current alpha. At full alpha it is drawn directly.
        if (this.alpha < 0.999) {
            OffscreenImage.setOffscreen(gl);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

            gl.glPushMatrix();
            gl.glMultMatrixf(modelMatrix.getArray(), 0);

            // Dessinez le modèle Live2D.
            try {
                live2DModel.draw();
            } catch (Exception e) {
                e.printStackTrace();
            }

            gl.glPopMatrix();

            OffscreenImage.setOnscreen(gl);

            gl.glPushMatrix();
            gl.glLoadIdentity();

            // The identity matrix is loaded because the offscreen image is composited in its own
            // screen-space coordinates, not through the model matrix.
            OffscreenImage.drawDisplay(gl, alpha);
            gl.glPopMatrix();
        } else {
            gl.glPushMatrix();
            gl.glMultMatrixf(modelMatrix.getArray(), 0);

            // Dessinez le modèle Live2D.
            try {
                live2DModel.draw();
            } catch (Exception e) {
                e.printStackTrace();
            }

            gl.glPopMatrix();
        }
    }

    /**
     * Starts a fade-in that draw advances by 0.1 per frame.
     */
    public void feedIn() {
        this.alpha  	= 0;
        this.accAlpha   = 0.1f;
    }

    protected void finalize() throws Throwable {
        super.finalize();

        release();
    }

    public float getBottom() {
        return getParamsValue("bottom");
    }

    public float getCenterX() {
        return getParamsValue("center_x");
    }

    public float getCenterY() {
        return getParamsValue("center_y");
    }

    public float getHeight() {
        return getParamsValue("height");
    }

    public float getLeft() {
        return getParamsValue("left");
    }

    // Retourne le nom du modèle.
    public String getName() {
        return name;
    }

    public float getRight() {
        return getParamsValue("right");
    }

    public float getTop() {
        return getParamsValue("top");
    }

    public float getWidth() {
        return getParamsValue("width");
    }

    public float getX() {
        return getParamsValue("x");
    }

    public float getY() {
        return getParamsValue("y");
    }

    public boolean isViewInitialized() {
        return this.viewInitialized;
    }

    //Charge les données du modèle et ses textures dans le contexte OpenGL.
    public void load(GL10 gl) {
        // While updating is true, the renderer skips this model, so it never draws or updates it
        // halfway through a load.
        updating = true;
        initialized = false;

        ((PlatformManager) Live2DFramework.getPlatformManager()).setGL(gl);

        // Charger les modèles.
        loadModelData(mModelPath + modelSetting.getModelFile());

        // Charger les textures.
        String[] textures = modelSetting.getTextureFiles();
        for (int i = 0; i < textures.length; i++) {
            loadTexture(i, mModelPath + textures[i]);
        }

        // Applies the starting parameter values and part opacities listed in the settings before
        // the first update.
        for (int i = 0; i < modelSetting.getInitParamNum(); i++) {
            // Modifier le paramètre du modèle.
            String param_id 	= modelSetting.getInitParamID(i);
            float param_value 	= modelSetting.getInitParamValue(i);

            live2DModel.setParamFloat(param_id, param_value);
        }

        for (int i = 0; i < modelSetting.getInitPartsVisibleNum(); i++) {
            // Changer les paramètres d'affichage/masquage.
            String param_id 	=	modelSetting.getInitPartsVisibleID(i);
            float param_value 	=	modelSetting.getInitPartsVisibleValue(i);

            live2DModel.setPartsOpacity(param_id, param_value);
        }

        updating = false;
        lastUpdate = UtSystem.getUserTimeMSec();

        // Marks the model initialized again if setupView already ran; if it has not, setupView
        // does it later.
        assertLayoutParams();
    }

    public void preload(String path, String filename) throws Exception {
        preload(path, filename, null);
    }

    //Préchargement du model actuel.
    public void preload(String path, String name, HashMap<String, Float> layout) throws Exception {
        // A null layout keeps the current map, so values set earlier through the setters survive.
        if (layout != null)
            mLayout = layout;

        this.name 		= name;
        // The settings file sits at path/name.model.json, and every file it names is resolved
        // against path/.
        mModelPath  	= path + "/";
        String file 	= mModelPath + name + ".model.json";

        // Lire les paramètres du modèle.
        try {
            InputStream stream = FileManager.open(file);

            this.modelSetting = new ModelSettingJson(stream);

            stream.close();
        } catch (IOException e) {
            // A read failure is printed and then rethrown as a bare Exception, so the caller knows
            // only that preload failed.
            e.printStackTrace();

            //Incapable de continuer.
            throw new Exception();
        }

        String[] exps  	= modelSetting.getExpressionNames();
        String[] files 	= modelSetting.getExpressionFiles();

        // Expression names and files are paired by index, so the settings must list them in the
        // same order.
        for (int i = 0; i < files.length; i++) {
            loadExpression(exps[i], mModelPath + files[i]);
        }

        // Paramètres et paramètres physiques.
        if (modelSetting.getPhysicsFile() != null)
            loadPhysics(mModelPath + modelSetting.getPhysicsFile());

        if (modelSetting.getPoseFile() != null)
            loadPose(mModelPath + modelSetting.getPoseFile());

        // Paramètre utilisé pour clignoter.
        eyeBlink = new L2DEyeBlink();
    }

    //Libère le modele de la memoire.
    public void release() {
        // Before load there are no textures, so nothing is marked released and draw still runs
        // later.
        if (live2DModel == null)
            return;

        live2DModel.deleteTextures();
        isReleased = true;
    }

    /**
     * Each setter returns this so several layout values can be chained, and each call reapplies
     * the layout.
     */
    public CharacterModel setBottom(float value) {
        changeLayoutParams("bottom", value);

        return this;
    }

    public CharacterModel setCenterX(float value) {
        changeLayoutParams("center_x", value);

        return this;
    }

    public CharacterModel setCenterY(float value) {
        changeLayoutParams("center_y", value);

        return this;
    }

    public void setExpression(String id) {
        if (!expressions.containsKey(id))
            return;

        AMotion motion = expressions.get(id);
        expressionManager.startMotion(motion, false);
    }

    public CharacterModel setHeight(float value) {
        changeLayoutParams("height", value);

        return this;
    }

    public CharacterModel setLeft(float value) {
        changeLayoutParams("left", value);

        return this;
    }

    //Définit une expression aléatoire.
    public void setRandomExpression() {
        // With no expressions loaded, the list is empty and get(0) throws.
        List<String> exprs = new ArrayList<>(expressions.keySet());

        setExpression(exprs.get((int) (Math.random() * exprs.size())));
    }

    public CharacterModel setRight(float value) {
        changeLayoutParams("right", value);

        return this;
    }

    public CharacterModel setTop(float value) {
        changeLayoutParams("top", value);

        return this;
    }

    public CharacterModel setWidth(float value) {
        changeLayoutParams("width", value);

        return this;
    }

    public CharacterModel setX(float value) {
        changeLayoutParams("x", value);

        return this;
    }

    public CharacterModel setY(float value) {
        changeLayoutParams("y", value);

        return this;
    }

    public void setupView(int width, int height) {
        float ratio = (float) width / height;

        // Horizontal bounds are scaled by the width/height ratio so that layout percentages follow
        // the visible width: a 1920x1080 surface multiplies them by about 1.78.
        parentZone = new FloatRect(
                Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_LEFT() * ratio,
                Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_TOP(),
                Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_RIGHT() * ratio,
                Live2dDefine.INSTANCE.getVIEW_LOGICAL_MAX_BOTTOM()
        );

        assertLayoutParams();

        this.viewInitialized = true;
    }

    //Démarre un mouvement aléatoire.
    public void startRandomMotion(int priority) {
        String[] motionGroups = modelSetting.getMotionGroupNames();
        // The group is picked uniformly from all motion groups, using a generator seeded with the
        // current time.
        String motionGroup = motionGroups[new Random(new Date().getTime()).nextInt(motionGroups.length)];

        startRandomMotion(motionGroup, priority);
    }

    //Démarre un motion aléatoire du groupe de mouvement spécifié, avec la priorité donnée.
    public void startRandomMotion(String name, int priority) {
        startRandomMotion(null, name, priority);
    }

    public void startRandomMotion(L2DMotionManager mngr, String name, int priority) {
        int max = modelSetting.getMotionNum(name);
        // The index (int)(random*max) falls in 0..max-1; with 4 motions, random 0.9 gives index 3.
        startMotion(mngr, name, (int) (Math.random() * max), priority);
    }

    // Met à jour le model.
    public void update() {
        if (live2DModel == null)
            return;

        // Elapsed seconds times 2π, so each sin(now / k) below completes one cycle every k
        // seconds.
        double now = (double) (UtSystem.getUserTimeMSec() - startTimeMSec) / 1000.0 * 2 * Math.PI;
        long dt = UtSystem.getUserTimeMSec() - this.lastUpdate;
        this.lastUpdate = UtSystem.getUserTimeMSec();
        // A zero interval is treated as 16 ms to avoid dividing by zero.
        long fps = 1000L / (dt == 0L ? 16 : dt);

        // ---------- Live2DModel を更新する----------

        boolean update = false;


        // Finished managers are collected first and removed afterwards; the list is not changed
        // while it is being iterated, and the lock keeps startMotion from adding to it meanwhile.
        synchronized (this) {
            List<L2DMotionManager> removedMotionManagers = new ArrayList<>();
            for (L2DMotionManager mngr : motionsManager) {
                if (mngr.isFinished()) {
                    removedMotionManagers.add(mngr);
                }
            }
            motionsManager.removeAll(removedMotionManagers);
        }

        // The idle group starts at priority 1 on the main manager only when nothing else is
        // playing.
        if (mainMotionManager.isFinished() && motionsManager.size() == 0) {
            startRandomMotion(mainMotionManager, "idle", 1);
        }

        // Charge la dernière saisie.
        live2DModel.loadParam();

        // Mettre à jour les valeurs du motion.
        update = mainMotionManager.isFinished() && motionsManager.size() != 0 ? true : mainMotionManager.updateParam(live2DModel);
        // update ends up true only if each manager's updateParam returns true; eye blink runs only
        // when it is false.
        synchronized (this) {
            for (L2DMotionManager mngr : motionsManager)
                update = mngr.updateParam(live2DModel) && update;
        }

        // The eyes blink while no motion moved the model.
        if (!update && eyeBlink != null) {
            // Blinking is applied before saveParam, so the next frame's loadParam starts from it.
            eyeBlink.updateParam(live2DModel);
        }

        // Enregistrer des éléments dans le cas où il n'y a pas de motion.
        live2DModel.saveParam();

        if (expressionManager != null) {
            expressionManager.updateParam(live2DModel);
        }

        // ---------- Liens avec l'application. ----------

        {
            // Drag offsets and the breathing and tilt terms below come after saveParam, so each
            // frame adds them afresh instead of piling them on the saved values.
            live2DModel.addToParamFloat("PARAM_ANGLE_X", dragX * 30, 1);
            live2DModel.addToParamFloat("PARAM_ANGLE_Y", dragY * 30, 1);
            live2DModel.addToParamFloat("PARAM_ANGLE_Z", (dragX * dragY) * -30, 1);

            // Pour changer le corps, ajuster le coefficient arbitrairement.
            live2DModel.addToParamFloat("PARAM_BODY_ANGLE_X", dragX * 10, 1);
        }

        // Respirez.
        live2DModel.addToParamFloat("PARAM_ANGLE_X", (float) (15 * Math.sin(now / 6.5345)), 0.5f);
        live2DModel.addToParamFloat("PARAM_ANGLE_Y", (float) (8 * Math.sin(now / 3.5345)), 0.5f);
        live2DModel.addToParamFloat("PARAM_ANGLE_Z", (float) (10 * Math.sin(now / 5.5345)), 0.5f);
        live2DModel.addToParamFloat("PARAM_BODY_ANGLE_X", (float) (4 * Math.sin(now / 15.5345)), 0.5f);
        // Breath is set, not added, to a value swinging between 0 and 1.
        live2DModel.setParamFloat("PARAM_BREATH", (float) (0.5 + 0.5 * Math.sin(now / 3.2345)), 1);

        // Penchez-vous.
        live2DModel.addToParamFloat("PARAM_ANGLE_Z", this.accelX * 90, 0.5f);

        // Synchroniser les mouvements de la bouche.

        if (lipSync) {
            // The mouth value replaces the motion's value with weight 0.8.
            live2DModel.setParamFloat("PARAM_MOUTH_OPEN_Y", lipSyncValue, 0.8f);
        }

        // Mettre à jour la pose.
        if (pose != null) {
            pose.updateParam(live2DModel);
        }

        // Pushes all parameter changes of this frame into the model before draw.
        live2DModel.update();
    }

}
