// Stand-in for the Live2D Cubism 2 framework's L2DExpressionMotion (not the SDK's code): a facial
// expression read from a Cubism 2 .exp.json file ({"fade_in", "fade_out", "params": [{"id", "val",
// "def", "calc"}]}). It holds until it is replaced: "add" (the default) adds val - def to the
// parameter, "mult" multiplies it by val, "set" sets it to val.
package jp.live2d.framework;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;

public class L2DExpressionMotion extends AMotion {
    private static final class Param {
        final String id;
        final String calc;
        final float value;

        Param(String id, String calc, float value) {
            this.id = id;
            this.calc = calc;
            this.value = value;
        }
    }

    private final List<Param> params = new ArrayList<>();

    /** The expression in [data], or null when it cannot be read. */
    public static L2DExpressionMotion loadJson(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            L2DExpressionMotion expression = new L2DExpressionMotion();
            expression.setFadeIn(json.optInt("fade_in", 0));
            expression.setFadeOut(json.optInt("fade_out", 0));
            JSONArray list = json.optJSONArray("params");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject param = list.getJSONObject(i);
                String calc = param.optString("calc", "add");
                float value = (float) param.getDouble("val");
                if (calc.equals("add")) value -= (float) param.optDouble("def", 0);
                expression.params.add(new Param(param.getString("id"), calc, value));
            }
            return expression;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public long getDurationMSec() {
        return -1;
    }

    @Override
    protected void apply(ALive2DModel model, long elapsedMSec, float weight) {
        for (Param param : params) {
            switch (param.calc) {
                case "mult":
                    model.multParamFloat(param.id, param.value, weight);
                    break;
                case "set":
                    model.setParamFloat(param.id, param.value, weight);
                    break;
                default:
                    model.addToParamFloat(param.id, param.value, weight);
                    break;
            }
        }
    }
}
