/*
 * Builds the signed XML request body sent to the server. getRequestString runs initHead to fill a
 * HeadStringInfo from preferences, and getHeadString then writes that bean's fields as attributes
 * of the JFPay root. The list overload adds one element per parameter, and getEndXmlSerializer
 * appends date, time, serial number and sign elements before the root closes. setExtraData then
 * swaps in the application name and token, computes the digest and prefixes "requestXml=". The
 * serializer, writer, tempStr, mSettings and cryptoUtils are instance fields shared across these
 * steps, so their order matters.
 */
package com.vallanor.impay.volleynetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Xml;

import com.vallanor.impay.ui.baseactivity.BaseActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class RequestString {
	/**
	 * Written into the head while the application name may still be unknown; setExtraData replaces
	 * it with tempStr in the finished XML.
	 */
	private final String TEMPSTR = "TEMPAPPLICATION";
	private final String TEMPTOKEN = "TEMPTOKEN";
	private String tempStr = "";
	private Context mContext;
	private XmlSerializer xmlSerializer;
	private CryptoUtils cryptoUtils;
	private SharedPreferences mSettings;
	private StringWriter xmlWriter;
	private String token;
	private long transLog;
	private String resultData = "";
	private String sign;

	public RequestString() {
		super();
	}

	/**
	 * 初始化请求头部节点数据
	 * */
	private HeadStringInfo initHead() {
		mSettings = mContext.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		// 创建头部
		HeadStringInfo head = new HeadStringInfo();
		// In the list overload tempStr is normally still empty here, so the head says
		// "TEMPAPPLICATION.Req"; with a list entry application=X it becomes "X.Req" after
		// setExtraData.
		head.setApplication((tempStr.equals("") ? TEMPSTR : tempStr) + ".Req");// 请求标识
		head.setAppUser("jfpal_normal");// APP标识
		head.setClientType("02");// 客户端类型标识
		head.setMobileSerialNum(mSettings.getString("imei", ""));// 手机序列号
		head.setOsType("android" + android.os.Build.VERSION.RELEASE);// 版本信息
		head.setPhone(mSettings.getString("BINDPHONENUM", ""));// 手机号
		// The real token is known only in setExtraData, which replaces TEMPTOKEN in the finished
		// XML.
		head.setToken(TEMPTOKEN);// 会话码
		head.setUserIP(mSettings.getString("ip_address", ""));// 用户IP
		head.setVersion("3.7.7");// 客户端版本号
		head.setChannelId("0008");
		return head;
	}

	/**
	 * 接收一个javabean并拼接成xml格式的字符串
	 * */
	String getHeadString(Object obj, Class<?> cl) {
		xmlSerializer = Xml.newSerializer();
		xmlWriter = new StringWriter();
		// The result is the text "true" or "false", which callers compare as strings.
		String rsStr = "false";
		try {
			xmlSerializer.setOutput(xmlWriter);
			xmlSerializer.startTag(null, "JFPay");
			Field[] fields = cl.getDeclaredFields();
			// The attribute loop is skipped when the superclass name contains "entity". A null
			// field value throws; the catch keeps "false", and the caller then returns an empty
			// string.
			if (cl.getSuperclass().getName().indexOf("entity") < 0) {
				for (Field field : fields) {
					field.setAccessible(true);
					xmlSerializer.attribute(null, field.getName(),
							field.get(obj).toString() + "");
				}
			}
			rsStr = "true";
		} catch (Exception e) {
		}
		return rsStr;
	}

	/**
	 * 处理需要转换为xml字符串的数据
	 * 
	 * @throws UnsupportedEncodingException
	 * */
	private void setExtraData() throws UnsupportedEncodingException {
		// 调getCheckForToken
		token = TokenApprove.getCheckForToken(tempStr);
		// When TokenApprove returns "-1", the stored "token" preference is used instead, or "0000"
		// if none is stored.
		if (token.equals("-1")) {
			token = mSettings.getString("token", "0000");
		}
		resultData = xmlWriter.toString();
		// The names are substituted before signing, so the digest covers the real application name
		// and token.
		resultData = resultData.replaceAll(TEMPSTR, tempStr);
		resultData = resultData.replaceAll(TEMPTOKEN, token);
		String signContent = "388607422ad5f94f5f8c087b4cbf8140";
		// 先解码再编码，然后计算签名摘要
		sign = java.net.URLDecoder.decode(resultData, "UTF-8");
		sign = java.net.URLEncoder.encode(sign, "UTF-8");
		sign = cryptoUtils.EncodeDigest(sign.getBytes());
		resultData = "requestXml="
				+ resultData.replaceAll(signContent, sign);
		// On a BaseActivity context the expected response name, tempStr + ".Rsp", is recorded in
		// listReq.
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).listReq.add(tempStr + ".Rsp");
		}
	}

	// 有标识的请求时调用
	public String getRequestString(Context context, String application) {
		mContext = context;
		tempStr = application;
		HeadStringInfo Head = initHead();
		String headInfo = getHeadString(Head, Head.getClass());
		// A head failure returns an empty string. Later exceptions are only printed, and
		// resultData then keeps the previous call's value, which is empty at first.
		if (headInfo.equals("false")) {
			return "";
		} else {
			try {
				// Trailer elements are written before the root closes, so they sit inside JFPay
				// after its attributes.
				getEndXmlSerializer();
				xmlSerializer.endTag(null, "JFPay");
				xmlSerializer.flush();
				setExtraData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}

	// 带参数列表的请求时调用
	public String getRequestString(Context context, List<Map<String, Object>> arraydata) {
		mContext = context;
		HeadStringInfo Head = initHead();
		String headInfo = getHeadString(Head, Head.getClass());
		if (headInfo.equals("false")) {
			return "";
		} else {
			try {
				String inputKey = "";
				String inputValue = "";
				for (int i = 0; i < arraydata.size(); i++) {
					// Only the first key of each map is read, hence JMap's one-pair maps. Values
					// are cast to String, so any other type throws and stops the build.
					inputKey = arraydata.get(i).keySet().iterator().next();
					inputValue = (String) arraydata.get(i).get(inputKey);
					// The "application" entry sets the request name and is not written as an
					// element.
					if (inputKey.equals("application")) {
						tempStr = inputValue;
					} else {
						xmlSerializer.startTag(null, inputKey);
						// Blank values become empty elements; the others are URL-encoded in UTF-8,
						// so "a b" is written as "a+b".
						if (StringUtils.isBlank(inputValue)) {
							xmlSerializer.text("");
						} else {
							xmlSerializer.text(java.net.URLEncoder.encode(
									inputValue, "utf-8"));
						}
						xmlSerializer.endTag(null, inputKey);
					}
				}
				getEndXmlSerializer();
				xmlSerializer.endTag(null, "JFPay");
				xmlSerializer.flush();
				// A missing application entry is only logged, and the head then ends up as ".Req".
				if (tempStr.equals("")) {
					LogUtil.printError("请求有错误，application值为空.", "");
				}
				setExtraData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}

	/**
	 * 拼接交易时间 交易流水 以及签名
	 * 
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 * */
	private void getEndXmlSerializer() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// Sets cryptoUtils, which getTransLogNo and setExtraData both use, so this method must run
		// before them.
		cryptoUtils = CryptoUtils.getInstance();
		String date = cryptoUtils.getTransDate();
		xmlSerializer.startTag(null, "transDate");
		xmlSerializer.text(date);
		xmlSerializer.endTag(null, "transDate");

		String time = cryptoUtils.getTransTime();
		xmlSerializer.startTag(null, "transTime");
		xmlSerializer.text(time);
		xmlSerializer.endTag(null, "transTime");

		xmlSerializer.startTag(null, "transLogNo");
		xmlSerializer.text(getTransLogNo());
		xmlSerializer.endTag(null, "transLogNo");

		xmlSerializer.startTag(null, "sign");
		xmlSerializer.text("388607422ad5f94f5f8c087b4cbf8140");
		xmlSerializer.endTag(null, "sign");
	}

	private String getTransLogNo() {
		if (tempStr.equals("UserRegister") || tempStr.equals("UserUpdatePwd")
				|| tempStr.equals("PrepaidPay") || tempStr.equals("JFPalCash")
				|| tempStr.equals("QueryHoldCardPerson")
				|| tempStr.equals("SearchContactsPerson")
				|| tempStr.equals("JFPalCardPay")
				|| tempStr.equals("JFPalCardPay3")
				|| tempStr.equals("BankCardBalance")) {

			cryptoUtils.setTransLogUpdate(false);
		} else {
			cryptoUtils.setTransLogUpdate(true);
		}
		cryptoUtils.setTransLogUpdate(true);
		// The serial number is stored as TRANS_LOG_NO in preferences and returned as the element
		// text; parseLong throws on non-numeric text.
		transLog = Long.parseLong(cryptoUtils.getTransLogNo());
		mSettings.edit().putLong("TRANS_LOG_NO", transLog).commit();
		return cryptoUtils.getTransLogNo();
	}
}
