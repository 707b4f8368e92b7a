/*
 * Builds a translucent, title-less dialog from dialog_mask whose whole content view dismisses it
 * on tap. Builder.get returns the dialog unshown, and cancelable sets whether back closes it.
 */
package com.vallanor.impay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallanor.impay.ui.jfpal_normal.R;

/** Full-screen translucent hint "pull down to refresh", closed by a tap. */
public class MaskDialog extends Dialog {

	public MaskDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public static class Builder {

		public MaskDialog get(Context context, boolean cancelable) {
			// Final so that the click listener can dismiss this very dialog; each get call makes a
			// new one.
			final MaskDialog dialog = new MaskDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_mask, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
