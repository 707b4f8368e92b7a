/*
 * Fills a grid of home menu icons from IconList entries. init must be called with the screen width
 * before the grid draws, because it builds the layout params every cell uses: a quarter of the
 * width wide and a little taller than that. Each icon is either loaded from a URL by the image
 * loader or taken from a local drawable named by the icon path, depending on the cached
 * "whichPath" value.
 */
package com.vallanor.impay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.data.IconList;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ToolImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallanor.impay.utils.ACache;

import java.util.List;

public class HomeIconAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "HomeIconAdapter";
	private List<IconList> iconList;
	private Context context;
	private LayoutInflater inflater;
	private int screenWidth; // 屏幕的宽度
	@SuppressWarnings("unused")
	private int screenHeight; // 屏幕的高度
	/**
	 * Shared by every cell and built by setParams.
	 */
	private AbsListView.LayoutParams paramsLin; // 九宫格条目的布局参数对象
	private DisplayImageOptions dio;
	private ImageLoader imageloader;

	public HomeIconAdapter(Context context, List<IconList> iconList) {
		this.context = context;
		this.iconList = iconList;
		inflater = LayoutInflater.from(context);
		imageloader = ToolImage.initImageLoader(context.getApplicationContext());
		// The launcher icon is used for the loading, empty and failed images.
		dio = ToolImage.getFadeOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
	}

	/**
	 * Must run before the grid lays out, since getView applies the params built here.
	 */
	public void init(int w, int h) {
		setScreenSize(w, h);
		setParams();
	}

	private void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}
	/**
	 * Width is width/4 - 1 and height is width/4 scaled by 10/9 minus 1, using integer division;
	 * e.g. a width of 1080 gives 269 wide and 2700/9 - 1 = 299 tall.
	 */
	private void setParams() {
		 // 设置item的宽度为第一个gridview宽度除于4
		paramsLin = new AbsListView.LayoutParams(screenWidth / 4 - 1,
				screenWidth / 4 * 10 / 9 - 1);
	}

	@Override
	public int getCount() {
		return iconList.size();
	}

	@Override
	public Object getItem(int position) {
		return iconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.home_menu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.home_menu_item_icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.home_menu_item_tv);
			viewHolder.lin = (LinearLayout) convertView
					.findViewById(R.id.home_menu_item_lin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so recycled cells also get the shared size.
		viewHolder.lin.setLayoutParams(paramsLin);
		IconList iconData = iconList.get(position);
		if (iconData != null) {
			viewHolder.title.setText(iconData.getIconName());
			// A cached value of "0" means icon paths are URLs for the image loader; any other
			// value treats the path as a drawable name.
			if (ACache.get(context).getAsString("whichPath").equals("0")) {
				imageloader.displayImage(iconData.getIconPath(), viewHolder.icon, dio);
			} else {
				// getIdentifier returns 0 for a name that matches no drawable.
				int resId = context.getResources().getIdentifier(
						iconData.getIconPath(), "drawable", context.getPackageName());
				viewHolder.icon.setBackgroundResource(resId);
			}
		} else {
			// A null entry gives a blank white cell and clears any image left over from a recycled
			// row.
			viewHolder.title.setText("");
			viewHolder.icon.setBackgroundResource(R.color.WHITE);
			viewHolder.icon.setImageDrawable(null);
		}
		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		TextView title;
		LinearLayout lin;
	}
}
