/*
 * Backs a list of card identification records, one row per record, in the list_item_credit_card
 * layout. Callers replace the contents with addAll, insert at the front with addOne, or delete by
 * index or by id, and each change calls notifyDataSetChanged so the attached list redraws. getView
 * reuses rows through a ViewHolder kept in the view tag. setDataToView fills in the bank name,
 * holder name, masked number and bank logo, plus a state badge drawn to the right of the bank
 * name.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.data.CreditCardIdentificationInfo;
import com.vallanor.impay.ui.jfpal_normal.R;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class CardListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter; addAll copies the caller's elements into it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<CreditCardIdentificationInfo> mList;// 数据

	public CardListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CreditCardIdentificationInfo>();
	}

	/**
	 * 添加一组数据
	 * 
	 * @param infoList
	 */
	public void addAll(ArrayList<CreditCardIdentificationInfo> infoList) {
		// A null list is ignored and leaves the current rows in place; an empty list clears every
		// row.
		if (null != infoList && infoList.size() >= 0) {
			mList.clear();
			mList.addAll(infoList);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加单个，在首部
	 * 
	 * @param cardInfo
	 */
	public void addOne(CreditCardIdentificationInfo cardInfo) {
		if (null != cardInfo) {
			// Index 0 puts the newest card first, and every existing row shifts down by one.
			mList.add(0, cardInfo);
			notifyDataSetChanged();
		}
	}

	/**
	 * 删除一条，通过position（真实的索引）
	 * 
	 * @param position
	 */
	public void removeOne(int position) {
		// Out-of-range positions, including negative ones, are ignored rather than throwing.
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/** 删除一条，通过idx */
	public void removeOne(String cardIdx) {
		if (!TextUtils.isEmpty(cardIdx)) {
			// Only the first record whose id matches is removed; the break leaves any later
			// duplicates in the list.
			for (int i = 0; i < mList.size(); i++) {
				if (TextUtils.equals(mList.get(i).getId(), cardIdx)) {
					mList.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CreditCardIdentificationInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows are inserted or
		// removed above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and given a holder; a recycled row already carries its holder in
		// its tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_credit_card, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setDataToView(viewHolder, position);
		return convertView;
	}

	/**
	 * 将数据设置到View里
	 * 
	 * @param position
	 *            要显示的索引
	 */
	private void setDataToView(ViewHolder viewHolder, int position) {
		CreditCardIdentificationInfo cardInfo = mList.get(position);
		viewHolder.cardBankName.setText(cardInfo.getBankName());
		viewHolder.cardUserName.setText(cardInfo.getRealName());
		String accountNo = cardInfo.getAccountNo();
		// Only the last four characters of the account number are shown, e.g. "6222020200112233"
		// becomes "**** **** **** 2233".
		viewHolder.cardNum.setText("**** **** **** " + accountNo.substring(accountNo.length() - 4, accountNo.length()));
		if (!StringUtils.isBlank(cardInfo.getBankId())) {
			// The logo is looked up by name, e.g. bank id "102" looks for drawable bank_102;
			// getIdentifier returns 0 when no such drawable exists, which falls back to bank_000.
			int resId = mContext.getResources().getIdentifier("bank_" + cardInfo.getBankId(), "drawable", mContext.getPackageName());
			if (resId == 0) {
				resId = mContext.getResources().getIdentifier("bank_000", "drawable", mContext.getPackageName());
			}
			viewHolder.cardImg.setImageResource(resId);
		} else {
			// Clears the image so a recycled row does not keep the previous card's logo.
			viewHolder.cardImg.setImageDrawable(null);
		}
		// S, F and P each pick a badge; any other state, including null, gets the same badge as P.
		if (TextUtils.equals("S", cardInfo.getIdentificationState())) {// 成功
			setRightDrawable(viewHolder, R.drawable.creditcrad_state_s);
		} else if (TextUtils.equals("F", cardInfo.getIdentificationState())) {// 失败
			setRightDrawable(viewHolder, R.drawable.creditcrad_state_f);
		} else if (TextUtils.equals("P", cardInfo.getIdentificationState())) {// 处理中p
			setRightDrawable(viewHolder, R.drawable.creditcrad_state_p);
		} else {// 待认证
			setRightDrawable(viewHolder, R.drawable.creditcrad_state_p);
		}
	}

	/**
	 * 给控件右测方向设置Drawable
	 * 
	 * @param viewHolder
	 * @param rightDrawableId
	 */
	private void setRightDrawable(ViewHolder viewHolder, int rightDrawableId) {
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size before it is attached on the right.
		Drawable drawable = mContext.getResources().getDrawable(rightDrawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.cardBankName.setCompoundDrawables(null, null, drawable, null);
	}

	public class ViewHolder {

		ImageView cardImg;
		TextView cardBankName;
		TextView cardUserName;
		TextView cardNum;

		ViewHolder(View view) {
			cardImg = (ImageView) view.findViewById(R.id.img_bank);
			cardBankName = (TextView) view.findViewById(R.id.tv_bank_name);
			cardUserName = (TextView) view.findViewById(R.id.tv_user_name);
			cardNum = (TextView) view.findViewById(R.id.tv_bank_account);
		}

	}
}
