/*
 * Adds a horizontal progress bar as a child of the WebView and updates it from the chrome client.
 * addJavaScript turns on JavaScript and exposes an object to pages under a name.
 */
package com.vallanor.impay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/** WebView with a thin loading progress bar along its top edge. */
public class ProgressWebView extends WebView {
	private ProgressBar mProgressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Three density-independent pixels: at density 2.0 the bar is 6 px tall.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// Absolute layout params at x 0, y 0 pin the bar to the top edge, since WebView places its
		// children absolutely.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again, so the next page load
				// brings it back.
				if (newProgress == 100) {
					mProgressBar.setVisibility(GONE);
				} else {
					mProgressBar.setVisibility(VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void addJavaScript(Object jsObject, String name) {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(jsObject, name);
	}
}
