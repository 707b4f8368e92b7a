/*
 * Base activity that hands creation to subclasses through create, tracks the names of requests
 * still awaited, and wraps a loading dialog and short toasts. onDuang, the request callback, drops
 * the answered name from listReq.
 */
package com.vallanor.impay.ui.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.vallanor.impay.customdialog.Custom9LoadDialogBuilder;
import com.vallanor.impay.volleynetwork.IReqListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements IReqListener {
	// 等待返回的请求名（xxx.Rsp）
	public List<String> listReq = new ArrayList<String>();
	/**
	 * Kept between calls and handed back into Custom9LoadDialogBuilder.show, which returns the
	 * dialog to keep next time.
	 */
	private Custom9LoadDialogBuilder loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create(savedInstanceState);
	}

	public abstract void create(Bundle savedInstanceState);

	@Override
	public void onDuang(String application) {
		listReq.remove(application);
	}

	protected void showLoadDialog(int hintString, boolean cancelable) {
		loadDialog = Custom9LoadDialogBuilder.show(this, loadDialog, getResources().getString(hintString), cancelable);
	}

	protected void cancleLoadDialog() {
		// Null until showLoadDialog has run once.
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	protected void toast(int msgRes) {
		Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
	}
}
