/*
 * Loads a web page in a ProgressWebView, passing a Base64-encoded JSON parameter set in the URL.
 * It also exposes a JavaScript bridge named "jstonative" whose closeThisPage method lets the page
 * close this activity.
 */
package com.vallanor.impay.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.view.ProgressWebView;
import com.vallanor.impay.xml.IpayXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        ((JfpalApplication) getApplication()).addClass(getClass());
        // intView must run before initData: initData calls loadUrl on mWebView, which intView
        // assigns, and the bridge is attached first so page scripts can reach it once the page
        // loads.
        intView();
        initData();
    }

    private void intView() {
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        // From API 17 only methods annotated with @JavascriptInterface are visible to page
        // scripts, so the annotated class is used there. Older versions expose public methods
        // without the annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavaScript(new JsObject42After(), "jstonative");
        } else {
            mWebView.addJavaScript(new JsObject42Before(), "jstonative");
        }
    }

    private void initData() {
        JSONObject params = new JSONObject();
        try {
            params.put("r", "feedback.feedback.create");
            params.put("platform", "Android");
            params.put("app_version", "3.7.7");
            params.put("app_user", "jfpal_normal");
            params.put("mobile_no", mSettings.getString("BINDPHONENUM", ""));
            params.put("os_info", "");
            // The JSON text is Base64-encoded into the suggestionKey query value, so the page
            // reads all its parameters from the URL.
            String url = "https://feedback.example:8007/#/home?suggestionKey=" + Base64Utils.encode(params.toString().getBytes());
            mWebView.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResult(IpayXMLData xmlData) {
    }

    class JsObject42Before {
        /**
         * Called from page script as jstonative.closeThisPage(), and finishes the activity.
         */
        public void closeThisPage() {
            Log.e("JsObject42Before", "执行JS脚本");
            finish();
        }
    }

    class JsObject42After {
        @JavascriptInterface
        public void closeThisPage() {
            Log.e("JsObject42After", "执行JS脚本");
            finish();
        }
    }
}
