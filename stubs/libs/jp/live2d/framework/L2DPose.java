// Stand-in for the Live2D Cubism 2 framework's L2DPose (not the SDK's code): the part groups read
// from a Cubism 2 pose file ({"parts_visible": [{"group": [{"id", "link": [...]}]}]}). In each
// group one part shows: the first that is visible (opacity of one half or more), else the first
// of the group; the others, and the parts linked to them, are hidden.
package jp.live2d.framework;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.live2d.ALive2DModel;

public class L2DPose {
    private static final class Part {
        final String id;
        final List<String> links = new ArrayList<>();

        Part(String id) {
            this.id = id;
        }
    }

    private final List<List<Part>> groups = new ArrayList<>();

    /** The pose in [data], or null when it cannot be read. */
    public static L2DPose load(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            L2DPose pose = new L2DPose();
            JSONArray visible = json.optJSONArray("parts_visible");
            for (int g = 0; visible != null && g < visible.length(); g++) {
                JSONArray members = visible.getJSONObject(g).getJSONArray("group");
                List<Part> group = new ArrayList<>();
                for (int p = 0; p < members.length(); p++) {
                    JSONObject member = members.getJSONObject(p);
                    Part part = new Part(member.getString("id"));
                    JSONArray links = member.optJSONArray("link");
                    for (int l = 0; links != null && l < links.length(); l++) part.links.add(links.getString(l));
                    group.add(part);
                }
                if (!group.isEmpty()) pose.groups.add(group);
            }
            return pose;
        } catch (JSONException e) {
            return null;
        }
    }

    public void updateParam(ALive2DModel model) {
        for (List<Part> group : groups) {
            Part shown = group.get(0);
            for (Part part : group) {
                if (model.getPartsOpacity(part.id) >= 0.5f) {
                    shown = part;
                    break;
                }
            }
            for (Part part : group) {
                float opacity = part == shown ? 1f : 0f;
                model.setPartsOpacity(part.id, opacity);
                for (String link : part.links) model.setPartsOpacity(link, opacity);
            }
        }
    }
}
