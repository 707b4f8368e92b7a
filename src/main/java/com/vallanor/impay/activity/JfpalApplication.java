package com.vallanor.impay.activity;

import android.app.Application;

import com.vallanor.impay.utils.ToolImage;

import java.util.ArrayList;
import java.util.List;

public class JfpalApplication extends Application {
	// 已打开的界面
	private List<Class<?>> classList = new ArrayList<Class<?>>();

	@Override
	public void onCreate() {
		super.onCreate();
		ToolImage.initImageLoader(this);
	}

	public void addClass(Class<?> cls) {
		classList.add(cls);
	}

	public void closeApp() {
		classList.clear();
	}
}
