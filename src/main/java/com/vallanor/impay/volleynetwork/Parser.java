/*
 * getIpayXMLData walks the document with a pull parser and, for each child node, asks getField for
 * a writable String field of IpayXMLData. Any exception, including a wrong or missing root,
 * replaces the result with a fresh object carrying resultValue -1.
 */
package com.vallanor.impay.volleynetwork;

import android.util.Xml;

import com.vallanor.impay.xml.IpayXMLData;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;

public class Parser {
	/**
	 * 解析返回报文 <JFPay application="Name.Rsp"><resultValue>..</resultValue>...</JFPay>，
	 * 节点内容为URL编码(UTF-8)，按节点名赋给IpayXMLData的同名字段，未知节点跳过
	 */
	public static IpayXMLData getIpayXMLData(String response) {
		IpayXMLData data = new IpayXMLData();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			boolean root = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// Depth 1 is the root and depth 2 its children; deeper nodes and text are
					// passed over.
					if (parser.getDepth() == 1) {
						if (!"JFPay".equals(parser.getName())) {
							throw new Exception("not JFPay");
						}
						root = true;
						data.setApplication(parser.getAttributeValue(null, "application"));
					} else if (parser.getDepth() == 2) {
						Field field = getField(parser.getName());
						if (field != null) {
							// URLDecoder also turns + into a space, and a repeated node overwrites
							// the earlier value.
							field.set(data, URLDecoder.decode(parser.nextText(), "UTF-8"));
						}
					}
				}
				event = parser.next();
			}
			if (!root) {
				throw new Exception("no JFPay");
			}
		} catch (Exception e) {
			data = new IpayXMLData();
			data.setResultValue("-1");
			data.setResultMessage("服务器返回数据无法解析");
		}
		return data;
	}

	private static Field getField(String name) {
		try {
			Field field = IpayXMLData.class.getDeclaredField(name);
			// Only String fields qualify, and names match case-sensitively.
			if (field.getType() != String.class) {
				return null;
			}
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
