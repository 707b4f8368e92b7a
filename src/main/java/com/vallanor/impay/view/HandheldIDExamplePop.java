/*
 * Builds the popup once in the constructor. showAtLocation and dismiss act on that same window, so
 * it can be shown again after it closes.
 */
package com.vallanor.impay.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vallanor.impay.ui.jfpal_normal.R;

/** Example of the hand-held ID photo in a popup; btn_i_know and btn_close go to the given listener. */
public class HandheldIDExamplePop {
	private PopupWindow mPopupWindow;

	public HandheldIDExamplePop(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_handheld_id_example, null);
		// Both buttons share one listener, which has to tell them apart by view id.
		view.findViewById(R.id.btn_i_know).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_close).setOnClickListener(itemsOnClick);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The 0x80 alpha byte dims whatever lies behind the popup to about half opacity.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
