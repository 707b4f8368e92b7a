package com.vallanor.impay.activity;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.xml.IpayXMLData;

public class PassWordManagerActivity extends BaseActivity {
	@Override
	protected void handleResult(IpayXMLData xmlData) {
	}

	public static class PassWordManagerInfo {
		private int imgIcon;
		private String strTitle;

		public int getImgIcon() {
			return imgIcon;
		}

		public String getStrTitle() {
			return strTitle;
		}
	}
}
