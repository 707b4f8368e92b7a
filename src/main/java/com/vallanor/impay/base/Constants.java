package com.vallanor.impay.base;

public class Constants {
	public static final String SERVICE_TEL = "4000000000";
	public static final String CONTACT_TEL = "tel:" + SERVICE_TEL;
	public static final String INTRO_CODE_HANDLINGREATE = "HR01";
}
