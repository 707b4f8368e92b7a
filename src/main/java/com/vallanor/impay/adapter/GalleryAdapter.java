/*
 * Supplies image views to a Gallery from file paths. Each bitmap is loaded, given rounded corners
 * and sized in pixels by screen density, with the selected item drawn larger than the rest.
 * setSelectItem records the selected position and redraws only when it changes.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ToolsUtil;

public class GalleryAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first item is drawn as selected until setSelectItem is called.
	 */
	private int selectItem;
	private Context context;
	private String[] imagePaths;

	public GalleryAdapter(Context context, String[] imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;

	}
	@Override
	public int getCount() {
		return imagePaths.length;
	}
	@Override
	public Object getItem(int position) {
		return imagePaths[position];
	}
	@Override
	public long getItemId(int position) {
		// The id comes from the path string's hash, so two equal paths share an id.
		return imagePaths[position].hashCode();
	}

	public void setSelectItem(int selectItem) {
		// Skips the redraw when the selection has not changed.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A new ImageView is built on each call; convertView is not reused.
		ImageView iv = new ImageView(context);
		if (imagePaths.length == 0) {
			iv.setImageResource(R.drawable.user_default_pic);
		} else {
			Bitmap bp=ToolsUtil.getBitmapByPath(imagePaths[position]);
			// A path that yields no bitmap shows the default picture.
			if(bp==null){
				iv.setImageResource(R.drawable.user_default_pic);
			}else{
				iv.setImageBitmap(ToolsUtil.getRoundedCornerBitmap(bp));
			}
			ViewGroup.LayoutParams para;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Selected sizes are 220 px at density 3 or more, 160 above 1.5 and below 3, 110 above
			// 1 up to 1.5, and 80 at 1 or less; unselected items are 30 px smaller in each bucket.
			// E.g. density 2.0 gives 160 when selected and 130 otherwise.
			if (selectItem == position) {
				if (dm.density >= 3) {
					para = new Gallery.LayoutParams(220, 220);
				} else if (1 < dm.density && dm.density <= 1.5) {
					para = new Gallery.LayoutParams(110, 110);
				} else if (dm.density < 3 && dm.density > 1.5) {
					para = new Gallery.LayoutParams(160, 160);
				} else if (dm.density <= 1) {
					para = new Gallery.LayoutParams(80, 80);
				} else {
					para = new Gallery.LayoutParams(160, 160);
				}
			} else {
				if (dm.density >= 3) {
					para = new Gallery.LayoutParams(190, 190);
				} else if (1 < dm.density && dm.density <= 1.5) {
					para = new Gallery.LayoutParams(80, 80);
				} else if (dm.density < 3 && dm.density > 1.5) {
					para = new Gallery.LayoutParams(130, 130);
				} else if (dm.density <= 1) {
					para = new Gallery.LayoutParams(50, 50);
				} else {
					para = new Gallery.LayoutParams(130, 130);
				}
			}
			iv.setLayoutParams(para);
			// FIT_XY stretches the rounded bitmap to fill the square size chosen above.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return iv;
	}
}
