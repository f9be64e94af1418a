package com.brivovan.sdk.proximity.impl.http;

import android.content.Context;
import android.util.Base64;

import com.brivovan.sdk.proximity.R;
import com.brivovan.sdk.util.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Performs the SDK's HTTP(S) requests and returns the response body.
 */
public class HTTPRequestHelper {
  private static final Logger LOG = new Logger(HTTPRequestHelper.class);
  private static final int TIMEOUT_MILLIS = 30000;

  public enum RequestType {
    GET_TYPE
  }

  private final Context context;

  public HTTPRequestHelper(Context context) {
    this.context = context;
  }

  /**
   * Requests server + path; the query params must already be URL-encoded.
   */
  public InputStream performHttpRequest(String userAgent, RequestType type, String server, String path, String user,
      String password, Map<String, String> headers, Map<String, String> params) throws IOException {
    StringBuilder url = new StringBuilder(server).append(path);
    if (params != null) {
      char sep = '?';
      for (Map.Entry<String, String> param : params.entrySet()) {
        url.append(sep).append(param.getKey()).append('=').append(param.getValue());
        sep = '&';
      }
    }
    return execute("GET", url.toString(), userAgent, user, password, headers, null, null);
  }

  /**
   * POSTs the JSON body to url.
   */
  public InputStream performPost(String userAgent, String contentType, String url, String user, String password,
      Map<String, String> headers, JSONObject body) throws IOException {
    return execute("POST", url, userAgent, user, password, headers, contentType, body.toString().getBytes("UTF-8"));
  }

  private InputStream execute(String method, String url, String userAgent, String user, String password,
      Map<String, String> headers, String contentType, byte[] body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);
    connection.setRequestMethod(method);
    connection.setRequestProperty("User-Agent", userAgent);
    if (user != null) {
      connection.setRequestProperty("Authorization", "Basic "
          + Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
    }
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
    }
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", contentType);
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
    }
    int status = connection.getResponseCode();
    LOG.d(method, " ", url, ": ", status);
    if (status / 100 != 2) {
      connection.disconnect();
      throw new IOException(url + ": " + status + " " + connection.getResponseMessage());
    }
    InputStream in = connection.getInputStream();
    if (in == null) {
      throw new IOException(context.getString(R.string.server_empty_response));
    }
    return in;
  }
}
