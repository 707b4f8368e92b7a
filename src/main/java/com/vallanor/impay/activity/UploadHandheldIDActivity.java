/*
 * Collects three images for identity verification and uploads them one after another: the ID
 * card's front and back, which arrive as byte arrays in the launching intent, and a handheld
 * photo, which comes from a liveness-detection screen opened through an example popup. The click
 * listeners save the tapped view's id under "img_flag" in mSettings, and onActivityResult reads it
 * back to decide which image view and bitmap a camera result belongs to. callServer sends the
 * first image, and handleResult uses the count field to send the next one after each "0000"
 * response. After the last upload it starts either a paid urgent-review flow or the merchant
 * qualification screen.
 */
package com.vallanor.impay.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.HandheldIDExamplePop;
import com.vallanor.impay.xml.IpayXMLData;
import com.sensetime.liveness.util.Utils;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The three bitmap fields are filled from different threads and callbacks, and upload is only
 * allowed once all three are non-null.
 */
public class UploadHandheldIDActivity extends BaseActivity {
	private UploadHandheldIDActivity.ViewOnClickListener view_listener = null;
	/**身份证扫面*/
	private ImageView img_identity_profile;
	/**身份证扫面反面*/
	private ImageView img_identity_profile_reverse;
	/**执行照相*/
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_RECHARGE = 2;
	private static final int START_DETECT_REQUEST_CODE = 3;
	/**身份证扫面条和反面共同点击事件的判断条件*/
	private int id=0;
	private Button btn_upload;
	/** 手持照片 */
	private ImageView img_profile;
	private static String IMAGE_FILE_LOCATION1 = null, IMAGE_FILE_LOCATION2 = null,IMAGE_FILE_LOCATION3=null;
	private static Uri imageUri1 = null,imageUri2 = null,imageUri3=null;
	private Bitmap myBitmap1,myBitmap2,myBitmap3;
	private byte[] mContent1,mContent2,mContent3;
	/**
	 * Step counter for the upload chain. callServer resets it to 1, and handleResult moves it to 3
	 * and then 4 as each upload succeeds.
	 */
	private int count = 1;
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	/** 加急认证 */
	private CheckBox cb_urgent;
	/**身份证扫描获取的正面图片信息*/
	private byte[] BytesIDFont;
	/**身份证扫描获取的反面图片信息*/
	private byte[] BytesIDBack;
	/** 展示关于手持示例的弹出窗口 */
	private HandheldIDExamplePop mHandheldIDExamplePop;
	/** 手持示例 */
	private TextView tv_how_take_photo;
	/**
	 * Target width in pixels for the bitmaps decoded for upload in setPic.
	 */
	private int decodeWidth;
	private boolean isLow = false;
	/**
	 * 活体检测结果存储目录
	 */
	public static String storageFolder;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras must be present: decodeByteArray is called on BytesIDFont and BytesIDBack
		// with no null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_handheld_id);
		((JfpalApplication)getApplication()).addClass(getClass());
		storageFolder = Utils.storageFolder;
		initTitle(R.string.title_real_name_auth);
		initNetwork();
		initImgUri();
		view_listener = new UploadHandheldIDActivity.ViewOnClickListener();
		btn_upload = (Button) findViewById(R.id.btn_auth_finish);
		img_profile = (ImageView) findViewById(R.id.img_profile);
		cb_urgent = (CheckBox) findViewById(R.id.cb_btn_auth_urgent);
		btn_upload.setOnClickListener(view_listener);
		img_profile.setOnClickListener(view_listener);
		try {
			// bytesToMegabytes divides in long arithmetic, so the value compared here is already
			// rounded down to whole megabytes.
			double avaibleRAM_MB = bytesToMegabytes(getAvailableMemory());//获取剩余内存
			if (avaibleRAM_MB < 150.0) {
				isLow = true;//剩余内存不足150MB
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		decodeWidth = 640;//固定解码宽度
		LogUtil.printInfo("====decodeWidth====" + decodeWidth);
		Intent intent = getIntent();
		BytesIDFont = intent.getByteArrayExtra("BytesIDFont");
		BytesIDBack = intent.getByteArrayExtra("BytesIDBack");
		myBitmap2 = BitmapFactory.decodeByteArray(BytesIDFont, 0,
				BytesIDFont.length);
		myBitmap3 = BitmapFactory.decodeByteArray(BytesIDBack, 0,
				BytesIDBack.length);
	}

	/**
	 * The final else branch handles both the liveness request (3) and the merchant qualification
	 * request (129), because neither has its own requestCode check.
	 */
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA) {
			try {
				// The id is read from preferences instead of the field, so the right view is
				// chosen even if the activity was recreated while the camera app was open.
				id = mSettings.getInt("img_flag", 0);
				if (id == R.id.img_profile) {
					// Unlike the two ID-card branches, the handheld branch checks a boolean extra
					// on data instead of resultCode. A null data throws here, and the surrounding
					// catch absorbs it.
					if (data.getBooleanExtra("showImg1", false)) {
						setPic(1, img_profile, imageUri1.getPath());// 设置图片
					}
				} else if (id == R.id.Img_identity_profile){
					if (resultCode == RESULT_OK) {
						setPic(2, img_identity_profile, imageUri2.getPath());// 设置图片
					}
				} else if (id == R.id.Img_identity_reverse_profile) {
					if (resultCode == RESULT_OK) {
						setPic(3, img_identity_profile_reverse, imageUri3.getPath());// 设置图片
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_RECHARGE) {
			// Result code 130 from the payment screen records that urgent review was not paid for.
			// Any other result, including cancel, stores true.
			if(resultCode == 130) {
				mSettings.edit().putBoolean("authUrgent", false).commit();
			} else {
				mSettings.edit().putBoolean("authUrgent", true).commit();
			}
			Intent it = new Intent(UploadHandheldIDActivity.this,
					RealNameAuthStatusActivity.class);
			setResult(129);
			startActivity(it);
			finish();
		} else {
			if (resultCode == RESULT_OK) {   //返回成功    
				// startLiveness empties storageFolder before each run, so the first listed file is
				// the image from the latest detection.
				if (Utils.getImageListName(UploadHandheldIDActivity.storageFolder) != null && Utils.getImageListName(UploadHandheldIDActivity.storageFolder).size() > 0) {
					if (Utils.getLoacalBitmap(UploadHandheldIDActivity.storageFolder+Utils.getImageListName(UploadHandheldIDActivity.storageFolder).get(0)) != null) {
						Drawable mDrawable = new BitmapDrawable(Utils.getLoacalBitmap(UploadHandheldIDActivity.storageFolder+Utils.getImageListName(UploadHandheldIDActivity.storageFolder).get(0)));
						myBitmap1 = ((BitmapDrawable) mDrawable).getBitmap();
						img_profile.setImageBitmap(myBitmap1);
						
					}
				}
			} else if (resultCode == 129) {
				setResult(129);
				finish();
			} else if (resultCode != RESULT_CANCELED) {
				Intent it = new Intent(UploadHandheldIDActivity.this,
						RealNameAuthStatusActivity.class);
				setResult(129);
				it.putExtra("authFlag", "2");
				startActivity(it);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ViewOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (v.getId() == R.id.btn_auth_finish) {
				// myBitmap1 is only set after the liveness result or the background decode in
				// setPic, so tapping too early shows the error toast.
				if (myBitmap1 != null && myBitmap2 != null && myBitmap3 != null) {
					callServer();
				} else {
					Toast.makeText(UploadHandheldIDActivity.this, getResources().getString(R.string.msg_error_info_handheld_id), Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId() == R.id.img_profile){
				id=v.getId();
				// Committed at once so onActivityResult can find which view started the capture.
				mSettings.edit().putInt("img_flag", id).commit();
				mHandheldIDExamplePop = new HandheldIDExamplePop(UploadHandheldIDActivity.this, MyOnClickListener);
				mHandheldIDExamplePop.showAtLocation(findViewById(R.id.ll_upload_handheld_id), Gravity.CENTER, 0, 0);
			}else if(v.getId() == R.id.Img_identity_profile){
				id=v.getId();
				mSettings.edit().putInt("img_flag", id).commit();
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the full image to imageUri2 rather than returning it in
				// the result intent, and setPic then reads it from that path.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
				UploadHandheldIDActivity.this.startActivityForResult(
						getImageByCamera, REQUEST_CAMERA);
			}else if(v.getId() == R.id.Img_identity_reverse_profile){
				id=v.getId();
				mSettings.edit().putInt("img_flag", id).commit();
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri3);
				UploadHandheldIDActivity.this.startActivityForResult(
						getImageByCamera, REQUEST_CAMERA);
			}
		}
	}

	/**
	 * Starts the chain with the card front (type "01"). handleResult sends types "02" and "03" and
	 * then moves to the next screen.
	 */
	public void callServer() {
		count = 1;
		payInfo.setDoAction("UserIdentityPicUpload2");
		AddHashMap("imgApplyType","01");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		// The same JPEG bytes are sent Base64-encoded as img, and their digest as imgSign.
		AddHashMap("img", bytesToHexString(getContent(myBitmap2)));
		AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap2)));
		startAction(getResources()
				.getString(R.string.msg_wait_to_load), false);
	}

	protected void handleResult(IpayXMLData xmlData) {
		// Non-"0000" responses do nothing here, which stops the chain at that step.
		if(mEXMLData.getResultValue().equals("0000")){
			if(count==1){
				count=2;
			}
			// This is a plain if, not else-if. After the first success, count goes 1 to 2 and then
			// straight to 3, so the back image (type "02") is sent in the same call. Trace: upload
			// 01 succeeds, so 02 is sent. Upload 02 succeeds, so 03 is sent and count becomes 4.
			// Upload 03 succeeds, so the flow moves on.
			if(count==2){
				count=3;
				// Overwrites the stored "0000" result before the next request is issued.
				mEXMLData.setResultValue("1111");
				payInfo.setDoAction("UserIdentityPicUpload2");
				AddHashMap("imgApplyType","02");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("img", bytesToHexString(getContent(myBitmap3)));
				AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap3)));
				startAction(getResources()
						.getString(R.string.msg_wait_to_load), false);
			}else if(count==3){
				mEXMLData.setResultValue("1111");
				payInfo.setDoAction("UserIdentityPicUpload2");
				AddHashMap("imgApplyType","03");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("img", bytesToHexString(getContent(myBitmap1)));
				AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(getContent(myBitmap1)));
				startAction(getResources()
						.getString(R.string.msg_wait_to_load), false);
				count = 4;
			}else if(count == 4){
				mSettings.edit().putString("authFlag", "2").commit();
				// The urgent checkbox decides the route. Checked fills payInfo for a fixed 5.00
				// charge and opens the payment screen. Unchecked records authUrgent as false and
				// opens the qualification screen with request code 129.
				if(cb_urgent.isChecked()){
					payInfo.setProductType("\u5b9e\u540d\u8ba4\u8bc1\u52a0\u6025\u6263\u8d39");
					payInfo.setTransactAmount("￥5.00");
					payInfo.setMerchantId("0004000008");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(mSettings.getString("BINDPHONENUM", ""));
					Intent intent = new Intent();
					intent.setClass(UploadHandheldIDActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent, REQUEST_RECHARGE);
				} else {
					mSettings.edit().putBoolean("authUrgent", false).commit();
					Intent it = new Intent(UploadHandheldIDActivity.this,
							MerchantQualifiedActivity.class);
					it.putExtra("upload", "upload");
					startActivityForResult(it, 129);
				}
			}
		}
	}


	public String bytesToHexString(byte[] src) {
		// Returns Base64 text from Base64Utils, whatever the method name says.
		return Base64Utils.encode(src);
	}


	/**
	 * Scales uniformly to the given width and then rotates. For example, a 1280-wide bitmap with
	 * width 640 gets scale 0.5 on both axes, which keeps the aspect ratio. Returns null if
	 * creating the bitmap throws.
	 */
	public static Bitmap transImage(int degrees, Bitmap bitmap, int width) {
		Bitmap resizeBitmap = null;
		try {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// 缩放图片的尺寸
			float scale = (float) width / bitmapWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postRotate(degrees);
			LogUtil.printInfo("degree:"+degrees );
			// 产生缩放后的Bitmap对象
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resizeBitmap;
	}

	/**
	 * Same scaling as the overload above, with no rotation.
	 */
	public static Bitmap transImage(Bitmap bitmap,int width) {

		Bitmap resizeBitmap = null;
		try {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// 缩放图片的尺寸
			float scale = (float) width / bitmapWidth;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// 产生缩放后的Bitmap对象
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resizeBitmap;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, a missing tag,
	 * or an IOException while reading gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:	// ORIENTATION_ROTATE_90(6)图像顺时针旋转90度，要摆正则逆时针旋转90度。
					degree=90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:	// ORIENTATION_ROTATE_180(3)图像顺时针旋转180度，要摆正则逆时针旋转180度。
					degree=180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:	// ORIENTATION_ROTATE_270(8)图像顺时针旋转270度，要摆正则逆时针旋转270度。
					degree=270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public boolean avaiableSdcard() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * Each call starts a new stream, so bytes from earlier images never build up in baos. The JPEG
	 * is written at quality 85. A null bitmap returns null.
	 */
	private byte[] getContent(Bitmap bitmap) {
		byte[] mContent = null;
		if (bitmap != null) {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			mContent = baos.toByteArray();
		}
		return mContent;
	}

	private void initImgUri() {
		// This is the fallback prefix when external storage is not mounted. Otherwise the real
		// external storage path is used.
		String prePath = "file:///sdcard";
		if (avaiableSdcard())
			prePath = "file://"
					+ Environment.getExternalStorageDirectory().getPath();
		IMAGE_FILE_LOCATION1 = prePath + "/jfpal_auth1.jpg";
		IMAGE_FILE_LOCATION2 = prePath + "/jfpal_auth2.jpg";
		IMAGE_FILE_LOCATION3 = prePath + "/jfpal_auth3.jpg";

		imageUri1 = Uri.parse(IMAGE_FILE_LOCATION1);
		imageUri2 = Uri.parse(IMAGE_FILE_LOCATION2);
		imageUri3 = Uri.parse(IMAGE_FILE_LOCATION3);
		File fileImg1 = new File(imageUri1.getPath());
		if(fileImg1.exists()){
			// deleteOnExit only registers the file for deletion when the VM exits. It does not
			// remove an old capture now.
			fileImg1.deleteOnExit();
		}
		File fileImg2 = new File(imageUri2.getPath());
		if(fileImg2.exists()){
			fileImg2.deleteOnExit();
		}
		File fileImg3 = new File(imageUri3.getPath());
		if(fileImg3.exists()){
			fileImg3.deleteOnExit();
		}

	}

	/**
	 * 获取可用内存（字节）
	 * @return
	 */
	private long getAvailableMemory() {

		ActivityManager activityManager =

				(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

		activityManager.getMemoryInfo(info);

		return info.availMem;

	}

	private double bytesToMegabytes(long bytes) {

		// Whole-number division. For example, 200,000,000 bytes gives 195312 and then 190.
		return bytes / 1024 / 1024;

	}
	//调整照片角度
	public Bitmap adjustPhotoRotation(ImageView imgView,Bitmap bm, final int orientationDegree) {

		try {
			Matrix m = new Matrix();
			LogUtil.printInfo("width:" + bm.getWidth());
			// Rotates around the bitmap's centre. If createBitmap throws, including an
			// OutOfMemoryError or a null bm, the input bitmap is returned unchanged.
			m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.printError("onSaveInstanceState");
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putString("img1", imageUri1.toString());
		outState.putString("img2", imageUri2.toString());
		outState.putString("img3", imageUri3.toString());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.printError("onRestoreInstanceState");
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		imageUri1 = Uri.parse(savedInstanceState.getString("img1"));
		imageUri2 = Uri.parse(savedInstanceState.getString("img2"));
		imageUri3 = Uri.parse(savedInstanceState.getString("img3"));
		// Restores the previews from the files on disk after the activity is recreated.
		showImages();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	public void showImages() {

		if (img_identity_profile == null)
			img_profile = (ImageView) findViewById(R.id.img_profile);
		if (img_identity_profile == null)
			img_identity_profile = (ImageView) findViewById(R.id.Img_identity_profile);
		if (img_identity_profile_reverse == null)
			img_identity_profile_reverse = (ImageView) findViewById(R.id.Img_identity_reverse_profile);
		showImage(1,img_profile, imageUri1.getPath());
		showImage(2,img_identity_profile, imageUri2.getPath());
		showImage(3,img_identity_profile_reverse, imageUri3.getPath());
	}
	/**
	 * Decodes a preview sized to the view. For example, a 3264x2448 photo in a 400x300 view gives
	 * min(8, 8) = 8 as inSampleSize. If the file has no size or the view is not laid out yet (any
	 * dimension 0), the file is decoded at full size. The bitmap is then turned upright using the
	 * EXIF angle.
	 */
	public void showImage(int i, ImageView mImageView, String mCurrentPhotoPath) {
		int degrees = readPictureDegree(mCurrentPhotoPath);//读取图片角度参数
		/* Get the size of the ImageView */
		int targetW = mImageView.getWidth();
		int targetH = mImageView.getHeight();

		/* Get the size of the image */
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		if(photoW==0||photoH==0||targetW==0||targetH==0){
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inPurgeable = true;
		}else{
			int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
			/* Decode the JPEG file into a Bitmap */
			bmOptions.inJustDecodeBounds = false;
			// 设置成压缩比率,注意是整数
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		bitmap = adjustPhotoRotation(mImageView,bitmap, degrees);
		mImageView.setImageBitmap(bitmap);
	}
	/**
	 * The preview is drawn on the calling thread. The upload bitmap for slot i is decoded on a new
	 * background thread, so myBitmap1 to myBitmap3 may still be null right after this returns.
	 */
	private void setPic(final int i, final ImageView mImageView, final String mCurrentPhotoPath) {
		showImage(i, mImageView, mCurrentPhotoPath);
		new Thread() {
			@Override
			public void run() {
				/* There isn't enough memory to open up more than a few camera photos so pre-scale the target bitmap into which the file is decoded */

				/* Get the size of the image */
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

				int photoW = bmOptions.outWidth;
				int photoH = bmOptions.outHeight;
				// Keeps the aspect ratio at decodeWidth. For example, 3264x2448 gives
				// 2448/3264*640 = 480.
				int decodeHeight = (int) ((photoH * 1.0F / photoW) * decodeWidth);
				/* Figure out which way needs to be reduced less */
				int scaleFactor = (int) (Math.min((photoW * 1.0F) / (decodeWidth), (photoH * 1.0F) / decodeHeight));
				/* Decode the JPEG file into a Bitmap */
				bmOptions.inJustDecodeBounds = false;
				// 设置成压缩比率,注意是整数
				bmOptions.inSampleSize = scaleFactor;
				bmOptions.inPurgeable = true;
				// A zero sample size gets fresh options, so the image is decoded at full size.
				if(scaleFactor==0){
					bmOptions = new BitmapFactory.Options();
				}
				try {
					if(i==1){
						myBitmap1 = BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
					}else if(i==2){
						myBitmap2 = BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
					}else {
						myBitmap3 = BitmapFactory.decodeFile(mCurrentPhotoPath,bmOptions);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	//示例弹窗的点击事件

	private View.OnClickListener MyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.btn_i_know:
					mHandheldIDExamplePop.dismiss();
					startLiveness();
					break;
				case R.id.btn_close:
					mHandheldIDExamplePop.dismiss();
					break;
			}
		}
	};


	/**
	 * 启动活体检测
	 */
	private void startLiveness() {
		// 从SharedPreferences读取配置
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Settings come from default preferences, with these fallbacks when they were never set.
		String imgSeqType = sp.getString("outputtype", "multiImg");
		String complexity = sp.getString("comlexity", "normal");
		boolean soundNotice = sp.getBoolean("notice", true);

		SharedPreferences sp1 = getApplicationContext().getSharedPreferences("detectList", Context.MODE_PRIVATE);
		// Motion sequence passed to the liveness screen, unless the "detectList" preferences
		// override it.
		String motionSeq = sp1.getString("detectList", "BLINK MOUTH NOD YAW");
		Intent intent = new Intent();
		intent.setClass(UploadHandheldIDActivity.this, LivenessActivity.class);
		intent.putExtra("com.sensetime.liveness.motionSequence", motionSeq);
		intent.putExtra("soundNotice", soundNotice);
		intent.putExtra(LivenessActivity.OUTPUT_TYPE, imgSeqType);
		intent.putExtra(LivenessActivity.COMPLEXITY, complexity);

		File dir = new File(storageFolder);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		//删除临时文件
		deleteFiles(storageFolder);

		//存储活体检测结果图片
		intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, storageFolder);
		startActivityForResult(intent, START_DETECT_REQUEST_CODE);
	}

	/**
	 * 清除临时文件
	 *
	 * @param dir
	 */
	public static void deleteFiles(String dir) {
		// Deletes only plain files directly in dir. Subfolders are kept. A missing path or a
		// non-directory returns without doing anything.
		File file = new File(dir);
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}

		if (file.listFiles() != null) {
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}

	}


}
