package com.vallanor.impay.ui;

import android.os.Handler;
import android.os.Looper;

/** Top balance line of the account page; AccountUIAmountAnim takes its messages from this handler. */
public class AccountUITop {
	public static Handler mHandler = new Handler(Looper.getMainLooper());
}
