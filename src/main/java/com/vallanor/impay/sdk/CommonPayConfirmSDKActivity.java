/*
 * An SDK-package name for SmsCodeActivity that adds no behaviour of its own.
 */
package com.vallanor.impay.sdk;

import com.vallanor.impay.activity.SmsCodeActivity;

public class CommonPayConfirmSDKActivity extends SmsCodeActivity {
}
