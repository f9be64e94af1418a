package com.brivovan.sdk.proximity.impl.http;

import android.content.Context;
import android.util.Base64;

import com.brivovan.sdk.proximity.R;
import com.brivovan.sdk.util.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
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
		return execute(new HttpGet(url.toString()), userAgent, user, password, headers);
	}

	/**
	 * POSTs the JSON body to url.
	 */
	public InputStream performPost(String userAgent, String contentType, String url, String user, String password,
			Map<String, String> headers, JSONObject body) throws IOException {
		HttpPost post = new HttpPost(url);
		StringEntity entity = new StringEntity(body.toString(), "UTF-8");
		entity.setContentType(contentType);
		post.setEntity(entity);
		return execute(post, userAgent, user, password, headers);
	}

	private InputStream execute(HttpRequestBase request, String userAgent, String user, String password,
			Map<String, String> headers) throws IOException {
		request.setHeader("User-Agent", userAgent);
		if (user != null) {
			request.setHeader("Authorization", "Basic "
					+ Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		HttpResponse response = new SecureHttpClient(params).execute(request);
		HttpEntity entity = response.getEntity();
		LOG.d(request.getMethod(), " ", request.getURI(), ": ", response.getStatusLine());
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			EntityUtils.consume(entity);
			throw new IOException(request.getURI() + ": " + response.getStatusLine());
		}
		if (entity == null) {
			throw new IOException(context.getString(R.string.server_empty_response));
		}
		return entity.getContent();
	}
}
