package com.vallanor.impay.adapter;

import android.content.Context;
import android.widget.TextView;

import com.vallanor.impay.ui.jfpal_normal.R;

import java.util.List;
import java.util.Map;

/** Member-card record rows: name, date and time, pay type, and the signed amount ("{+x}" income, "{-x}" spending). */
public class VIPPayDetailAdapter extends CommonAdapter<Map<String, Object>> {

	public VIPPayDetailAdapter(Context context, int layoutId, List<Map<String, Object>> datas) {
		super(context, layoutId, datas);
	}

	@Override
	public void convert(ViewHolder holder, Map<String, Object> item) {
		((TextView) holder.getConvertView().findViewById(R.id.tv_vip_trans_name)).setText(String.valueOf(item.get("transName")));
		((TextView) holder.getConvertView().findViewById(R.id.tv_vip_trans_time)).setText(item.get("localDate") + " " + item.get("localTime"));
		((TextView) holder.getConvertView().findViewById(R.id.tv_vip_pay_type)).setText(String.valueOf(item.get("payType")));
		((TextView) holder.getConvertView().findViewById(R.id.tv_vip_amount)).setText(String.valueOf(item.get("amount")).replace("{", "").replace("}", ""));
	}
}
