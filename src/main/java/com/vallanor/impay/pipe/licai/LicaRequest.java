/*
 * Sends an asynchronous JSON POST. post serializes the params, then on a new thread opens a
 * connection to baseUrl followed by the params path. The outcome goes to PipeResponse through a
 * Handler on the main looper, so the callbacks run on the UI thread. Only HTTP 200 counts as
 * success; any other status, or an exception, is reported through error.
 */
package com.vallanor.impay.pipe.licai;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;

import com.ohmygod.pipe.request.PipeResponse;

/** POST of the params JSON to baseUrl + params url on a background thread; the answer comes on the main thread. */
public class LicaRequest {
	private String baseUrl;
	private Handler handler;

	public LicaRequest(Context context, String baseUrl) {
		this.baseUrl = baseUrl;
		this.handler = new Handler(context.getMainLooper());
	}

	public void post(final JfLicaiRequestParams params, final PipeResponse response) {
		// Serialized on the calling thread, so changes made to params after post returns do not
		// affect this request.
		final String body = params.toJson();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when the request fails before any status arrives; error then receives
				// -1 together with the exception message.
				int code = -1;
				String result;
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + params.getUrl()).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						result = read(conn.getInputStream());
						ok = true;
					} else {
						// Any other status, for example 201 or 404, passes the status line's
						// message to error instead of the body.
						result = conn.getResponseMessage();
					}
					conn.disconnect();
				} catch (Exception e) {
					// getMessage can return null for some exceptions, so error may receive null
					// text.
					result = e.getMessage();
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// variables.
				final int c = code;
				final String r = result;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							response.success(c, r);
						} else {
							response.error(c, r);
						}
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		// Runs after the loop has reached end of stream and the stream is closed; the collected
		// bytes are decoded as UTF-8.
		return buf.toString("UTF-8");
	}
}
