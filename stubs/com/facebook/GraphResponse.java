// Stand-in for the Facebook SDK (com.facebook), not served by any registry: the answer of a graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject object;

	public GraphResponse(JSONObject object) {
		this.object = object;
	}

	public JSONObject getJSONObject() {
		return object;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + object + "}";
	}
}
