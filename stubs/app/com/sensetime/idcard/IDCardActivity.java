// Stand-in for the ID-card recogniser SDK's camera screen (a device): it finishes at once
// with result code 2 (camera unavailable).
package com.sensetime.idcard;

import android.app.Activity;
import android.os.Bundle;

public class IDCardActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(2);
		finish();
	}
}
