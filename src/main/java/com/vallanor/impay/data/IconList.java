package com.vallanor.impay.data;

/** One icon of the home/finance grid (gson, from the icon-list JSON). */
public class IconList {
	private String iconName;
	private String iconPath;
	private String iconTarget;
	private boolean show;

	public String getIconName() {
		return iconName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getIconTarget() {
		return iconTarget;
	}

	public boolean isShow() {
		return show;
	}
}
