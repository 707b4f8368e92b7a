/*
 * Looks up activity classes by string name through a lazily created shared instance. The
 * constructor fills a static map, and getActivityClass and contains read it. Because both lookups
 * are instance methods, the map has always been filled by the time either runs. Some keys name the
 * activity class exactly, but FacePayActivity maps to the FacePay class.
 */
package com.vallanor.impay.utils;

import com.vallanor.impay.activity.AlipayQueryOrderActivity;
import com.vallanor.impay.activity.AlipayRechargeActivity;
import com.vallanor.impay.activity.ChihewanleActivity;
import com.vallanor.impay.activity.FacePay;
import com.vallanor.impay.activity.LocalDealsActivity;
import com.vallanor.impay.activity.MobileRechargeActivity;
import com.vallanor.impay.activity.PublicUtilityPayActivity;
import com.vallanor.impay.activity.QueryOrderActivity;
import com.vallanor.impay.activity.RecvBankListActivity;
import com.vallanor.impay.activity.RedEnvelopActivity;
import com.vallanor.impay.activity.TrainQueryActivity;
import com.vallanor.impay.activity.TransferAmountActivity;
import com.vallanor.impay.activity.VisitTinyShopActivity;
import com.vallanor.impay.activity.WebViewTestActivity;

import java.util.HashMap;

public class IntentHepler {
	/**
	 * Static, so every instance shares the same table; building another instance just puts the
	 * same entries again.
	 */
	private static final HashMap<String, Class> ACTIVITY_CLASS = new HashMap<String, Class>();
	private static IntentHepler instance;

	public IntentHepler() {
		 ACTIVITY_CLASS.put("MobileRechargeActivity",
		 MobileRechargeActivity.class);//手机充值
		 ACTIVITY_CLASS.put("QueryOrderActivity", QueryOrderActivity.class);//查询订单
		 ACTIVITY_CLASS.put("AlipayQueryOrderActivity", AlipayQueryOrderActivity.class);//查询支付宝的订单
		 ACTIVITY_CLASS.put("AlipayRechargeActivity", AlipayRechargeActivity.class);//支付宝充值
		 ACTIVITY_CLASS.put("TrainQueryActivity", TrainQueryActivity.class);//火车票查询
		 ACTIVITY_CLASS.put("VisitTinyShopActivity",VisitTinyShopActivity.class);//访问微商
		 ACTIVITY_CLASS.put("TransferAmountActivity",
		 TransferAmountActivity.class);//转账
		 ACTIVITY_CLASS.put("RecvBankListActivity", RecvBankListActivity.class);//结算账户
		 ACTIVITY_CLASS.put("LocalDealsActivity", LocalDealsActivity.class);
		 ACTIVITY_CLASS.put("ChihewanleActivity", ChihewanleActivity.class);//吃喝玩乐
		 ACTIVITY_CLASS.put("WebViewTestActivity", WebViewTestActivity.class);
		 ACTIVITY_CLASS.put("RedEnvelopActivity", RedEnvelopActivity.class);          //优惠券列表
		 ACTIVITY_CLASS.put("PublicUtilityPayActivity", PublicUtilityPayActivity.class);          //公共事业缴费
		 ACTIVITY_CLASS.put("FacePayActivity", FacePay.class);	
		 
	}

	public static IntentHepler getInstance() {
		// Creates the instance on first use and reuses it after that, so the table is filled at
		// most once through this path.
		instance = instance != null ? instance : new IntentHepler();
		return instance;
	}

	/**
	 * Returns null when the id was never registered.
	 */
	public Class getActivityClass(String id) {
		return ACTIVITY_CLASS.get(id);
	}
	public boolean contains(String id){
		return ACTIVITY_CLASS.containsKey(id);
	}
}
