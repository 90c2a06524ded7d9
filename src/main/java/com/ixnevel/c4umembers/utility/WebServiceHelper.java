package com.ixnevel.c4umembers.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixnevel.c4umembers.activities.SplashActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Calls the services. A members-service operation (ApplicationConstants, "/Operation[/segment...]") goes to the
 * members-service link that the app loaded last; a full URL goes where it says. The parameters go as a JSON object
 * of strings in the body of a POST; the answer is the body as it came, or an exception.
 */
public class WebServiceHelper {

	private static final int TIMEOUT_MS = 30000;

	public static String executeWebService(String url, Map<String, String> params, Context ctx) throws Exception {
		String fullUrl = url.startsWith("http") ? url : SplashActivity.appServiceLink + url;
		JSONObject body = new JSONObject();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** The distance look-up: a GET of the URL that the caller built with its query. */
	public static String executeWebServiceForDistance(String url, Map<String, String> params, Context ctx)
			throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static String read(HttpURLConnection connection) throws Exception {
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while (in != null && (n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		String response = buffer.toString("UTF-8");
		Log.d("WebServiceHelper", code + " " + connection.getURL() + " " + response);
		if (code >= 400) {
			throw new Exception("HTTP " + code + " from " + connection.getURL());
		}
		return response;
	}

	public static boolean checkInternetConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
