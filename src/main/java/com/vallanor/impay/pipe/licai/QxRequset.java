package com.vallanor.impay.pipe.licai;

import android.content.Context;

/** Request to the score server (same POST as LicaRequest). */
public class QxRequset extends LicaRequest {
	public QxRequset(Context context, String baseUrl) {
		super(context, baseUrl);
	}
}
