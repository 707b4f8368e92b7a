/*
 * Shows the WeChat QR payment tutorial image scaled to the screen width. onCreate registers the
 * activity and finds the image view, onResume decodes and sizes the bitmap, and onDestroy recycles
 * it.
 */
package com.vallanor.impay.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.AndroidUtil;
import com.vallanor.impay.xml.IpayXMLData;

/**
* @ClassName: WeChatScanPayHelpActivity
* @Function: 微信二维码支付新手教程
*/
public class WeChatScanPayHelpActivity extends BaseActivity{
	
private ImageView wxhelpImg;
private Bitmap helpbmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_scan_pay_help);
		
		((JfpalApplication)getApplication()).addClass(getClass());

		initTitle("新手教程");
		initNetwork();
		initView();
	}

	
	private void initView() {

		wxhelpImg = (ImageView) findViewById(R.id.wxhelpImg);
	
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// The bitmap is decoded again on every resume, not only once at creation.
		helpbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.wx_help);
		int screenWidth = AndroidUtil.getDisplayMetrics(this).widthPixels;
		int screenHeight = AndroidUtil.getDisplayMetrics(this).heightPixels;
		// 按屏幕宽度等比缩放教程图
		wxhelpImg.getLayoutParams().width = screenWidth;
		// Height keeps the bitmap's aspect ratio: a 720x1280 bitmap on a 1080-pixel-wide screen
		// gets a height of 1280*1080/720 = 1920. Multiplying before dividing keeps integer
		// precision.
		wxhelpImg.getLayoutParams().height = helpbmp.getHeight()*screenWidth/helpbmp.getWidth();
		wxhelpImg.setImageBitmap(helpbmp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before any resume has decoded the bitmap.
		if(helpbmp !=null) helpbmp.recycle();
	}

	@Override
	protected void handleResult(IpayXMLData ipayXMLData) {
	}

}
