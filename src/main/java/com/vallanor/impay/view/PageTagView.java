package com.vallanor.impay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Page indicator row of the home icon pages. */
public class PageTagView extends LinearLayout {

	public PageTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
