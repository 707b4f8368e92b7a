/*
 * Turns three fixed time-of-day labels into codes 1 to 3, with 0 for anything else, and sets the
 * process default time zone to GMT+8.
 */
package com.vallanor.impay.utils;

import java.util.TimeZone;

/**
 * 
 * @Title:TimeZoneUtils
 * @Description:处理时区的工具类
 */
public class TimeZoneUtils {
	public static String getCodeByName(String str ){
		String code = "0";
		if("上午12点之前".equals(str)){
			code="1";
		}else if("中午12点到下午6点".equals(str)){
			code="2";
		}else if("下午6点以后".equals(str)){
			code="3";
		}
		return code;
	}
	/**
	 * 
	 * @Title:setGMT8
	 * @Description:设置时区为GMT+8
	 */
	public static void setGMT8(){
		TimeZone time=TimeZone.getTimeZone("GMT+8");
		// Changes the JVM-wide default, so any later default-zone date formatting in the process
		// uses GMT+8.
		TimeZone.setDefault(time);
	}
	
	
}
