// Stand-in for the Live2D Cubism 2 SDK's Live2DMotion (not the SDK's code): a motion read from a
// Cubism 2 .mtn text file. Each "ID=v0,v1,..." line gives a parameter's value per frame (a
// "VISIBLE:PART" id gives that part's opacity); "$fps", "$fadein" and "$fadeout" set the frame rate
// and fades; "#" starts a comment. Values between frames are interpolated linearly.
package jp.live2d.motion;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.live2d.ALive2DModel;

public class Live2DMotion extends AMotion {
    private static final String PART_PREFIX = "VISIBLE:";

    private final Map<String, float[]> params = new LinkedHashMap<>();
    private final Map<String, float[]> parts = new LinkedHashMap<>();
    private float fps = 30f;
    private int frames;

    /** The motion in [data], or null when there is none or it cannot be read. */
    public static Live2DMotion loadMotion(byte[] data) {
        if (data == null) return null;
        Live2DMotion motion = new Live2DMotion();
        try {
            for (String raw : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
                String line = raw.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (key.equals("$fps")) {
                    motion.fps = Float.parseFloat(value);
                } else if (key.equals("$fadein")) {
                    motion.setFadeIn((int) Float.parseFloat(value));
                } else if (key.equals("$fadeout")) {
                    motion.setFadeOut((int) Float.parseFloat(value));
                } else if (!key.startsWith("$")) {
                    String[] items = value.split(",");
                    float[] values = new float[items.length];
                    for (int i = 0; i < items.length; i++) values[i] = Float.parseFloat(items[i].trim());
                    if (key.startsWith(PART_PREFIX)) {
                        motion.parts.put(key.substring(PART_PREFIX.length()), values);
                    } else {
                        motion.params.put(key, values);
                    }
                    motion.frames = Math.max(motion.frames, values.length);
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (motion.fps <= 0) return null;
        return motion;
    }

    @Override
    public long getDurationMSec() {
        return (long) (frames * 1000f / fps);
    }

    @Override
    protected void apply(ALive2DModel model, long elapsedMSec, float weight) {
        float position = elapsedMSec * fps / 1000f;
        for (Map.Entry<String, float[]> param : params.entrySet()) {
            model.setParamFloat(param.getKey(), valueAt(param.getValue(), position), weight);
        }
        for (Map.Entry<String, float[]> part : parts.entrySet()) {
            model.setPartsOpacity(part.getKey(), valueAt(part.getValue(), position));
        }
    }

    private static float valueAt(float[] values, float position) {
        int last = values.length - 1;
        int frame = Math.min((int) position, last);
        if (frame >= last) return values[last];
        float share = position - frame;
        return values[frame] + (values[frame + 1] - values[frame]) * share;
    }
}
