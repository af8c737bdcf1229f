// Stand-in for the Live2D Cubism 2 framework's L2DEyeBlink (not the SDK's code): opens both eyes,
// and closes them for a moment every few seconds.
package jp.live2d.framework;

import jp.live2d.ALive2DModel;
import jp.live2d.util.UtSystem;

public class L2DEyeBlink {
    /** Sets the eyes' openness: 0 for the first 100 ms of every 4 s, else 1. */
    public void updateParam(ALive2DModel model) {
        float open = UtSystem.getUserTimeMSec() % 4000 < 100 ? 0f : 1f;
        model.setParamFloat("PARAM_EYE_L_OPEN", open);
        model.setParamFloat("PARAM_EYE_R_OPEN", open);
    }
}
