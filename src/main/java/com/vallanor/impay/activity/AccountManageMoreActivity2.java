package com.vallanor.impay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.AccountUIAmountAnim;
import com.vallanor.impay.ui.AccountUIBottom2;
import com.vallanor.impay.ui.AccountUIMiddle;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.xml.IpayXMLData;

public class AccountManageMoreActivity2 extends Fragment {

	private final Handler mHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == AccountUIMiddle.TOTALAMOUNT) {
				AccountUIMiddle.mHandler.obtainMessage(AccountUIMiddle.TOTALAMOUNT, msg.obj).sendToTarget();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		AccountUIMiddle.createUI(getActivity(), layout);
		int width = getResources().getDisplayMetrics().widthPixels;
		for (AccountUIBottom2 action : AccountUIBottom2.getMainActionList()) {
			layout.addView(AccountUIBottom2.getHorLineLayout(getActivity(), width));
			TextView row = new TextView(getActivity());
			row.setText(action.getActionName());
			row.setTextSize(16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(40, 30, 40, 30);
			row.setCompoundDrawablePadding(30);
			row.setCompoundDrawablesWithIntrinsicBounds(action.getImgIcon(), 0, 0, 0);
			row.setOnClickListener(AccountUIBottom2.getViewOnClickListener(action.getActionName(), getActivity()));
			layout.addView(row);
		}
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		queryBalance();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			queryBalance();
		}
	}

	private void queryBalance() {
		MainMenuActivity activity = (MainMenuActivity) getActivity();
		AccountUIBottom2.init(activity);
		activity.payInfo.setDoAction("JFPalAcctEnquiry");
		activity.AddHashMap("mobileNo", activity.mSettings.getString("BINDPHONENUM", ""));
		activity.AddHashMap("acctType", "00");
		activity.startAction(getString(R.string.msg_wait_to_query_balance), true);
	}

	public void getData(IpayXMLData xmlData) {
		new AccountUIAmountAnim().setBalanceAnim(2, xmlData.getBalanceValue(), mHandler);
	}
}
