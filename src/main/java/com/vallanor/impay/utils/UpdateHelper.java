/*
 * Reacts to an update check result by showing a toast or an update dialog. upDateClient copies the
 * result into fields and switches on its status. showUpdateDialog builds the dialog, and its
 * confirm handler reads the stored status again when the user clicks.
 */
package com.vallanor.impay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.vallanor.impay.activity.LoginActivity;
import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.jfpal_normal.R;

/**
 * 
 * @Title:UpdateHelper
 * @Description:处理检查更新的工具类
 */
public class UpdateHelper {	
	private String version ="";
	private String updateUrl = "";
	private String updateInfo = "";
	/**
	 * Read again inside the confirm listener, so a later upDateClient call before the click
	 * changes whether the main menu closes.
	 */
	private int updataStatus = -2;
	private AlertDialog.Builder builder;
	public void upDateClient(final Context context,UpdateInfo updateInfo) {
		if (updateInfo != null) {
			version = updateInfo.getVersion();
			updateUrl = updateInfo.getDownload_link();
			this.updateInfo = updateInfo.getMessage();
			updataStatus = updateInfo.getUpdate_status();
			switch (updataStatus) {
			// Statuses -1 and 0 only show the up-to-date toast; unknown statuses do nothing.
			case -1:
			case 0:
				Toast.makeText(context, context.getResources().getString(R.string.text_more_update_version_info),
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				// Status 1 shows the same optional dialog as status 2, except on the login screen.
				if (!(context instanceof LoginActivity)) {
					showUpdateDialog(context, false, version, updateUrl, this.updateInfo);
				}
				break;

			case 2:// 可选更新
				showUpdateDialog(context,false, version,updateUrl,this.updateInfo);
				break;

			// Only status 3 makes the dialog forced: it cannot be cancelled and has no cancel
			// button.
			case 3:// 强制更新
				showUpdateDialog(context,true, version,updateUrl,this.updateInfo);
				break;
			default:
				break;
			}
		}
	}

	private void showUpdateDialog(final Context context,boolean isMustUpdate, String version,final String updateUrl,String updateInfo) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle("提示信息");
		builder.setMessage("检查到新版本:V" + version + "\n" + updateInfo + "\n\n是否立即更新？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Uri uri = Uri.parse(updateUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Opens the download link in whatever app handles ACTION_VIEW for that URI.
				context.startActivity(intent);
				// The main menu closes only on a forced update; any other host activity always
				// closes. The context must be an Activity for the cast.
				if (context instanceof MainMenuActivity) {// 主界面时的强制更新
					if (3 == updataStatus) {
						((Activity) context).finish();
					}
				} else {
					((Activity) context).finish();
				}
			}
		});
		builder.setCancelable(true);
		if (isMustUpdate) {
			// Overrides the earlier setCancelable(true), so back presses and outside taps cannot
			// dismiss a forced update.
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
		}
		builder.show();
	}
}
