// Stand-in for the liveness-detection SDK's camera screen (a device): it finishes at once
// with RESULT_CANCELED.
package com.sensetime.stlivenesslibrary.ui;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
	public static final String OUTPUT_TYPE = "com.sensetime.liveness.outputType";
	public static final String COMPLEXITY = "com.sensetime.liveness.complexity";
	public static final String EXTRA_RESULT_PATH = "com.sensetime.liveness.resultPath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
