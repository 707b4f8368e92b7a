package com.vallanor.impay.cordova;

/** Local Cordova pages opened in CordovaViewActivity. */
public class CordovaUrlTool {
	public static final String URL_QXF = "file:///android_asset/web/www/qxf/index.html";
	public static final String URL_EDIT_STORE = "file:///android_asset/web/www/editstore/index.html";
}
