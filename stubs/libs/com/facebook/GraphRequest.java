// Stand-in for the Facebook SDK's GraphRequest (not the library's code). No Graph API server is
// reached: the requests are answered locally, on the main thread, for the one local user
// (LocalUser). /me gives the id and the fields asked for in "fields" (name when none are asked);
// DELETE /me/permissions revokes nothing that lasts and answers success. A token that is not the
// signed-in user's is refused (null JSON object).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> {
                    if (callback != null) callback.onCompleted(response.getJSONObject(), response);
                });
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers the request on the main thread. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(response);
        });
    }

    private JSONObject answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())) {
            return null;
        }
        String path = graphPath.replaceAll("^/+|/+$", "");
        try {
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                JSONObject me = new JSONObject();
                me.put("id", LocalUser.ID);
                String fields = parameters.getString("fields", "name");
                for (String field : fields.split(",")) {
                    switch (field.trim()) {
                        case "name":
                            me.put("name", LocalUser.NAME);
                            break;
                        case "email":
                            me.put("email", LocalUser.EMAIL);
                            break;
                        default:
                            break;
                    }
                }
                return me;
            }
            if (httpMethod == HttpMethod.DELETE && path.equals("me/permissions")) {
                return new JSONObject().put("success", true);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
