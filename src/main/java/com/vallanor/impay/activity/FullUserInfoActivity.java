package com.vallanor.impay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.xml.IpayXMLData;

public class FullUserInfoActivity extends BaseActivity {
	private static final String[] KEYS = {"name", "sex", "nation", "date", "address", "id", "authority", "validity"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_user_info);
		initTitle(R.string.title_real_name_auth);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_user_info);
		String[] labels = getResources().getStringArray(R.array.full_user_info_labels);
		for (int i = 0; i < KEYS.length; i++) {
			String value = getIntent().getStringExtra(KEYS[i]);
			TextView tv = new TextView(this);
			tv.setPadding(0, 8, 0, 8);
			tv.setText(labels[i] + (value == null ? "" : value));
			layout.addView(tv, i);
		}
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FullUserInfoActivity.this, UploadHandheldIDActivity.class);
				intent.putExtra("BytesIDFont", getIntent().getByteArrayExtra("BytesIDFont"));
				intent.putExtra("BytesIDBack", getIntent().getByteArrayExtra("BytesIDBack"));
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 129) {
			setResult(129);
			finish();
		}
	}

	@Override
	protected void handleResult(IpayXMLData xmlData) {
	}
}
