/*
 * Builds the middle panel of the account page, a label with a right-aligned amount and a reminder
 * line, and lets other code update that amount. createUI creates a new amount TextView and stores
 * it in the static mTvRight. mHandler writes the text of any TOTALAMOUNT message into that view,
 * so createUI must run before such a message arrives. The handler is bound to the Looper of the
 * thread that first loads the class.
 */
package com.vallanor.impay.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.jfpal_normal.R;

/**
 * 账户中间显示
 */
public class AccountUIMiddle
{
	/**
	 * what code for messages that carry the formatted amount string in obj.
	 */
	public static final int TOTALAMOUNT = 427331;
	static TextView mTvRight;

	/**
	 * Writes to whichever view the latest createUI made, so earlier panels stop updating.
	 */
	public static Handler mHandler = new Handler(Looper.myLooper())
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case TOTALAMOUNT:
				mTvRight.setText(msg.obj.toString() + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 中间布局
	 * @param mContext
	 * @param layout
	 */
	public static void createUI(Context mContext, LinearLayout layout)
	{
		int horizontalSize = 3;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Sizes come from the screen, not from the parent layout. Example with a 1080 x 1920
		// screen: widthSize is 360, and the panel height is 1920/5 - 20 - 1920/20 = 268. The top
		// row is then 268 / 3 * 2 = 178 after integer division.
		int widthSize = dm.widthPixels / horizontalSize;
		int height = dm.heightPixels / 5 - 20 - dm.heightPixels / 20;

		LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(width, height);
		LinearLayout layoutMid = new LinearLayout(mContext);
		layoutMid.setLayoutParams(midParams);
		layoutMid.setOrientation(LinearLayout.VERTICAL);
		layoutMid.setBackgroundResource(R.color.white5);
		layoutMid.setGravity(Gravity.CENTER_HORIZONTAL);

		// 布局分为上下
		LinearLayout.LayoutParams horiParams = new LinearLayout.LayoutParams(width, height / 3 * 2);
		LinearLayout layoutHorilayout = new LinearLayout(mContext);
		layoutHorilayout.setLayoutParams(horiParams);
		layoutHorilayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView mTvLeft = new TextView(mContext);
		mTvLeft.setPadding(40, 0, 0, 0);
		// The label takes half the screen width and widthSize / 2 in height, which is 180 px on a
		// 1080-wide screen. The amount view fills the remaining width.
		mTvLeft.setLayoutParams(new ViewGroup.LayoutParams(width / 2, widthSize / 2));
		mTvLeft.setText("结余营业收入(元)");
		mTvLeft.setTextSize(16);
		mTvLeft.setTextColor(mContext.getResources().getColor(R.color.textcolor_black_light));
		mTvLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		mTvRight = new TextView(mContext);
		mTvRight.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widthSize / 2));
		mTvRight.setSingleLine(true);
		mTvRight.setPadding(0, 8, 40, 0);
		mTvRight.setTextSize(23);
		mTvRight.setTextColor(mContext.getResources().getColor(R.color.textcolor_black_light));
		mTvRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// Shows 0.00 until the first TOTALAMOUNT update.
		mTvRight.setText("0.00");
		mTvRight.scrollTo(0, 0);
		layoutHorilayout.addView(mTvLeft);
		layoutHorilayout.addView(mTvRight);

		// 底部的提示行
		TextView mTvRedmin = new TextView(mContext);
		mTvRedmin.setText("请在收款后,30天内转出营业收入");
		mTvRedmin.setTextSize(15);
		mTvRedmin.setTextColor(mContext.getResources().getColor(R.color.middle_text_color));
		mTvRedmin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		layoutMid.addView(layoutHorilayout);
		layoutMid.addView(mTvRedmin);
		// Appends the panel to the caller's layout, so calling again adds a second panel.
		layout.addView(layoutMid);
	}
}
