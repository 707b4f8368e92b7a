/*
 * Shows a WeChat payment QR code with its expiry time and lets the user save it, share it or open
 * a help screen. initData splits the "imgUrl" extra into an image address and an expiry, formats
 * the expiry into the hint and loads the image through the shared ImageLoader. save and share both
 * render the image view to a bitmap and store it through ImageUtils. share then passes the stored
 * path to the static share helper, which opens a system chooser.
 */
package com.vallanor.impay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.utils.StrUtil;
import com.vallanor.impay.utils.ToolImage;
import com.vallanor.impay.xml.IpayXMLData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 二维码展示（微信版本）
 * @ClassName: WeChatScanPayActivity
 */
public class WeChatScanPayActivity extends BaseActivity implements OnClickListener {

	private TextView wxhintTv;
	private ImageView wxcodeImg;
	private Button wxshareBtn;
	private Button wxsaveBtn;
	private ImageButton wxhelpBtn;
	private ImageLoader universalimageloader;
	private String imageUrl = null;
	private String timeOut = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_scan_pay);

		((JfpalApplication) getApplication()).addClass(getClass());
		initTitle("微信二维码");
		initNetwork();
		// initView must run before initData, which writes into the hint text and the image view.
		initView();
		initData();
	}

	private void initData() {
		// 格式为 "二维码地址|失效时间"
		String imgUrlAndTimeOut = getIntent().getStringExtra("imgUrl");
		if (imgUrlAndTimeOut.contains("|")) {
			// The bracket form is needed because a bare | in a regex means alternation. If the
			// extra has no |, both fields stay null and the fallback texts are shown.
			imageUrl = imgUrlAndTimeOut.split("[|]")[0];
			timeOut = imgUrlAndTimeOut.split("[|]")[1];
		}
		
		if(!TextUtils.isEmpty(timeOut)){
			String regex= "(\\d{2})(\\d{2})";    
			// Each run of four digits gets colons, so an expiry of 235959 becomes 23:59:59: the
			// first four digits turn into "23:59:", and the last two have no match and are kept.
			timeOut = timeOut.replaceAll(regex, "$1:$2:");
			
            	wxhintTv.setText("此订单将在"+timeOut+"失效,请尽快完成支付！");
       
		}else{
			wxhintTv.setText("此订单将在---失效,请尽快完成支付！");
		}
		
		
		if(!TextUtils.isEmpty(imageUrl)){
			universalimageloader = ToolImage.getImageLoader();
			// The default QR drawable fills all three image option slots.
			universalimageloader.displayImage(imageUrl, wxcodeImg,
					ToolImage.getFadeOptions(R.drawable.wxqrdefault, R.drawable.wxqrdefault, R.drawable.wxqrdefault));
		}else{
			wxcodeImg.setBackgroundResource(R.drawable.wxqrdefault);
			// With no image address, this message replaces the expiry hint set above.
			wxhintTv.setText("订单生成失败");
		}
		
	}

	private void initView() {

		wxcodeImg = (ImageView) findViewById(R.id.wxcodeImg);
		wxhintTv = (TextView) findViewById(R.id.wxhintTv);
		wxshareBtn = (Button) findViewById(R.id.wxshareBtn);
		wxsaveBtn = (Button) findViewById(R.id.wxsaveBtn);
		wxhelpBtn = (ImageButton) findViewById(R.id.wxhelpBtn);

		wxshareBtn.setOnClickListener(this);
		wxsaveBtn.setOnClickListener(this);
		wxhelpBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wxshareBtn:
			share();
			break;

		case R.id.wxsaveBtn:
			save();
			break;

		case R.id.wxhelpBtn: {
			Intent it = new Intent(WeChatScanPayActivity.this,
					WeChatScanPayHelpActivity.class);
			startActivity(it);
			break;
		}

		}
	}

	private void share() {
		 Bitmap bitmap = ImageUtils.convertMeasureBitmap(wxcodeImg);
		 // The chooser opens only from the save callback, once a stored file path exists.
		 imgpath = ImageUtils.saveImage(WeChatScanPayActivity.this, bitmap, new ImageUtils.OnScanResultListener() {
				
				@Override
				public void onSuccess(String sdpath, Uri uri) {
					Log.e("sdpath", "sdpath: "+sdpath);
					
					share(WeChatScanPayActivity.this,"微信二维码分享","微信二维码分享",sdpath);
				}
			});
	}
	private void save() {
		Bitmap bitmap = ImageUtils.convertMeasureBitmap(wxcodeImg);
		imgpath = ImageUtils.saveImage(WeChatScanPayActivity.this, bitmap,
				new ImageUtils.OnScanResultListener() {
			
			@Override
			public void onSuccess(String sdpath, Uri uri) {
				Toast.makeText(WeChatScanPayActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void handleResult(IpayXMLData ipayXMLData) {

	}
	
	
	/**
	 * Holds the Uri returned by saveImage for the most recent save or share.
	 */
	Uri imgpath;

	   public static void share(Context context, String title, String subject,
	            Uri imgPath) {
	         if (StrUtil.isEmpty(title) || StrUtil.isEmpty(subject)) {
	            return;
	         }
	         Intent intent = new Intent(Intent.ACTION_SEND);
	         intent.setType("text/plain");
	         intent.putExtra(Intent.EXTRA_SUBJECT, title);
	         intent.putExtra(Intent.EXTRA_TEXT, subject);
	         // This second setType replaces text/plain, so the intent goes out as image/jpg with
	         // the text extras still attached.
	         intent.setType("image/jpg");
	         intent.putExtra(Intent.EXTRA_STREAM, imgPath);
	         // NEW_TASK lets the helper start the chooser from any Context, not only from an
	         // Activity.
	         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         context.startActivity(Intent.createChooser(intent, title));
	      }
	   
	   
	    public static void share(final Context context, String title,
	            String subject, String photoPath) {
	        if (StrUtil.isEmpty(photoPath)) {
	            return;
	        }

	        Intent intent = new Intent(Intent.ACTION_SEND);

	        if (photoPath != null && !StrUtil.isEmpty(photoPath)) {
	            File file = new File(photoPath);
	            // The image is attached only when the path names an existing regular file;
	            // otherwise the chooser opens with no stream and no type.
	            if (file != null && file.exists() && file.isFile()) {
	                intent.setType("image/*");
	                Uri u = Uri.fromFile(file);
	                intent.putExtra(Intent.EXTRA_STREAM, u);
	            }
	        }
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(Intent.createChooser(intent, title));
	    }


}
