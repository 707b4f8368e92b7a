/*
 * Shows one page of at most SIZE names from a larger list, each drawn as the drawable with that
 * name in an item_menu cell.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallanor.impay.ui.jfpal_normal.R;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends BaseAdapter {

	private Context context;
	private List<String> lstDate;
	/**
	 * Number of items per page.
	 */
	public static final int SIZE = 9;

	public DateAdapter(Context context, List<String> lstdates, int currentIndex) {
		this.context = context;
		lstDate = new ArrayList<String>();
		// Page currentIndex covers indices currentIndex*9 up to but not including
		// currentIndex*9+9; e.g. page 2 of 20 names copies only indices 18 and 19, and a page past
		// the end is empty.
		int start = currentIndex * SIZE;
		int end = start + SIZE;
		for (int i = start; i < lstdates.size() && i < end; i++) {
			lstDate.add(lstdates.get(i));
		}
	}

	@Override
	public int getCount() {
		return lstDate.size();
	}

	@Override
	public Object getItem(int position) {
		return lstDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String bankName = lstDate.get(position);
		// A new row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
		ImageView btn = null;
		// Each string is used as a drawable name; getIdentifier returns 0 when no drawable has
		// that name.
		int resId = context.getResources().getIdentifier(bankName, "drawable", context.getPackageName());
		btn = (ImageView) convertView.findViewById(R.id.imageBtn);
		btn.setBackgroundResource(resId);// 设置图片
		return convertView;
	}
}
