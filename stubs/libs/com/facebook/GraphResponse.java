// Stand-in for the Facebook SDK's GraphResponse (not the library's code): the answer of a local
// Graph API request, its JSON object (null when the request was refused).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    JSONObject getJSONObject() {
        return jsonObject;
    }
}
