package com.vallanor.impay.utils;

import com.vallanor.impay.activity.AlipayQueryOrderActivity;
import com.vallanor.impay.activity.AlipayRechargeActivity;
import com.vallanor.impay.activity.BalanceEnquiryActivity;
import com.vallanor.impay.activity.CreditCardCertListActivity;
import com.vallanor.impay.activity.CreditCardListActivity;
import com.vallanor.impay.activity.FacePay;
import com.vallanor.impay.activity.FillUserInfoActivity;
import com.vallanor.impay.activity.MobileRechargeActivity;
import com.vallanor.impay.activity.PublicUtilityPayActivity;
import com.vallanor.impay.activity.RecvBankListActivity;
import com.vallanor.impay.activity.TransferAmountActivity;
import com.vallanor.impay.scan.ScanActivity;

import java.util.HashMap;

public class IconNativeMap {
	/**
	 * Keys are exact and case-sensitive; the values are the classes CommonUtil compares by
	 * identity.
	 */
	private static HashMap<String, Class> iconNativieMap;
	static{
		// Always true here, since nothing assigns the field before this static block runs.
		if(iconNativieMap==null){
			iconNativieMap=new HashMap<String, Class>();
		}
		iconNativieMap.put("CreditCardPayment", CreditCardListActivity.class);
		iconNativieMap.put("BalanceInquiry", BalanceEnquiryActivity.class);
		iconNativieMap.put("TransferMoney", TransferAmountActivity.class);
		iconNativieMap.put("PhoneRecharge", MobileRechargeActivity.class);
		iconNativieMap.put("AlipayRecharge", AlipayRechargeActivity.class);
		iconNativieMap.put("AlipayOrder", AlipayQueryOrderActivity.class);
		iconNativieMap.put("PublicPay", PublicUtilityPayActivity.class);
		iconNativieMap.put("FacePay", FacePay.class);
		iconNativieMap.put("ScanPay", ScanActivity.class);
		iconNativieMap.put("CreditCardCert", CreditCardCertListActivity.class);
		iconNativieMap.put("ShiMingRenZheng", FillUserInfoActivity.class);
		iconNativieMap.put("TiKuanZhangHu", RecvBankListActivity.class);

	}
	
	/**
	 * Returns null for an unknown key, which is why CommonUtil calls contains first.
	 */
	public static Class getActivity(String str){
		return iconNativieMap.get(str);
	}
	public static boolean contains(String str){
		return iconNativieMap.containsKey(str);
	}
}
