/*
 * Reads the "authFlag" string from the private "SETTINGINFOS" preferences and turns it into
 * real-name verification answers: two boolean checks, a status remark, and navigation to the next
 * screen. Each method reads the flag afresh, with "0" as the default, so the class holds no state
 * and no call order is needed. showRealNameAuthDialog ties into certificationStep: its confirm
 * button calls certificationStep, which picks an upload screen, a status screen or a
 * customer-service dialog from the flag.
 */
package com.vallanor.impay.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.vallanor.impay.activity.RealNameAuthStatusActivity;
import com.vallanor.impay.activity.UploadIDActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.jfpal_normal.R;

public class AuthFlagUtil {

	/**
	 * Returns true only for flags "3" and "D"; the default "0" and every other value give false.
	 */
	public static boolean isPass111( Context context ) {
		boolean res = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		String authFlag = "";
		// SharedPreferences.getString throws ClassCastException if the key holds a non-string
		// value; the catch leaves authFlag as "", which matches no case below.
		try {
			authFlag = sharedPreferences.getString("authFlag", "0");
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if (authFlag.equals("3") || authFlag.equals("D")){
			res = true;
		}
		return res;
	}


	/**
	 * True only when the flag is exactly "B"; putting the literal first means a null flag gives
	 * false rather than an exception.
	 */
	public static boolean isBackUser( Context context ) {
		boolean res = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		String authFlag = "";
		try {
			authFlag = sharedPreferences.getString("authFlag", "0");
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if ("B".equals(authFlag)) {
			return true;
		}

		return res;
	}

	/**
	 * Flags "0" and "1" share one prompt, and "4", "7" and "C" share one failure text; a flag with
	 * no branch here, such as "B", returns the empty string.
	 */
	public static String getStatus( Context context ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);

		String authFlag = "";
		String remark = "";

		try {
			authFlag = sharedPreferences.getString("authFlag", "0");
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if ( authFlag.equals("0") ) {
			remark = "请完成实名认证";
		} else if ( authFlag.equals("1") ) {
			remark = "请完成实名认证";
		} else if ( authFlag.equals("2") || authFlag.equals("5") || authFlag.equals("6") ) {
			remark = "正在认证...";
		} else if ( authFlag.equals("3")  || authFlag.equals("8") ) {
			remark = "认证通过";
		} else if ( authFlag.equals("4") || authFlag.equals("7") ) {
			remark = "认证失败";
		} else if ( authFlag.equals("C") ) {
			remark = "认证失败";
		} else if ( authFlag.equals("D") ) {
			remark = "信用卡认证通过";
		} else if ( authFlag.equals("E") ) {
			remark = "信用卡认证失败";
		}

		return  remark;
	}

	/**
	 * Flags "0" and "1" open UploadIDActivity, most other known flags open
	 * RealNameAuthStatusActivity, and "B" shows a dialog; any unlisted flag does nothing.
	 */
	public static void certificationStep( final Activity activity ) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);

		String authFlag = "";
		try {
			authFlag = sharedPreferences.getString("authFlag", "0");
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		if ( authFlag.equals("0") ) {
			Intent itUploadID = new Intent(activity, UploadIDActivity.class);
			activity.startActivity(itUploadID);
		} else if ( authFlag.equals("1") ) {
			Intent itUploadID = new Intent(activity, UploadIDActivity.class);
			activity.startActivity(itUploadID);
		} else if ( authFlag.equals("4") ||authFlag.equals("E") ) {
			Intent it = new Intent(activity, RealNameAuthStatusActivity.class);
			it.putExtra("authFlag", authFlag);
			activity.startActivity(it);
		} else if ( authFlag.equals("2") || authFlag.equals("3")
				|| authFlag.equals("5") || authFlag.equals("6")
				|| authFlag.equals("7")||authFlag.equals("8")
				|| authFlag.equals("C")||authFlag.equals("D")) {
			Intent it = new Intent(activity, RealNameAuthStatusActivity.class);
			it.putExtra("authFlag", authFlag);
			activity.startActivity(it);
		} else if (authFlag.equals ( "B" ) ) {
			new AlertDialog.Builder( activity )
					.setTitle( R.string.app_name )
					.setIcon( R.drawable.icon )
					.setMessage( "您的账户存在安全风险，暂时无法使用。请咨询客服。" )
					.setNegativeButton( R.string.button_cancel, null )
					.setPositiveButton( "拨打客服电话",
							new DialogInterface.OnClickListener() {
								@SuppressLint("InlinedApi")
								public void onClick( DialogInterface dialog,
										int whichButton ) {
									// ACTION_DIAL only opens the dialer with the number filled in,
									// and the calling activity is then finished.
									Uri uri = Uri.parse("tel:" + Constants.SERVICE_TEL);
									Intent intent = new Intent(Intent.ACTION_DIAL, uri);
									activity.startActivity(intent);
									activity.finish();
								}
							} ).show();
		}
	}

	/**
	 * The dialog cannot be dismissed by back or outside touch, so the user must pick a button;
	 * cancel has an empty listener and only closes it.
	 */
	public static void showRealNameAuthDialog( final Activity activity, String message ) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.button_lijirenzheng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						certificationStep(activity);
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}
}
