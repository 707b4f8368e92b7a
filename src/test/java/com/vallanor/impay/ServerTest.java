/*
 * Gives each test that extends this class a PayServer on a free local port and a SETTINGINFOS
 * preference store filled from stubs/server/start.properties, so screens talk to that server as a
 * logged-in user. Each test gets a new server, so uploads and bindings from one test never reach
 * the next.
 */
package com.vallanor.impay;

import android.content.SharedPreferences;

import com.vallanor.impay.server.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Tests against the payment-server stand-in, logged in as the login screen would leave it (stubs/server/start.properties). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected PayServer server;
	protected SharedPreferences settings;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and url() reports the port that was chosen.
		server = PayServer.start(0);
		settings = login(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes the SETTINGINFOS values of start.properties and points server_url and qx_url at the stand-in. */
	public static SharedPreferences login(PayServer server) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("stubs/server/start.properties")) {
			p.load(in);
		}
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", 0);
		// The qx-score/ prefix sends score checks to PayServer's JSON handler rather than to its
		// XML one.
		SharedPreferences.Editor e = settings.edit().putString("server_url", server.url())
				.putString("qx_url", server.url() + "qx-score/");
		for (String key : p.stringPropertyNames()) {
			String v = p.getProperty(key);
			// Only the exact strings true and false become booleans; values such as True or 1 stay
			// strings.
			if (v.equals("true") || v.equals("false")) e.putBoolean(key, Boolean.parseBoolean(v));
			else e.putString(key, v);
		}
		// commit writes synchronously, so the values are stored before the first activity reads
		// them.
		e.commit();
		return settings;
	}
}
