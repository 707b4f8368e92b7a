/*
 * Shows a VIP rebate breakdown built from the amount and rate in the intent, then places an order
 * with the server and passes the reply to the payment confirm screen. init parses the extras and
 * fills the three balances. The button calls getRequestOrder, which posts a RequestOrder and, on
 * success, starts CommonPayConfirmActivity for a result. onActivityResult sets a refresh flag in
 * the shared settings and closes this screen on the result codes it checks.
 */
package com.vallanor.impay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.baseactivity.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.MoneyEncoder;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class VIPMoneyBackActivity extends BaseActivity implements OnClickListener {
	private SharedPreferences mSettings;

	private TextView mBalance1;
	private TextView mBalance2;
	private TextView mBalance3;
	private double money;
	private double reimburseScale;
	private String cardNum="";
	/**
	 * Request code passed when starting the confirm screen; onActivityResult matches it together
	 * with result 129.
	 */
	public static final int VIPMONEYBACK=0x527;//跳转支付确认页面的请求码
	public void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vipmoneyback);
		// getRequestOrder and onActivityResult both read these settings.
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		init();
	}
	private void init() {
		mBalance1 = (TextView) findViewById(R.id.vip_moneyback_tv_balance1);
		mBalance2 = (TextView) findViewById(R.id.vip_moneyback_tv_balance2);
		mBalance3 = (TextView) findViewById(R.id.vip_moneyback_tv_balance3);

		findViewById(R.id.vip_btn_moneybackForJF)
				.setOnClickListener(this);
		// The extras "money" and "reimburseScale" must be present as numeric strings, or parsing
		// throws while the screen opens.
		money = Double.parseDouble(getIntent().getStringExtra("money"));
		reimburseScale = Double.parseDouble(getIntent().getStringExtra("reimburseScale"));
		cardNum = getIntent().getStringExtra("cardNum");
		// Subtracts the rebate after it has been floored, so this figure agrees with balance3 as
		// shown: money 100 and scale 0.015 give a rebate of 1.50 and a remainder of 98.50.
		mBalance1.setText(moneyToFormat(money-Double.parseDouble(moneyToFormat(money*reimburseScale))));
		mBalance2.setText(moneyToFormat(money));
		mBalance3.setText(moneyToFormat(money*reimburseScale));
	}

	/**
	 * Formats to exactly two decimals with at least one integer digit and no grouping. FLOOR cuts
	 * instead of rounding, so 1.239 becomes 1.23 and -1.231 becomes -1.24.
	 */
	private String moneyToFormat(double money){
		DecimalFormat formater = new DecimalFormat("######0.00");
		formater.setMaximumFractionDigits(2);
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		return formater.format(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_btn_moneybackForJF: {
			getRequestOrder();
			break;
		}
		}
	}

	private void getRequestOrder() {
		JMap request = new JMap();
		request.putValues("application", "RequestOrder");
		request.putValues("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		request.putValues("merchantId", "0012000001");
		request.putValues("productId", "0000000000");
		// The raw double string is passed to MoneyEncoder, so 100 is sent as "100.0" before
		// encoding.
		request.putValues("orderAmt", MoneyEncoder.encodeToPost(money+""));
		request.putValues("orderDesc", cardNum);
		request.putValues("payTool", "03");
		request.putValues("orderRemark", "");

		showLoadDialog(R.string.msg_wait_to_load, true);

		JFRequest.post(this, request.list, new ResListener() {

			@Override
			public void onSucceed(IpayXMLData ipayXMLData) {
				// The dialog is dismissed on both outcomes, so any new reply path also needs
				// cancleLoadDialog.
				cancleLoadDialog();
				PayInfo info = new PayInfo();
				info.setDoAction("JFPalCarPayment");
				info.setPayTool("03");
				info.setIMEI(mSettings.getString("imei", ""));
				info.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
				info.setOrderId(ipayXMLData.getOrderId());
				info.setRealAmt(ipayXMLData.getRealAmt());
				info.setMerchantName(ipayXMLData.getRealName());
				info.setOrderRemarkHash(ipayXMLData.getOrderRemarkHash());
				info.setTransactAmount(money+"");// 设置交易金额

				// These merchant and product ids repeat the ones sent in the request and must be
				// changed together.
				info.setMerchantId("0012000001");
				info.setProductId("0000000000");
				info.setOrderDesc(cardNum+"");
				Intent intent = new Intent(VIPMoneyBackActivity.this,
						CommonPayConfirmActivity.class);
				intent.putExtra("payInfo", info);
				startActivityForResult(intent,VIPMONEYBACK);
			}

			@Override
			public void onError(String code, String msg) {
				cancleLoadDialog();
				Toast.makeText(VIPMoneyBackActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 131 finishes the screen whatever the request code was; result 129 does so only
		// for the confirm screen's request.
		if ((requestCode == VIPMONEYBACK && resultCode == 129)
				|| resultCode == 131) {
			// commit writes the needFlush flag synchronously, so it is stored before finish runs.
			mSettings.edit().putBoolean("needFlush", true).commit();
			finish();
		}
	}

}
