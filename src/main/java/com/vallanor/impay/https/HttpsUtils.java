/*
 * Sends a synchronous form POST to the configured server and returns the reply parsed into
 * IpayXMLData. HttpsPost builds a list whose first map holds the application name, followed by
 * payInfo's param maps. RequestString turns that list into the request body, and the complete
 * reply text is handed to Parser. On any failure it stores a network-error message in the shared
 * singleton and rethrows, and callers can read that message through getExceptionMsg.
 */
package com.vallanor.impay.https;

import android.content.Context;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.volleynetwork.Parser;
import com.vallanor.impay.volleynetwork.RequestString;
import com.vallanor.impay.xml.IpayXMLData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpsUtils {
	private static HttpsUtils instance;
	/**
	 * Shared by every caller of the singleton. It is written only on failure and never cleared on
	 * success, so it holds the message of the most recent failure.
	 */
	private String exceptionMsg = "";

	private HttpsUtils() {
	}

	public static synchronized HttpsUtils getInstance() {
		if (instance == null) {
			instance = new HttpsUtils();
		}
		return instance;
	}

	/**
	 * 同步请求（在子线程中调用）：application + payInfo的参数列表
	 */
	public IpayXMLData HttpsPost(Context context, boolean flag, String application, PayInfo payInfo) throws Exception {
		HttpURLConnection conn = null;
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> app = new HashMap<String, Object>();
			app.put("application", application);
			list.add(app);
			if (payInfo.getParam() != null) {
				list.addAll(payInfo.getParam());
			}
			String body = new RequestString().getRequestString(context, list);
			// A server URL saved under "server_url" in the "SETTINGINFOS" preferences overrides
			// the URL built into the resources.
			String url = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).getString("server_url",
					context.getString(R.string.server_url));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException for an HTTP error status of 400 or above, so such
			// a reply goes to the catch block instead of reaching Parser.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return Parser.getIpayXMLData(new String(bos.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			exceptionMsg = context.getString(R.string.msg_error_net_failed);
			throw e;
		} finally {
			// Runs on both success and failure, releasing the connection after the reply has been
			// fully read or the error raised.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}
}
