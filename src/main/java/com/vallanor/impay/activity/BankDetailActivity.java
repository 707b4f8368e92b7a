package com.vallanor.impay.activity;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.IpayXMLData;

public class BankDetailActivity extends BaseActivity {
	@Override
	protected void handleResult(IpayXMLData xmlData) {
	}
}
