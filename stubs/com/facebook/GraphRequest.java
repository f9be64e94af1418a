// Stand-in for the Facebook SDK (com.facebook), not served by any registry: the me-request answers from a settable profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	// the signed-in user's profile that every me-request answers; a run or test sets it
	public static JSONObject profile = new JSONObject(Collections.singletonMap("id", "0"));

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(GraphJSONObjectCallback callback) {
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			JSONObject object = profile;
			String fields = parameters.getString("fields");
			if (fields != null) {
				try {
					object = new JSONObject(profile, fields.split(","));
				} catch (JSONException e) {
				}
			}
			callback.onCompleted(object, new GraphResponse(object));
		});
	}
}
