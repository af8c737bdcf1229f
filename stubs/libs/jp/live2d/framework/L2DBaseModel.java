// Stand-in for the Live2D Cubism 2 framework's L2DBaseModel (not the SDK's code): the base of the
// app's model. It loads, through the platform manager, the files that the model description names
// (the model, its textures, expressions, pose and motions), keeps the expressions and named motions,
// and holds the state the app's model reads and writes (placement, fades, drag, tilt, lip sync).
// Physics are not simulated: the physics file is not read.
package jp.live2d.framework;

import java.util.HashMap;
import java.util.Map;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.Live2DMotion;
import jp.live2d.util.UtSystem;

public class L2DBaseModel {
    protected ALive2DModel live2DModel;
    protected L2DModelMatrix modelMatrix;

    protected final Map<String, AMotion> expressions = new HashMap<>();
    protected final Map<String, AMotion> motions = new HashMap<>();

    protected L2DMotionManager mainMotionManager = new L2DMotionManager();
    protected L2DMotionManager expressionManager = new L2DMotionManager();
    protected L2DEyeBlink eyeBlink;
    protected L2DPose pose;

    protected boolean initialized = false;
    protected boolean updating = false;
    protected float alpha = 1f;
    protected float accAlpha = 0f;
    protected boolean lipSync = false;
    protected float lipSyncValue;
    protected float accelX;
    protected float dragX;
    protected float dragY;
    protected long startTimeMSec;
    protected boolean debugMode = false;

    public L2DBaseModel() {
        startTimeMSec = UtSystem.getUserTimeMSec();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isUpdating() {
        return updating;
    }

    /** Keeps the sideways tilt, the one the app's model leans with. */
    public void setAccel(float x, float y, float z) {
        accelX = x;
    }

    public void setDrag(float x, float y) {
        dragX = x;
        dragY = y;
    }

    private IPlatformManager platform() {
        return Live2DFramework.getPlatformManager();
    }

    /** Loads the model at [path]; its canvas counts as a unit square, since the .moc is not read. */
    protected void loadModelData(String path) {
        if (debugMode) platform().log("Load model : " + path);
        live2DModel = platform().loadLive2DModel(path);
        if (live2DModel == null) return;
        live2DModel.saveParam();
        modelMatrix = new L2DModelMatrix(1f, 1f);
    }

    protected void loadTexture(int no, String path) {
        if (debugMode) platform().log("Load texture : " + path);
        platform().loadTexture(live2DModel, no, path);
    }

    /** Keeps the expression at [path] under [name]; one that cannot be read is left out. */
    protected void loadExpression(String name, String path) {
        byte[] data = platform().loadBytes(path);
        if (data == null) return;
        AMotion expression = L2DExpressionMotion.loadJson(data);
        if (expression != null) expressions.put(name, expression);
    }

    protected void loadPhysics(String path) {
        if (debugMode) platform().log("Physics are not simulated : " + path);
    }

    protected void loadPose(String path) {
        byte[] data = platform().loadBytes(path);
        if (data != null) pose = L2DPose.load(data);
    }

    /** The motion at [path] (kept under [name] when one is given), or null when it cannot be read. */
    protected AMotion loadMotion(String name, String path) {
        byte[] data = platform().loadBytes(path);
        AMotion motion = Live2DMotion.loadMotion(data);
        if (name != null && motion != null) motions.put(name, motion);
        return motion;
    }
}
