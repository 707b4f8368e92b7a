// Stand-in for the payment backend the app posts its JFPay XML requests to (not rebuilt): answers
// each request from a JSON data file (accounts, merchants, scannable orders) and from what it says.
// Under qx-score/ it also stands in for the score server's user check.
package com.vallanor.impay.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressWarnings("unchecked")
public class PayServer {
	private static final String SIGN_LITERAL = "388607422ad5f94f5f8c087b4cbf8140";
	private static final List<String> APPS = Arrays.asList("UserBindCardInfo", "JFPalAcctEnquiry",
			"GetBankCardList2", "RequestOrder", "MemberCardBalance", "GetJFPalDetail3", "GetUserT0Amount",
			"GetKDPalPoolBalance", "FaceCollectionValidation", "NetworkLetterSecurities", "GetUserMugshot",
			"OpenOrderInfo", "ScanCodeBind", "UserIdentityPicUpload2");
	private static final Pattern ROOT = Pattern.compile("<JFPay\\b([^>]*)>(.*)</JFPay>", Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final Pattern ELEM = Pattern.compile("<(\\w+)\\s*/>|<(\\w+)>([^<]*)</\\2>");

	private final HttpServer http;
	private final JSONObject accounts, merchants, orders;
	private final Map<String, String> scanCodes = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private int orderSeq;

	private PayServer(int port, JSONObject data) throws IOException {
		accounts = obj(data, "accounts");
		merchants = obj(data, "merchants");
		orders = obj(data, "orders");
		scanCodes.putAll(obj(data, "scanCodes"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", ex -> reply(ex));
		http.createContext("/qr/", ex -> qr(ex));
		http.createContext("/qx-score/", ex -> qixin(ex));
		http.start();
	}

	public static PayServer start(int port) throws IOException {
		return start(port, "stubs/server/data.json");
	}

	public static PayServer start(int port, String dataFile) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			return new PayServer(port, (JSONObject) new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (org.json.simple.parser.ParseException e) {
			throw new IOException("bad data file " + dataFile + ": " + e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The picture an account uploaded with UserIdentityPicUpload2 for imgApplyType, or null. */
	public byte[] picture(String mobileNo, String imgApplyType) {
		return pictures.get(mobileNo + "|" + imgApplyType);
	}

	public static void main(String[] args) throws IOException {
		PayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("PayServer on " + s.url());
	}

	private void reply(HttpExchange ex) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		byte[] out;
		synchronized (this) {
			out = answer(bos.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
		}
		send(ex, "text/xml; charset=UTF-8", out);
	}

	/** POST qx-score/ + /userInfo/isExits {"userName": phone}: {"data": true} where that account's "qixin" is true. */
	private void qixin(HttpExchange ex) throws IOException {
		boolean qixin;
		try {
			JSONObject q = (JSONObject) new JSONParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
			qixin = Boolean.TRUE.equals(obj(accounts, s(q, "userName")).get("qixin"));
		} catch (Exception e) {
			qixin = false;
		}
		send(ex, "application/json; charset=UTF-8", ("{\"data\":" + qixin + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** GET qr/<order id>: the order's pay code as a QR PNG (the address RequestOrder gives for payTool 05). */
	private void qr(HttpExchange ex) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			BitMatrix m = new QRCodeWriter().encode(url() + ex.getRequestURI().getPath().substring(1), BarcodeFormat.QR_CODE, 120, 120);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
				}
			}
			ImageIO.write(img, "png", bos);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		send(ex, "image/png", bos.toByteArray());
	}

	/** The whole request body (requestXml=<JFPay ...>) to the response XML. */
	String answer(String body) {
		String xml = body.startsWith("requestXml=") ? body.substring(11) : body;
		Matcher root = ROOT.matcher(xml);
		if (!root.find()) {
			return xml("", "9999", "请求报文无法解析", null);
		}
		String app = "";
		Matcher m = ATTR.matcher(root.group(1));
		while (m.find()) {
			if (m.group(1).equals("application")) {
				app = unescape(m.group(2)).replaceAll("\\.Req$", "");
			}
		}
		Map<String, String> q = new HashMap<String, String>();
		Map<String, String> f = new LinkedHashMap<String, String>();
		String[] r;
		try {
			m = ELEM.matcher(root.group(2));
			while (m.find()) {
				if (m.group(1) != null) {
					q.put(m.group(1), "");
				} else {
					q.put(m.group(2), URLDecoder.decode(unescape(m.group(3)), "UTF-8"));
				}
			}
			r = signOk(xml) ? handle(app, q, f) : err("0005", "签名错误");
		} catch (Exception e) {
			r = err("0005", "签名错误");
		}
		return xml(app, r[0], r[1], f);
	}

	private boolean signOk(String xml) throws Exception {
		int a = xml.indexOf("<sign>"), b = xml.indexOf("</sign>", a);
		if (a < 0 || b < 0) {
			return false;
		}
		String sent = xml.substring(a + 6, b);
		String base = xml.substring(0, a + 6) + SIGN_LITERAL + xml.substring(b);
		String enc = URLEncoder.encode(URLDecoder.decode(base, "UTF-8"), "UTF-8");
		return md5(enc.getBytes(StandardCharsets.UTF_8)).equals(sent);
	}

	private String[] handle(String app, Map<String, String> q, Map<String, String> f) throws Exception {
		if (!APPS.contains(app)) {
			return err("9999", "不支持的交易类型");
		}
		String mobile = s(q, "mobileNo");
		if (!accounts.containsKey(mobile)) {
			return err("0002", "请重新登录");
		}
		JSONObject a = obj(accounts, mobile);
		JSONObject j = new JSONObject();
		switch (app) {
		case "UserBindCardInfo": {
			String code = s(a, "bindCard");
			j.put("resultCode", code);
			j.put("message", code.equals("0") ? "已绑定提款卡" : code.equals("1") ? "请先完成实名认证"
					: code.equals("2") ? "未绑定提款卡或绑定卡不支持" : code.equals("3") ? "该手机号未注册" : "注册未满90天");
			j.put("tag", s(a, "registerTag"));
			f.put("JSONData", j.toJSONString());
			return ok("查询成功");
		}
		case "JFPalAcctEnquiry":
			f.put("balanceValue", s(a, "balance"));
			f.put("balanceB", s(a, "balanceB"));
			return ok("查询成功");
		case "GetBankCardList2": {
			JSONArray cards = a.get("cards") == null ? new JSONArray() : (JSONArray) a.get("cards");
			int from = Math.min(num(s(q, "cardIdx")), cards.size());
			JSONArray page = new JSONArray();
			page.addAll(cards.subList(from, Math.min(cards.size(), from + num(s(q, "cardNum")))));
			j.put("bankCount", String.valueOf(page.size()));
			j.put("bankInfo", page);
			f.put("JSONData", j.toJSONString());
			return ok("查询成功");
		}
		case "RequestOrder": {
			JSONObject org = obj(orders, s(q, "orgOrderNo"));
			String name = org.isEmpty() ? s(merchants, s(q, "merchantId")) : s(org, "merchantName");
			if (name.isEmpty()) {
				return err("0010", "商户不存在");
			}
			Date now = new Date();
			String id = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++orderSeq);
			f.put("orderId", id);
			f.put("realAmt", s(q, "orderAmt"));
			f.put("realName", name);
			f.put("orderRemarkHash", "05".equals(s(q, "payTool"))
					? url() + "qr/" + id + "|" + new SimpleDateFormat("HHmmss").format(new Date(now.getTime() + 30 * 60000L))
					: md5((id + s(q, "orderAmt") + s(q, "orderRemark")).getBytes(StandardCharsets.UTF_8)));
			return ok("下单成功");
		}
		case "MemberCardBalance": {
			JSONObject card = obj(a, "memberCard");
			if (card.isEmpty()) {
				return err("0011", "未开通会员卡");
			}
			f.put("balance", s(card, "balance"));
			f.put("balanceValue", s(card, "balance"));
			f.put("cardNo", s(card, "cardNo"));
			return ok("查询成功");
		}
		case "GetJFPalDetail3": {
			JSONArray all = a.get("transactions") == null ? new JSONArray() : (JSONArray) a.get("transactions");
			int from = Math.min(num(s(q, "offset")), all.size()), to = Math.min(all.size(), from + 10);
			JSONArray page = new JSONArray();
			page.addAll(all.subList(from, to));
			j.put("isLast", to >= all.size() ? "1" : "0");
			j.put("transactionCount", String.valueOf(page.size()));
			j.put("transactionInfo", page);
			f.put("JSONData", j.toJSONString());
			return ok("查询成功");
		}
		case "GetUserT0Amount": {
			JSONObject d = new JSONObject();
			d.put("amount", s(a, "t0Amount"));
			j.put("data", d);
			f.put("JSONData", j.toJSONString());
			return ok("查询成功");
		}
		case "GetKDPalPoolBalance": {
			String state = s(a, "poolState");
			boolean known = state.matches("\\d");
			j.put("resultCode", known ? "0000" : state);
			j.put("message", known ? "查询成功" : "快提额度暂不可用");
			j.put("isAvailableState", known ? state : "0");
			f.put("JSONData", j.toJSONString());
			return ok("查询成功");
		}
		case "FaceCollectionValidation": {
			JSONObject face = obj(a, "face");
			for (String k : new String[] { "userStatus", "bindStatus", "settlementAccount", "settlementName", "productid" }) {
				f.put(k, s(face, k));
			}
			return ok("查询成功");
		}
		case "NetworkLetterSecurities":
			if (!s(q, "userName").equals(s(a, "realName"))) {
				return err("0012", "姓名与账户不符");
			}
			return ok("开户信息已提交");
		case "GetUserMugshot": {
			byte[] pic = pictures.get(mobile + "|03");
			if (pic != null) {
				j.put("mugshot", Base64.getEncoder().encodeToString(pic));
			}
			f.put("JSONData", pic == null ? "" : j.toJSONString());
			return ok(pic == null ? "暂无头像" : "查询成功");
		}
		case "OpenOrderInfo": {
			String id = s(q, "orderId");
			JSONObject o = obj(orders, id);
			if (o.isEmpty()) {
				return err("0013", "订单不存在");
			}
			f.put("orderId", id);
			for (Object k : o.keySet()) {
				f.put((String) k, s(o, (String) k));
			}
			return ok("查询成功");
		}
		case "ScanCodeBind": {
			String forced = s(a, "scanBind");
			if (forced.equals("HEWX")) {
				return err(forced, "该二维码不是有效的收款码，请重新扫描");
			}
			String code = URLDecoder.decode(s(q, "qrCode"), "UTF-8"), owner = scanCodes.get(code);
			if (forced.equals("PC08") || owner != null && !owner.equals(mobile)) {
				return err("PC08", "该二维码已被其他账户绑定");
			}
			scanCodes.put(code, mobile);
			return ok("绑定成功");
		}
		default: {// UserIdentityPicUpload2
			byte[] img;
			try {
				img = Base64.getDecoder().decode(s(q, "img"));
			} catch (IllegalArgumentException e) {
				return err("0014", "图片数据错误");
			}
			if (!md5(img).equals(s(q, "imgSign"))) {
				return err("0015", "图片校验失败");
			}
			pictures.put(mobile + "|" + s(q, "imgApplyType"), img);
			return ok("上传成功");
		}
		}
	}

	private static String xml(String app, String code, String msg, Map<String, String> f) {
		StringBuilder sb = new StringBuilder("<JFPay application=\"").append(app.replace("&", "&amp;")
				.replace("<", "&lt;").replace("\"", "&quot;")).append(".Rsp\">");
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("resultValue", code);
		all.put("resultMessage", msg);
		if (f != null) {
			all.putAll(f);
		}
		for (Map.Entry<String, String> e : all.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
					.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</JFPay>").toString();
	}

	private static String[] ok(String msg) {
		return new String[] { "0000", msg };
	}

	private static String[] err(String code, String msg) {
		return new String[] { code, msg };
	}

	private static String s(Map<?, ?> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : v.toString();
	}

	private static JSONObject obj(Map<?, ?> m, String k) {
		Object v = m.get(k);
		return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
	}

	private static int num(String v) {
		try {
			return Math.max(0, Integer.parseInt(v.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String unescape(String v) {
		return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
