/*
 * Binds password-management menu rows through CommonAdapter. Each row takes its icon and title
 * from a PassWordManagerInfo, and setLine shows separator lines according to the row's place in
 * the list.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.activity.PassWordManagerActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import java.util.List;

public class PwdManagementAdapter extends CommonAdapter<PassWordManagerActivity.PassWordManagerInfo> {
	public PwdManagementAdapter(Context context, int layoutId, List<PassWordManagerActivity.PassWordManagerInfo> datas) {
		super(context, layoutId, datas);
	}

	@Override
	public void convert(ViewHolder holder, PassWordManagerActivity.PassWordManagerInfo t) {
		// Views are looked up on the holder's root view on every bind.
		View bootView = holder.getConvertView();
		setLine(bootView,holder);
		ImageView imgIcon = (ImageView) bootView.findViewById(R.id.iv_pwdmanager_icon);
		imgIcon.setImageResource(t.getImgIcon());
		TextView tvTitle = (TextView) bootView.findViewById(R.id.tv_pwdmanager_title);
		tvTitle.setText(t.getStrTitle());
	}
	/**
	 * The first row shows only the top line, with the middle line invisible but still taking
	 * space; the last row shows the middle and bottom lines; any other row shows only the middle
	 * line. In a one-row list position 0 is checked first, so that row gets the first-row layout.
	 */
	private void setLine(View convertView, ViewHolder holder) {
		View topLine = convertView.findViewById(R.id.view_top_line);
		View midlleLine = convertView.findViewById(R.id.view_content_line);
		View downLine = convertView.findViewById(R.id.view_top_down);
		int position = holder.getPosition();
		if (position == 0) {
			topLine.setVisibility(View.VISIBLE);
			midlleLine.setVisibility(View.INVISIBLE);
			downLine.setVisibility(View.GONE);
		} else if (position == mDatas.size() - 1) {
			topLine.setVisibility(View.GONE);
			midlleLine.setVisibility(View.VISIBLE);
			downLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
			midlleLine.setVisibility(View.VISIBLE);
			downLine.setVisibility(View.GONE);
		}
	}
}
