package com.vallanor.impay.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vallanor.impay.ui.jfpal_normal.R;

/** Loading dialog: a spinner and a message line; the start effect plays on the content when shown. */
public class Custom9LoadDialogBuilder extends Dialog {
	private View mContent;
	private TextView mMessage;
	private Effectstype mStartAnim;
	private Effectstype mEndAnim;
	private int mDuration = 700;

	public static Custom9LoadDialogBuilder getInstance(Context context) {
		return new Custom9LoadDialogBuilder(context);
	}

	/** The screens' loading dialog: closes the earlier one and shows a new one with the message (a default for ""). */
	public static Custom9LoadDialogBuilder show(Context context, Custom9LoadDialogBuilder earlier, String msg, boolean cancelable) {
		if (earlier != null) {
			earlier.dismiss();
		}
		Custom9LoadDialogBuilder dialog = getInstance(context);
		dialog.setAnimWithDuration(700);
		dialog.setStartAnim(Effectstype.Slidetop);
		dialog.setEndAnim(Effectstype.Slidetop1);
		dialog.setLoadMessage(msg.equals("") ? " 加载中..." : msg);
		dialog.isCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	private Custom9LoadDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContent = LayoutInflater.from(context).inflate(R.layout.dialog_custom9_load, null);
		mMessage = (TextView) mContent.findViewById(R.id.tv_load_message);
		setContentView(mContent);
	}

	public Custom9LoadDialogBuilder setAnimWithDuration(int duration) {
		mDuration = duration;
		return this;
	}

	public Custom9LoadDialogBuilder setStartAnim(Effectstype type) {
		mStartAnim = type;
		return this;
	}

	/** The end effect is only stored: dismiss() closes at once, with no animation. */
	public Custom9LoadDialogBuilder setEndAnim(Effectstype type) {
		mEndAnim = type;
		return this;
	}

	public Custom9LoadDialogBuilder setLoadMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	public Custom9LoadDialogBuilder isCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	@Override
	public void show() {
		super.show();
		if (mStartAnim != null) {
			mContent.startAnimation(mStartAnim.getAnimation(mDuration));
		}
	}
}
