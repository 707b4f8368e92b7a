/*
 * Lets the user scan both sides of an ID card with an external scanner activity, then passes the
 * recognised text and images to the next step. Tapping either image view launches the scanner with
 * a front or back mode. The scanner's reply arrives in onActivityResult, which fills the view,
 * bitmap, byte and text fields for the matching side. The Next button only moves on once both side
 * bitmaps are set, bundling every stored field into the intent.
 */
package com.vallanor.impay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.xml.IpayXMLData;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

/**
 * 实名认证
 * 
 */
public class UploadIDActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivIDFont;
	private ImageView ivIDBack;

	private Bitmap bitmapIDFont;
	private Bitmap bitmapIDBack;

	/**
	 * Both scan launches share this request code, and onActivityResult dispatches on resultCode
	 * alone, never on it.
	 */
	private int EXAMPLE_REQUEST_CODE = 1;

	/**
	 * Set to 0 in onCreate and passed unchanged to the scanner on every launch.
	 */
	private int scanRectOffset;

	/**
	 * Raw rectified-image bytes from the scanner, forwarded as extras to the next screen.
	 */
	private byte[] BytesIDFont;
	private byte[] BytesIDBack;

	/**
	 * Name through ID number come from a front-side scan; authority and validity come from a
	 * back-side scan.
	 */
	private String strName; // 姓名
	private String strSex; // 性别
	private String strNation; // 民族
	private String strDate; // 出生日
	private String strAddress; // 住址
	private String strID; // 身份号码
	private String strAuthority; // 签发机关
	private String strValidity; // 有效期限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_id);
		((JfpalApplication) getApplication()).addClass(getClass());
		initTitle(R.string.title_real_name_auth);
		initNetwork();

		scanRectOffset = 0;
		// 正面
		ivIDFont = (ImageView) findViewById(R.id.iv_id_font);
		// 反面
		ivIDBack = (ImageView) findViewById(R.id.iv_id_back);
		// 下一步
		Button btnNext = (Button) findViewById(R.id.btn_ok);

		ivIDFont.setOnClickListener(this);
		ivIDBack.setOnClickListener(this);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two bitmaps are checked, so the text fields may still be null when the
				// intent is sent.
				if (bitmapIDFont == null && bitmapIDBack == null) {
					toast("请上传身份证正反面！");
				} else if (bitmapIDFont == null) {
					toast("请上传身份证正面！");
				} else if (bitmapIDBack == null) {
					toast("请上传身份证反面！");
				} else {
					Intent intent = new Intent(UploadIDActivity.this,
							FullUserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", strName);
					bundle.putString("sex", strSex);
					bundle.putString("nation", strNation);
					bundle.putString("date", strDate);
					bundle.putString("address", strAddress);
					bundle.putString("id", strID);
					bundle.putString("authority", strAuthority);
					bundle.putString("validity", strValidity);
					intent.putExtras(bundle);
					intent.putExtra("BytesIDFont", BytesIDFont);
					intent.putExtra("BytesIDBack", BytesIDBack);
					// Uses request code 0, so the next screen's result also lands in
					// onActivityResult.
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two image views are registered for this listener; the view that was clicked
		// decides the recognise mode.
		Intent scanIntent = new Intent(UploadIDActivity.this,
				IDCardActivity.class);

		// 竖屏
		scanIntent.putExtra("com.sensetime.card.orientation", 1);

		if (v == ivIDFont) {
			scanIntent.putExtra("com.sensetime.idcard.recognizeMode",
					IDCardRecognizer.Mode.FRONT);
			// The face flag is set only for the front side.
			scanIntent.putExtra("com.sensetime.idcard.face", true);
		} else if (v == ivIDBack) {
			scanIntent
					.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
		}

		// Both the plain and the rectified image are requested, but only the rectified bytes are
		// read back.
		scanIntent.putExtra("com.sensetime.card.image", true);
		scanIntent.putExtra("com.sensetime.card.rectifiedImage", true);

		// 设置扫描提示信息
		scanIntent.putExtra("com.sensetime.card.scanTips",
				"请将身份证与扫描边缘对齐，并保持设备稳定");
		scanIntent.putExtra("com.sensetime.card.backDrawable",
				R.drawable.scan_back);
		scanIntent.putExtra("com.sensetime.card.scanRectOffset", scanRectOffset);

		startActivityForResult(scanIntent, EXAMPLE_REQUEST_CODE);
	}

	/**
	 * 扫描获取结果，保存并显示扫描到的身份证正面和反面图片
	 * 
	 * @param resultCode
	 *            返回的状态码
	 * @param data
	 *            返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 129 result is passed up to the caller and this screen closes; no case in the switch
		// below matches 129.
		if (resultCode == 129) {
			setResult(129);
			finish();
		}

		Bitmap picRes = null;
		switch (resultCode) {
		case 1:
			IDCard idcard = (IDCard) data
					.getParcelableExtra("com.sensetime.card.scanResult");

			byte[] pic = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
			// Without image bytes, picRes stays null, so the view is cleared and Next still
			// reports that side as missing.
			if (pic != null) {
				picRes = BitmapFactory.decodeByteArray(pic, 0, pic.length);
			}

			// 识别失败时，idcard为null
			if (idcard != null) {
				if (idcard.getSide() == IDCard.Side.FRONT) {// 身份证正面
					ivIDFont.setImageBitmap(picRes);
					bitmapIDFont = picRes;
					// 根据身份证上人像的宽度大致换算
					if (picRes != null) {
						int height = picRes.getHeight();
						int width = picRes.getWidth();
						// Integer division gives, for an 800x500 image, x=500, y=71, width=266,
						// height=300.
						Bitmap.createBitmap(picRes, width / 8 * 5, height / 7,
								width / 3, height / 5 * 3);
					}
					
					strName = idcard.getStrName();
					strSex = idcard.getStrSex();
					strNation = idcard.getStrNation();
					strDate = idcard.getStrDate();
					strAddress = idcard.getStrAddress();
					strID = idcard.getStrID();
					// Bytes are kept only once the side is known, so a failed recognition leaves
					// the earlier data in place.
					BytesIDFont = pic;
				} else if (idcard.getSide() == IDCard.Side.BACK) {// 身份证反面
					ivIDBack.setImageBitmap(picRes);
					bitmapIDBack = picRes;
					strAuthority = idcard.getStrAuthority();
					strValidity = idcard.getStrValidity();
					BytesIDBack = pic;
				} else {
					toast("身份证识别结果出现异常");
				}
			} else {
				toast("身份证识别结果出现异常");
			}

		break;
		case 2:
			toast("摄像头不可用，或用户拒绝授权使用");
			break;
		case 3:
			toast("Recognizer无法初始化");
			break;
		}
	}

	/**
	 * This screen makes no network requests of its own, so there is nothing to handle.
	 */
	@Override
	protected void handleResult(IpayXMLData xmlData) {
	}

}
