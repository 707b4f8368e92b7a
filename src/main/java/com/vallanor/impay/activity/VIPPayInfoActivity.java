/*
 * Lists a member's transaction records page by page and opens one record's detail when it is
 * tapped. getJFPalDetail3 posts a GetJFPalDetail3 query with the current offset. setTransactionUI
 * appends the returned records to transactionInfoList, rebuilds listData from all of them and
 * refreshes the adapter. currPage, transactionNum and the load-more footer are shared state: the
 * footer asks for the next page and is removed when the server marks the last page, and onRestart
 * and onResume reset the state before reloading from offset zero.
 */
package com.vallanor.impay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.adapter.VIPPayDetailAdapter;
import com.vallanor.impay.protocol.TransactionListResponse;
import com.vallanor.impay.ui.baseactivity.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.TranscationRecordTool;
import com.vallanor.impay.volleynetwork.JFRequest;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.ResListener;
import com.vallanor.impay.xml.IpayXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * 充值详情
 * @ClassName: VIPPayInfoActivity 
 */
public class VIPPayInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	
	private VIPPayDetailAdapter adapter;
	/**
	 * Display rows rebuilt from transactionInfoList on each reply; row i always comes from record
	 * i.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Raw records from every page loaded so far; they are cleared only in onRestart.
	 */
	private ArrayList<JSONObject> transactionInfoList = new ArrayList<JSONObject>();
	private ListView mVipListPaydetail;// 交易记录列表
	/**
	 * Running total of records over all loaded pages; a total of zero after a reply means there is
	 * nothing to show.
	 */
	private int transactionNum = 0;// 交易纪录数量变量
	/**
	 * Record offset sent to the server, advanced by 10 for each answered page.
	 */
	private int currPage = 0;
	private View footView;
	private SharedPreferences preferences;

	@Override
	public void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vippayinfo);
		preferences = getSharedPreferences(
				"SETTINGINFOS", MODE_PRIVATE);
		init();
	}

	/**
	 * Each resume restarts paging from offset 0; onRestart clears the old records and the count
	 * and puts the load-more footer back first, so page one is not appended twice.
	 */
	protected void onResume() {
		super.onResume();
		currPage = 0;
		getJFPalDetail3();
	};
	
	private void init() {
		mVipListPaydetail = (ListView) findViewById(R.id.vip_list_paydetail);
		adapter = new VIPPayDetailAdapter(VIPPayInfoActivity.this,
				R.layout.item_vippaydetail, listData);
		initFootView();
		// The footer is added before setAdapter, because ListView before API 19 throws if a footer
		// is added after the adapter is set.
		mVipListPaydetail.addFooterView(footView);
		mVipListPaydetail.setAdapter(adapter);
		mVipListPaydetail.setOnItemClickListener(this);
	}
	
	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar,
				null);
		View next_page = footView
				.findViewById(R.id.next_page);
		TextView more_text = (TextView) footView
				.findViewById(R.id.more_text);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));
		next_page.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rows actually change later, in setTransactionUI, when the reply arrives;
				// this notify only redraws the current rows.
				getJFPalDetail3();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * @Function: onItemClick ,点击交易记录item跳转交易详情界面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 把该条交易记录传到交易详情界面
		Intent it = new Intent(VIPPayInfoActivity.this,
				TransactionRecordDetail.class);
		// position maps to the same index in transactionInfoList, because listData is built from
		// it in order.
		it.putExtra("transaction",transactionInfoList.get(position).toString());
		startActivity(it);
	}
	
	private void getJFPalDetail3() {

		JMap jMap = new JMap();
		jMap.putValues("application", "GetJFPalDetail3");
		// Only offset changes between calls; the other fields are fixed query values.
		jMap.putValues("detailSequence", "0");
		jMap.putValues("mobileNo", preferences.getString("BINDPHONENUM", ""));
		jMap.putValues("obj_loading", "0");
		jMap.putValues("offset", currPage + "");
		jMap.putValues("serverCode", "200100");
		showLoadDialog(R.string.msg_wait_to_query_payinfo, true);
		JFRequest.post(this, jMap.list, new ResListener() {

			@Override
			public void onSucceed(IpayXMLData ipayXMLData) {
				cancleLoadDialog();
				setTransactionUI(ipayXMLData.getJSONData());
			}

			@Override
			public void onError(String code, String msg) {
				// The error path only closes the dialog, so after a failed page the list and the
				// offset stay as they were.
				cancleLoadDialog();
			}

		});

	}
	
	/**
	 * 设置交易详情（交易记录）
	 */
	private void setTransactionUI(String resultStr) {
		TransactionListResponse transactionListMessage = new TransactionListResponse();
		try {
			LogUtil.printInfo("resultStr", resultStr);
			// A parse failure is only printed; the code below still reads whatever the response
			// object holds.
			transactionListMessage.parseResponse(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String isLast = transactionListMessage.getIsLast();
		// When the server flags the last page the footer is dropped; onRestart adds it back.
		if (isLast.equals("1")) {
			mVipListPaydetail.removeFooterView(footView);
		}
		transactionNum += transactionListMessage.getTransactionCount();
		// listData is emptied and rebuilt from all accumulated records, so earlier pages stay on
		// screen after each load.
		listData.clear();
		if (transactionNum == 0) {
			toast(R.string.msg_error_no_transaction_record);
		} else {
			// The offset advances whenever the running total is nonzero: a first page of 10
			// records gives transactionNum 10 and moves currPage from 0 to 10 for the next
			// request.
			currPage += 10;
			ArrayList<JSONObject> infos = transactionListMessage
					.getTransactionInfoList();
			transactionInfoList.addAll(infos);
			if(transactionInfoList != null && transactionInfoList.size()>0){
				for (int i = 0; i < transactionInfoList.size(); i++) {
					TranscationRecordTool tool=new TranscationRecordTool();
					JSONObject trans = transactionInfoList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					
					String transName=tool.getSplit(trans.get("transName").toString(), 1);
					String amount=tool.getSplit(trans.get("amount").toString(), 1);
							
					map.put("transName", transName);
					map.put("localDate", tool.getSplit(trans.get("localDate").toString(), 1));
					map.put("localTime", tool.getSplit(trans.get("localTime").toString(), 1));
					map.put("payType", tool.getSplit(trans.get("payType").toString(), 1));
					map.put("payTag", tool.getSplit(trans.get("payTag").toString(), 1));
					
					// Recharge entries, matched by their transaction name, get a plus sign and all
					// others a minus, so an amount of 50 shows as {+50} for a recharge and {-50}
					// otherwise.
					map.put("amount", "会员卡充值".equals(transName)?"{+"+amount+"}":"{-"+amount+"}");
					map.put("localLogNo", tool.getSplit(trans.get("localLogNo").toString(), 1));
					listData.add(map);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestart() {
		// 清空数据重新绑定
		if (transactionInfoList != null) {
			transactionInfoList.clear();
		}
		transactionNum = 0;
		// The last page may already have removed the footer, and this count check keeps it from
		// being added twice.
		if (mVipListPaydetail.getFooterViewsCount() == 0) {
			mVipListPaydetail.addFooterView(footView);
		}
		super.onRestart();
	}
	
	protected void onDestroy() {
		mVipListPaydetail.removeFooterView(footView);
		super.onDestroy();
	}
	
}
