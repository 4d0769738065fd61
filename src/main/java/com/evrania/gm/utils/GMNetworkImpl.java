/*
 * Blocking HTTP helpers: a form POST that returns the body as UTF-8 text, and a GET that returns
 * raw bytes. Both share the timeouts from GMConstants and the readAll loop. Every failure, whether
 * a connection error, a timeout or a non-200 status, is logged and turned into null, so callers
 * only need to test for null.
 */
package com.evrania.gm.utils;

import com.evrania.gm.config.GMConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * HTTP access of the GM screens. DON'T CALL these functions in UI thread.
 */
public class GMNetworkImpl {

	/**
	 * Posts the parameters as a UTF-8 form.
	 * @return the response body on HTTP 200, otherwise null
	 */
	public static String doHttpPostRequest(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// The body is encoded before any connection opens, with the parameters joined as
			// name=value pairs, e.g. a=1&b=2.
			byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(GMConstants.NETWORK.CONNECTION_TIMEOUT);
			conn.setReadTimeout(GMConstants.NETWORK.SOCKET_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Only exactly 200 counts; a 201 or 204 is also logged and gives null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return new String(readAll(conn.getInputStream()), "UTF-8");
			}
			GMLogger.e("request failed with HTTP " + conn.getResponseCode());
		} catch (Exception e) {
			GMLogger.e("EXCEPTION on the request: " + e);
		} finally {
			// Runs on every path, including the early return, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * @return the bytes at the url, or null when it cannot be loaded
	 */
	public static byte[] simpleHttpGetImage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(GMConstants.NETWORK.CONNECTION_TIMEOUT);
			conn.setReadTimeout(GMConstants.NETWORK.SOCKET_TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readAll(conn.getInputStream());
			}
			GMLogger.e("image request failed with HTTP " + conn.getResponseCode());
		} catch (Exception e) {
			GMLogger.e("EXCEPTION on loading the image: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Reads in 4096-byte chunks until end of stream and then closes it, so the whole body is held
	 * in memory.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
