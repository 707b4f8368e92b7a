/*
 * Stores one string per key in a file under the app cache dir, with an expiry deadline at the head
 * of each file. get returns one shared instance per directory path, put writes entries, and
 * getAsString reads them and deletes those past their deadline.
 */
package com.vallanor.impay.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value cache of strings, one file per key under the cache dir. The first line of a file is
 * the expiry time in milliseconds (0 = never), the rest is the value.
 */
public class ACache {
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/**
	 * Synchronized so that two threads asking at once get the same instance for the path.
	 */
	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public void put(String key, String value) {
		write(key, 0, value);
	}

	/** saveTime in seconds. */
	public void put(String key, String value, int saveTime) {
		// Seconds become an absolute deadline. With 1000L the product is a long, so a saveTime of
		// 10 at time T gives T + 10000.
		write(key, System.currentTimeMillis() + saveTime * 1000L, value);
	}

	public String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			String data = bytes.toString("UTF-8");
			int nl = data.indexOf('\n');
			// A file without a newline makes indexOf return -1, so substring throws and the catch
			// returns null.
			long deadline = Long.parseLong(data.substring(0, nl));
			// A deadline of 0 never expires, and an entry stays readable up to and including its
			// deadline millisecond.
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			return data.substring(nl + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private File file(String key) {
		// The file name is the key's hashCode in decimal, so a given key always maps to the same
		// file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private void write(String key, long deadline, String value) {
		// Creates the directory on first write. An IOException is only printed, so put gives
		// callers no failure signal.
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write((deadline + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
