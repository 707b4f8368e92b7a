package com.vallanor.impay.base;

public class MVariable {
	public static int SCREEN_HEIGHT;
}
