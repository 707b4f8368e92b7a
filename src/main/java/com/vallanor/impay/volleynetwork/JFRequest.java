/*
 * Posts form-encoded request bodies to the server URL kept in settings, through one Volley queue
 * tied to the current application context. Both results and errors go to the given listener.
 */
package com.vallanor.impay.volleynetwork;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallanor.impay.ui.jfpal_normal.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class JFRequest {
	private static RequestQueue mQueue;
	private static Context mAppContext;

	// 每个应用上下文一个请求队列
	private static synchronized RequestQueue getQueue(Context context) {
		// A new queue is made the first time and whenever the application context changes;
		// otherwise the existing queue is reused.
		if (mQueue == null || mAppContext != context.getApplicationContext()) {
			mAppContext = context.getApplicationContext();
			mQueue = Volley.newRequestQueue(mAppContext);
		}
		return mQueue;
	}

	public static void post(Context context, List<Map<String, Object>> params, ResListener listener) {
		// Runs before the request is queued, so it comes before any callback to the listener.
		listener.setIReq(context);
		final String body = new RequestString().getRequestString(context, params);
		// A server_url saved in SETTINGINFOS overrides the built-in R.string.server_url.
		String url = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).getString("server_url",
				context.getString(R.string.server_url));
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return body.getBytes();
				}
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					// Decoded as UTF-8, whatever charset the response headers name.
					text = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					text = new String(response.data);
				}
				// Cache headers are still parsed for the response entry, even though shouldCache
				// is off.
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// POST的返回不缓存
		request.setShouldCache(false);
		getQueue(context).add(request);
	}
}
