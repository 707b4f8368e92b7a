package com.vallanor.impay.pipe.licai;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** Parameters of a LicaRequest/QxRequset call: path, api name and string parameters. */
public class JfLicaiRequestParams {
	private String url;
	private String api;
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The parameters as JSON, with "api" when one is set. */
	public String toJson() {
		JSONObject json = new JSONObject(params);
		if (api != null) {
			try {
				json.put("api", api);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
}
