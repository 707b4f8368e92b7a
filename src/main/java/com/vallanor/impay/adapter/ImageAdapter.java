/*
 * Feeds a looping carousel of banner images. getCount reports Integer.MAX_VALUE and each position
 * wraps onto the ids array by modulo, so scrolling appears endless. Clicking a banner opens a
 * target chosen by its index: the first two open web pages with the phone number from preferences
 * appended, and the third opens entry 9 of the finance icon list. The context must be a
 * MainMenuActivity, because the constructor reads its settings.
 */
package com.vallanor.impay.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.WebViewActivity;
import com.vallanor.impay.activity.WebViewSuspensionBarActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.CommonUtil;
import com.vallanor.impay.utils.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.text.MessageFormat;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private int[] ids;
	private Context mContext;
	private LayoutInflater mInflater;
	private SharedPreferences mSettings;

	public ImageAdapter(Context c, int[] data) {
		mContext = c;
		// Casts the context, so any other context type throws ClassCastException here.
		mSettings = ((MainMenuActivity) mContext).mSettings;
		this.ids = data;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The huge count lets the carousel scroll almost without end; getView maps each position
		// back into the ids range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not the image id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.image_item, null);
		// A new holder is made on every call and is not stored in the tag.
		ViewHolder holder = new ViewHolder();
		// e.g. with 3 ids, position 7 maps to 7 % 3 = 1, the second banner.
		final int clickNo = position % ids.length;
		holder.img = (ImageView) convertView.findViewById(R.id.imgView);
		holder.img.setBackgroundResource(ids[clickNo]);
		// Each bind replaces the listener, so a recycled row acts on the banner it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Banner 0 opens the card application page in the suspension-bar web view, with
				// the bound phone number appended, or nothing appended when none is stored.
				if (clickNo == 0) {
					String creditCardUrl = "https://creditcard.bank.example/creditcard/indexActivity.htm?data=YOUR_PARTNER_CODE&jf_phone=";
					String bindPhones = mSettings.getString("BINDPHONENUM", "");
					mContext.startActivity(new Intent(mContext, WebViewSuspensionBarActivity.class).putExtra("webUrl", creditCardUrl + bindPhones).putExtra("title", "信用卡申请"));
				} else if (clickNo == 1) {
					// Banner 1 uses the plain web view with the same phone suffix.
					String creditCardUrl = "https://products.finance.example:8093/products?jf_phone=";
					String bindPhones = mSettings.getString("BINDPHONENUM", "");
					mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("webUrl", creditCardUrl + bindPhones).putExtra("title", "信用卡申请"));
				} else if (clickNo == 2) {
					// Banner 2 parses the cached finance icon JSON into a list and passes entry
					// index 9 to switchType, so that list must hold at least ten entries.
					String loanIcons = CommonUtil.getFinanceIconList(mContext);
					List<IconList> pipeclassList = (List<IconList>) JsonAdapter.getListBean(loanIcons, new TypeToken<List<IconList>>() {
					}.getType());
					CommonUtil.switchType(mContext, pipeclassList.get(9));
				}
				Log.d("click num is--->", "" + clickNo);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public ImageView img;
	}

	private void showContactDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
				.setIcon(R.drawable.icon)
				.setMessage(MessageFormat
						.format(mContext.getResources().getString(
								R.string.text_more_contact_info),
								"www.payservice.example", Constants.SERVICE_TEL))
				.setNegativeButton(R.string.button_cancel, null)
				.setPositiveButton(R.string.button_call,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse(Constants.CONTACT_TEL));
								mContext.startActivity(intent);
							}
						}).show();
	}
}
