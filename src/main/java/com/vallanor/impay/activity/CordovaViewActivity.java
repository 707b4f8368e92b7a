package com.vallanor.impay.activity;

public class CordovaViewActivity extends WebViewActivity {
	public CordovaViewActivity() {
		urlKey = "url";
	}
}
