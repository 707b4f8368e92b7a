/*
 * Shows the app's version name on the about screen and shows a tag message after seven taps on a
 * layout. onCreate registers the activity with the application, sets the title and formats the
 * version name into a string resource. handleResult has nothing to do here.
 */
package com.vallanor.impay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.AndroidUtil;
import com.vallanor.impay.xml.IpayXMLData;

import java.text.MessageFormat;

/**
* @ClassName: VersionActivity
* @Function: 版本信息
*/
public class VersionActivity extends BaseActivity {
	
	private LinearLayout linearLayout1;
	private TextView tv_version;
	private ImageView iv_version;
	/**
	 * Counts taps on linearLayout1 since the screen opened. It is never reset, so the toast
	 * appears only on exactly the seventh tap.
	 */
	private int count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		//加入Activity管理
		((JfpalApplication)getApplication()).addClass(getClass());
		initTitle(R.string.text_more_about);
		tv_version=(TextView) findViewById(R.id.tv_version);
		String versionName = AndroidUtil.getAppVersionName(this);
		// MessageFormat fills the placeholders in the resource pattern with the version name.
		tv_version.setText(MessageFormat.format(getResources().getString(R.string.text_version),versionName));
		linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 连续点击7次显示版本标签
				count++;
				if (count==7) {
					Toast toast=Toast.makeText(VersionActivity.this, R.string.git_tag_number, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}
	@Override
	protected void handleResult(IpayXMLData ipayXMLData) {
		
	}
}
