/*
 * Backs a list of credit cards, one row per card, in the list_item_credit_card layout. addAll
 * replaces the contents, addOne inserts at the front, and removeOne deletes by index or by card
 * index; each change calls notifyDataSetChanged. getView reuses rows through a ViewHolder stored
 * in the tag. setDataToView shows the bank name, holder name, masked number and logo, and adds a
 * badge only for cards that came from authentication.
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

import com.vallanor.impay.data.CreditCardList3;
import com.vallanor.impay.ui.jfpal_normal.R;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class CreditCardListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter; addAll copies the caller's elements in rather than keeping that list.
	 */
	private ArrayList<CreditCardList3> mList;// 数据

	public CreditCardListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CreditCardList3>();
	}

	/**
	 * 添加一组数据
	 * 
	 * @param infoList
	 */
	public void addAll(ArrayList<CreditCardList3> infoList) {
		// A null list is ignored; an empty list clears every row.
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
	public void addOne(CreditCardList3 cardInfo) {
		if (null != cardInfo) {
			// The new card goes first, and existing rows shift down by one.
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
		// Positions outside 0..size-1 are ignored.
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/** 删除一条，通过idx */
	public void removeOne(String cardIdx) {
		if (!TextUtils.isEmpty(cardIdx)) {
			// Matches on getCardIdx and removes only the first match; later duplicates stay.
			for (int i = 0; i < mList.size(); i++) {
				if (TextUtils.equals(mList.get(i).getCardIdx(), cardIdx)) {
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
	public CreditCardList3 getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated; a recycled one reuses the holder in its tag.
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
		CreditCardList3 cardInfo = mList.get(position);
		viewHolder.cardBankName.setText(cardInfo.getBankName());
		viewHolder.cardUserName.setText(cardInfo.getName());
		String accountNo = cardInfo.getAccountNo();
		// Shows only the last four characters, e.g. "4392250012345678" gives "**** **** ****
		// 5678".
		viewHolder.cardNum.setText("**** **** **** " + accountNo.substring(accountNo.length() - 4, accountNo.length()));
		if (!StringUtils.isBlank(cardInfo.getBankId())) {
			// Looks up drawable "bank_" plus the bank id; a 0 result (no such drawable) falls back
			// to bank_000.
			int resId = mContext.getResources().getIdentifier("bank_" + cardInfo.getBankId(), "drawable", mContext.getPackageName());
			if (resId == 0) {
				resId = mContext.getResources().getIdentifier("bank_000", "drawable", mContext.getPackageName());
			}
			viewHolder.cardImg.setImageResource(resId);
		} else {
			viewHolder.cardImg.setImageDrawable(null);
		}
		// Only a source of exactly "auth" gets the badge; the else branch clears the right
		// drawable so a recycled row drops a badge from an earlier card.
		if (TextUtils.equals("auth", cardInfo.getCardSource())) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.creditcrad_state_ok);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.cardBankName.setCompoundDrawables(null, null, drawable, null);
		} else {
			viewHolder.cardBankName.setCompoundDrawables(null, null, null, null);
		}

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
