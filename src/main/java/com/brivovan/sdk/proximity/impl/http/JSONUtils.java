package com.brivovan.sdk.proximity.impl.http;

import com.brivovan.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSONUtils {
  private static final Logger LOG = new Logger(JSONUtils.class);

  /**
   * Reads a UTF-8 response body: an empty body gives an empty object, an unreadable one null.
   */
  public static JSONObject readToJsonObject(InputStream is) {
    try {
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) != -1; ) {
          out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
      } finally {
        is.close();
      }
    } catch (IOException | JSONException e) {
      LOG.e("Unable to read JSON response: ", e);
      return null;
    }
  }

  /**
   * The app check answers {"result":"ok"} for an accepted app key.
   */
  public static boolean isResultOkay(JSONObject result) {
    return result != null && "ok".equalsIgnoreCase(result.optString("result"));
  }
}
