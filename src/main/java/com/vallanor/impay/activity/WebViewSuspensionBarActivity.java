package com.vallanor.impay.activity;

public class WebViewSuspensionBarActivity extends WebViewActivity {
}
