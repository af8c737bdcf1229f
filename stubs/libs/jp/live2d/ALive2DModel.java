// Stand-in for the Live2D Cubism 2 SDK's ALive2DModel (not the SDK's code): a model reduced to what
// the app drives, its named parameters and the opacity of its named parts. The .moc mesh is not
// read, so there is nothing to deform or draw; update() and draw() leave the values as they are.
package jp.live2d;

import java.util.HashMap;
import java.util.Map;

public abstract class ALive2DModel {
    private Map<String, Float> params = new HashMap<>();
    private Map<String, Float> savedParams = new HashMap<>();
    private final Map<String, Float> partsOpacity = new HashMap<>();

    /** A parameter's value; 0 until it is set. */
    public float getParamFloat(String id) {
        Float value = params.get(id);
        return value == null ? 0f : value;
    }

    public void setParamFloat(String id, float value) {
        setParamFloat(id, value, 1f);
    }

    /** Moves the parameter toward [value] by [weight] (1 sets it, 0 leaves it). */
    public void setParamFloat(String id, float value, float weight) {
        params.put(id, getParamFloat(id) * (1f - weight) + value * weight);
    }

    /** Adds [value] times [weight] to the parameter. */
    public void addToParamFloat(String id, float value, float weight) {
        params.put(id, getParamFloat(id) + value * weight);
    }

    /** Multiplies the parameter by [value], blended by [weight] (0 leaves it). */
    public void multParamFloat(String id, float value, float weight) {
        params.put(id, getParamFloat(id) * (1f + (value - 1f) * weight));
    }

    /** A part's opacity; 0 until it is set. */
    public float getPartsOpacity(String id) {
        Float value = partsOpacity.get(id);
        return value == null ? 0f : value;
    }

    public void setPartsOpacity(String id, float opacity) {
        partsOpacity.put(id, opacity);
    }

    /** Keeps the current parameter values, to come back to with loadParam. */
    public void saveParam() {
        savedParams = new HashMap<>(params);
    }

    /** Comes back to the values kept by the last saveParam. */
    public void loadParam() {
        params = new HashMap<>(savedParams);
    }

    /** Applies the parameters to the model: with no mesh there is nothing to compute. */
    public void update() {
    }

    public abstract void draw();

    public abstract void deleteTextures();
}
