// Stands in for the app's API server: the calls under ConstServer.BASEURL, its pictures and pages.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private static final int SIGN_SCORE = 5;

	private final HttpServer http;
	private final JSONObject data;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final Random random = new Random();
	private int seq = 1;

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	private ApiServer(int port) throws IOException, JSONException {
		InputStream in = ApiServer.class.getResourceAsStream("data.json");
		data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		JSONArray seed = data.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			addUser(seed.getJSONObject(i));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static ApiServer start(int port) throws IOException {
		try {
			return new ApiServer(port);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(Integer.parseInt(args[0]));
		System.out.println("ApiServer on http://127.0.0.1:" + s.getPort() + "/");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The captcha last sent to phone by the stand-in SMS, null if none is pending. */
	public synchronized String lastCaptcha(String phone) {
		return captchas.get(phone);
	}

	public synchronized String tokenOf(String phone) {
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(phone)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The user's state: the user/info fields plus push_token, orders, exchanges and attends; null if unknown. */
	public synchronized JSONObject user(String phone) {
		JSONObject u = users.get(phone);
		if (u == null) {
			return null;
		}
		try {
			JSONObject o = info(u);
			o.put("push_token", u.optString("push_token"));
			o.put("exchanges", u.getJSONArray("exchanges"));
			o.put("attends", u.getJSONArray("attends"));
			JSONArray list = new JSONArray();
			for (JSONObject r : orders.values()) {
				if (r.getString("phone").equals(phone)) {
					list.put(r);
				}
			}
			o.put("orders", list);
			return o;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The version system/version answers (data.json has the app's own). */
	public synchronized void setVersion(String version) {
		try {
			data.getJSONObject("version").put("version", version);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the user's merit score (what signing in and exchanges change). */
	public synchronized void setScore(String phone, int score) {
		try {
			users.get(phone).put("score", score);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		if (path.startsWith("static/")) {
			send(ex, path.endsWith(".png") ? "image/png" : "application/octet-stream", png(path));
		} else if (path.startsWith("page/")) {
			send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + path
					+ "</title></head><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("pay/notify")) {
			send(ex, "text/plain", (notify(p) ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
		} else {
			JSONObject r = new JSONObject();
			try {
				synchronized (this) {
					try {
						Object result = call(path, p, base);
						r.put("errcode", 0);
						r.put("errmsg", "请求成功");
						r.put("data", expand(result, base));
					} catch (RuntimeException e) {
						if (!(e instanceof Fail)) {
							e.printStackTrace();
						}
						int code = e instanceof Fail ? ((Fail) e).code : -1;
						r.put("errcode", code);
						r.put("errmsg", data.getJSONObject("errors").optString(code + ""));
						r.put("data", new JSONObject());
					}
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			send(ex, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object call(String path, Map<String, String> p, String base) throws JSONException {
		switch (path) {
		case "system/captcha": {
			String phone = need(p, "phone", 20001);
			String code = String.format("%06d", random.nextInt(1000000));
			captchas.put(phone, code);
			// The code is only printed and kept for lastCaptcha; the real server sends it to the
			// phone by SMS.
			System.out.println("[sms] " + phone + ": 验证码 " + code);
			return new JSONObject();
		}
		case "system/version":
			return data.getJSONObject("version");
		case "user/regist": {
			String phone = need(p, "phone", 20001), pass = need(p, "password", 20004);
			String nickname = need(p, "nickname", 20002), captcha = need(p, "captcha", 20003);
			checkPassword(pass);
			if (users.containsKey(phone)) {
				throw new Fail(20007);
			}
			checkCaptcha(phone, captcha);
			JSONObject u = new JSONObject();
			u.put("phone", phone);
			u.put("password", pass);
			u.put("nickname", nickname);
			u.put("invite", p.containsKey("invite") ? p.get("invite") : "");
			addUser(u);
			return token(phone);
		}
		case "user/reset": {
			String phone = need(p, "phone", 20001), pass = need(p, "password", 20004);
			String captcha = need(p, "captcha", 20003);
			checkPassword(pass);
			JSONObject u = users.get(phone);
			if (u == null) {
				throw new Fail(20009);
			}
			checkCaptcha(phone, captcha);
			u.put("password", pass);
			return token(phone);
		}
		case "user/login": {
			String phone = need(p, "phone", 20001), pass = need(p, "password", 20004);
			JSONObject u = users.get(phone);
			if (u == null) {
				throw new Fail(20009);
			}
			if (!u.getString("password").equals(pass)) {
				throw new Fail(20010);
			}
			return token(phone);
		}
		}
		JSONObject u = me(p);
		JSONObject o = new JSONObject();
		switch (path) {
		case "user/info":
			return info(u);
		case "user/setpushtoken":
			u.put("push_token", need(p, "push_token", 20016));
			return o;
		case "user/sign": {
			String last = u.optString("last_sign_time");
			if (last.startsWith(day(0))) {
				throw new Fail(20014);
			}
			u.put("sign_days", last.startsWith(day(-1)) ? u.getInt("sign_days") + 1 : 1);
			u.put("last_sign_time", now());
			u.put("score", u.getInt("score") + SIGN_SCORE);
			o.put("score", SIGN_SCORE);
			o.put("sign_days", u.getInt("sign_days"));
			return o;
		}
		case "user/complete": {
			boolean any = false;
			for (String k : new String[] { "nickname", "name", "sex", "birthday", "address" }) {
				String v = p.get(k);
				if (v != null && !v.isEmpty()) {
					u.put(k, k.equals("sex") ? v.replace("男", "0").replace("女", "1") : v);
					any = true;
				}
			}
			if (!any) {
				throw new Fail(20043);
			}
			return info(u);
		}
		case "merits":
			return data.getJSONObject("merits");
		case "index/main": {
			o.put("ads", data.getJSONArray("ads"));
			o.put("news", new JSONArray(items("news", "news").subList(0, 3)));
			List<JSONObject> giving = giving();
			o.put("charity", new JSONArray(giving.subList(0, Math.min(4, giving.size()))));
			o.put("hot", new JSONArray(items("hot", "hot").subList(0, 3)));
			return o;
		}
		case "news":
		case "activity":
		case "classics":
		case "mall":
		case "wallpaper":
			return page(items(path, path), p);
		case "news/hot":
			return page(items("hot", "hot"), p);
		case "giving":
			return page(giving(), p);
		case "music": {
			List<JSONObject> list = items("music", "music");
			for (JSONObject a : list) {
				a.remove("tracks");
			}
			return page(list, p);
		}
		case "music/cate": {
			JSONObject a = find(data.getJSONArray("music"), "id", need(p, "cid", 20027), 20028);
			o.put("list", a.getJSONArray("tracks"));
			return o;
		}
		case "culture": {
			JSONObject c = data.getJSONObject("culture");
			o.put("ads", c.getJSONArray("ads"));
			o.put("introduction", item(c.getJSONObject("introduction"), "culture"));
			List<JSONObject> list = list(c.getJSONArray("list"), "zong");
			for (JSONObject z : list) {
				z.remove("cate");
			}
			o.put("list", new JSONArray(list));
			return o;
		}
		case "culture/zong": {
			JSONObject z = item(find(data.getJSONObject("culture").getJSONArray("list"), "id", need(p, "id", 20018), 20026), "zong");
			JSONArray cate = new JSONArray();
			for (Object c : toList(z.getJSONArray("cate"))) {
				cate.put(new JSONObject().put("cid", ((JSONObject) c).get("cid")).put("name", ((JSONObject) c).get("name")));
			}
			z.remove("cate");
			o.put("detail", z);
			o.put("cate", cate);
			return o;
		}
		case "culture/cate": {
			String cid = need(p, "cid", 20027);
			for (Object z : toList(data.getJSONObject("culture").getJSONArray("list"))) {
				for (Object c : toList(((JSONObject) z).getJSONArray("cate"))) {
					if (((JSONObject) c).optString("cid").equals(cid)) {
						return page(list(((JSONObject) c).getJSONArray("list"), "article"), p);
					}
				}
			}
			throw new Fail(20028);
		}
		case "culture/article": {
			int type = num(p.get("type"), 0);
			if (type < 1 || type > 3) {
				throw new Fail(20022);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : items("terms", "term")) {
				if (t.getInt("type") == type) {
					list.add(t);
				}
			}
			return page(list, p);
		}
		case "temple": {
			o = page(items("temples", "temple"), p);
			JSONArray donated = new JSONArray();
			if (o.getInt("page") == 1) {
				List<String> ids = new ArrayList<String>();
				for (JSONObject r : paid(u, 1, 2)) {
					ids.add(project(r).optString("temple_id"));
				}
				for (JSONObject t : items("temples", "temple")) {
					if (ids.contains(t.optString("id"))) {
						donated.put(t);
					}
				}
			}
			o.put("donated", donated);
			return o;
		}
		case "crowdfunding":
		case "donate": {
			int type = path.equals("crowdfunding") ? 1 : 2;
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object x : toList(data.getJSONArray(path))) {
				all.add(view((JSONObject) x, type));
			}
			o = page(all, p);
			JSONArray donated = new JSONArray();
			if (o.getInt("page") == 1) {
				List<Integer> ids = new ArrayList<Integer>();
				for (JSONObject r : paid(u, type)) {
					ids.add(project(r).getInt("id"));
				}
				for (JSONObject x : all) {
					if (ids.contains(x.getInt("id"))) {
						donated.put(x);
					}
				}
			}
			o.put("donated", donated);
			return o;
		}
		case "order":
			return order(u, p, base);
		case "mall/order": {
			String id = need(p, "id", 20018), name = need(p, "name", 20021), phone = need(p, "phone", 20001);
			String addr = need(p, "prov", 20029) + need(p, "city", 20030) + need(p, "dist", 20031) + need(p, "addr", 20032);
			JSONObject m = find(data.getJSONArray("mall"), "id", id, 20028);
			if (m.getInt("left") <= 0) {
				throw new Fail(20034);
			}
			if (u.getInt("score") < m.getInt("score")) {
				throw new Fail(20033);
			}
			u.put("score", u.getInt("score") - m.getInt("score"));
			m.put("left", m.getInt("left") - 1);
			JSONObject e = item(m, "mall");
			e.put("order_id", seq++);
			e.put("order_time", now());
			e.put("name", name);
			e.put("phone", phone);
			e.put("address", addr);
			u.getJSONArray("exchanges").put(e);
			o.put("score", u.getInt("score"));
			return o;
		}
		case "activity/attend": {
			String id = need(p, "id", 20018);
			int type = num(p.get("type"), 0);
			if (type != 1 && type != 2) {
				throw new Fail(20022);
			}
			String name = need(p, "name", 20021), phone = need(p, "phone", 20001);
			JSONObject a = find(data.getJSONArray("activity"), "id", id, 20020);
			if (a.getString("end_date").compareTo(day(0)) < 0) {
				throw new Fail(20023);
			}
			JSONArray attends = u.getJSONArray("attends");
			for (Object x : toList(attends)) {
				if (((JSONObject) x).optString("id").equals(id) && ((JSONObject) x).getInt("type") == type) {
					throw new Fail(20024);
				}
			}
			attends.put(new JSONObject().put("id", a.getInt("id")).put("type", type).put("name", name)
					.put("phone", phone).put("create_time", now()));
			return o;
		}
		case "ucenter/donate": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : paid(u, 2, 3)) {
				JSONObject x;
				if (r.getInt("type") == 2) {
					x = view(project(r), 2);
				} else {
					x = item(new JSONObject().put("id", 0).put("name", "随心功德")
							.put("pic", data.getJSONObject("merits").getString("pic")), "merit");
				}
				list.add(x.put("price", r.getString("money")).put("pay_time", r.getString("pay_time")));
			}
			return page(list, p);
		}
		case "ucenter/crowdfunding": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : paid(u, 1)) {
				list.add(view(project(r), 1).put("cname", product(r.getString("id")).getString("title"))
						.put("price", r.getString("money")).put("pay_time", r.getString("pay_time")));
			}
			return page(list, p);
		}
		case "ucenter/activity": {
			JSONArray join = new JSONArray(), follow = new JSONArray();
			JSONArray attends = u.getJSONArray("attends");
			for (int i = attends.length() - 1; i >= 0; i--) {
				JSONObject at = attends.getJSONObject(i);
				JSONObject a = item(find(data.getJSONArray("activity"), "id", at.getString("id"), 20020), "activity");
				a.put("create_time", at.getString("create_time"));
				(at.getInt("type") == 2 ? join : follow).put(a);
			}
			o.put("count", join.length() + follow.length());
			o.put("join", join);
			o.put("follow", follow);
			return o;
		}
		case "ucenter/exchange": {
			List<Object> list = toList(u.getJSONArray("exchanges"));
			Collections.reverse(list);
			o.put("order", new JSONArray(list));
			return o;
		}
		}
		throw new Fail(-1);
	}

	private JSONObject order(JSONObject u, Map<String, String> p, String base) throws JSONException {
		int type = num(p.get("type"), 0);
		if (type < 1 || type > 3) {
			throw new Fail(20022);
		}
		double money;
		try {
			money = Double.parseDouble(p.get("money"));
		} catch (RuntimeException e) {
			money = 0;
		}
		if (!(money > 0)) {
			throw new Fail(20035);
		}
		int payType = num(p.get("pay_type"), 0);
		if (payType != 1 && payType != 2) {
			throw new Fail(20036);
		}
		String title = "随心功德", id = "";
		if (type != 3) {
			id = need(p, "id", 20018);
			title = type == 1 ? product(id).getString("title") : find(data.getJSONArray("donate"), "id", id, 20037).getString("name");
		}
		String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++);
		JSONObject r = new JSONObject().put("order_number", number).put("prepay_id", "wx" + number)
				.put("phone", u.getString("phone")).put("type", type).put("id", id).put("money", String.format("%.2f", money))
				.put("pay_type", payType).put("title", title).put("paid", false).put("create_time", now()).put("pay_time", "");
		orders.put(number, r);
		JSONObject o = new JSONObject().put("noncestr", Long.toHexString(random.nextLong()))
				.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		if (payType == 2) {
			o.put("partner", "2088000000000000").put("order_number", number).put("notify_url", base + "pay/notify").put("title", title);
		} else {
			o.put("appid", "wx0000000000000000").put("partnerid", "1900000000").put("prepayid", r.getString("prepay_id"))
					.put("packagename", "Sign=WXPay");
		}
		return o.put("sign", sign(o));
	}

	/**
	 * Only out_trade_no or prepay_id is read and no signature is checked, while real Alipay and
	 * WeChat notifications are signed and carry more fields.
	 */
	private synchronized boolean notify(Map<String, String> p) {
		JSONObject r = orders.get(p.containsKey("out_trade_no") ? p.get("out_trade_no") : "");
		for (JSONObject x : orders.values()) {
			if (x.optString("prepay_id").equals(p.get("prepay_id"))) {
				r = x;
			}
		}
		if (r == null) {
			return false;
		}
		try {
			if (!r.getBoolean("paid")) {
				r.put("paid", true).put("pay_time", now());
				System.out.println("[pay] order " + r.getString("order_number") + " paid " + r.getString("money"));
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	private JSONObject info(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "uid", "phone", "nickname", "name", "sex", "birthday", "address", "headimg", "score",
				"sign_days", "last_sign_time" }) {
			o.put(k, u.opt(k));
		}
		double total = 0;
		int donate = 0, crowd = 0;
		for (JSONObject r : paid(u, 1, 2, 3)) {
			total += r.getDouble("money");
			if (r.getInt("type") == 1) {
				crowd++;
			} else {
				donate++;
			}
		}
		o.put("total_pay", String.format("%.2f", total));
		o.put("donate_num", donate);
		o.put("crowdfunding_num", crowd);
		o.put("is_sign_allow", u.optString("last_sign_time").startsWith(day(0)) ? "0" : "1");
		o.put("share_title", "邀请你一起行善");
		o.put("share_content", u.getString("nickname") + "邀请你加入，注册时填写邀请码" + u.getInt("uid"));
		o.put("share_img", "/static/invite.png");
		o.put("share_url", "/page/invite/" + u.getInt("uid"));
		return o;
	}

	private void addUser(JSONObject u) throws JSONException {
		u.put("uid", seq++);
		for (String k : new String[] { "name", "sex", "birthday", "address", "last_sign_time", "push_token" }) {
			u.put(k, u.optString(k));
		}
		u.put("headimg", "/static/avatar" + u.getInt("uid") + ".png");
		u.put("score", u.optInt("score"));
		u.put("sign_days", 0);
		u.put("exchanges", new JSONArray());
		u.put("attends", new JSONArray());
		users.put(u.getString("phone"), u);
	}

	private JSONObject token(String phone) throws JSONException {
		tokens.values().remove(phone);
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(t, phone);
		return new JSONObject().put("access_token", t);
	}

	private JSONObject me(Map<String, String> p) {
		String phone = tokens.get(need(p, "access_token", 20013));
		if (phone == null) {
			throw new Fail(403);
		}
		return users.get(phone);
	}

	private void checkPassword(String pass) {
		if (pass.length() < 6 || pass.length() > 20) {
			throw new Fail(20005);
		}
	}

	private void checkCaptcha(String phone, String captcha) {
		if (!captcha.equals(captchas.get(phone))) {
			throw new Fail(20006);
		}
		captchas.remove(phone);
	}

	/** The user's paid orders of the given types, newest first. */
	private List<JSONObject> paid(JSONObject u, int... types) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : orders.values()) {
			for (int t : types) {
				if (r.getBoolean("paid") && r.getInt("type") == t && r.getString("phone").equals(u.getString("phone"))) {
					list.add(0, r);
				}
			}
		}
		return list;
	}

	/** The crowdfunding project or merit project an order of type 1 or 2 pays into. */
	private JSONObject project(JSONObject r) throws JSONException {
		if (r.getInt("type") == 2) {
			return find(data.getJSONArray("donate"), "id", r.getString("id"), 20037);
		}
		for (Object x : toList(data.getJSONArray("crowdfunding"))) {
			for (Object pr : toList(((JSONObject) x).getJSONArray("product"))) {
				if (((JSONObject) pr).getString("pro_id").equals(r.getString("id"))) {
					return (JSONObject) x;
				}
			}
		}
		throw new Fail(20037);
	}

	private JSONObject product(String proId) throws JSONException {
		JSONObject x = project(new JSONObject().put("type", 1).put("id", proId));
		return find(x.getJSONArray("product"), "pro_id", proId, 20037);
	}

	/** A crowdfunding (type 1) or merit (type 2) project with the paid orders added to its sums. */
	private JSONObject view(JSONObject x, int type) throws JSONException {
		JSONObject o = item(x, type == 1 ? "crowdfunding" : "donate");
		double sum = 0;
		for (JSONObject r : orders.values()) {
			if (r.getBoolean("paid") && r.getInt("type") == type && project(r).getInt("id") == x.getInt("id")) {
				sum += r.getDouble("money");
			}
		}
		if (type == 1) {
			double total = x.getDouble("total_pay") + sum;
			o.put("total_pay", String.format("%.2f", total));
			o.put("percent", String.format("%.1f", Math.min(100, total * 100 / x.getDouble("target"))));
		} else {
			o.put("money", String.format("%.2f", x.getDouble("money") + sum));
		}
		return o;
	}

	/** Donation records for all: paid orders, newest first, then those of data.json. */
	private List<JSONObject> giving() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : orders.values()) {
			if (r.getBoolean("paid")) {
				JSONObject u = users.get(r.getString("phone"));
				list.add(0, new JSONObject().put("nickname", u.getString("nickname")).put("avatar", u.getString("headimg"))
						.put("money", r.getString("money")).put("pay_time", r.getString("pay_time")));
			}
		}
		for (Object x : toList(data.getJSONArray("giving"))) {
			list.add((JSONObject) x);
		}
		return list;
	}

	private List<JSONObject> items(String key, String kind) throws JSONException {
		return list(data.getJSONArray(key), kind);
	}

	private List<JSONObject> list(JSONArray a, String kind) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(item(a.getJSONObject(i), kind));
		}
		return list;
	}

	/** A copy of a content item with its page link and share fields filled in where data.json leaves them out. */
	private JSONObject item(JSONObject src, String kind) throws JSONException {
		JSONObject o = new JSONObject(src.toString());
		String title = o.optString("title", o.optString("name", o.optString("pname", o.optString("temple_name"))));
		if (!o.has("detail_url")) {
			o.put("detail_url", "/page/" + kind + "/" + o.optString("id"));
		}
		if (!o.has("share_url")) {
			o.put("share_url", o.getString("detail_url"));
		}
		if (!o.has("share_title")) {
			o.put("share_title", title);
		}
		if (!o.has("share_content")) {
			o.put("share_content", o.optString("intro", title));
		}
		if (!o.has("share_img")) {
			o.put("share_img", o.optString("pic", "/static/share.png"));
		}
		return o;
	}

	private JSONObject find(JSONArray a, String key, String value, int code) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(key).equals(value)) {
				return a.getJSONObject(i);
			}
		}
		throw new Fail(code);
	}

	private JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
		int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("page_list"), 10));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("page", page).put("total_page", Math.max(1, (all.size() + size - 1) / size)).put("list", list);
	}

	/** Turns every "/static/..." and "/page/..." string into a URL on this server as the client reached it. */
	private Object expand(Object v, String base) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = new JSONObject(v.toString());
			for (String k : keys(o)) {
				o.put(k, expand(o.get(k), base));
			}
			return o;
		}
		if (v instanceof JSONArray) {
			JSONArray a = new JSONArray();
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				a.put(expand(((JSONArray) v).get(i), base));
			}
			return a;
		}
		if (v instanceof String && (((String) v).startsWith("/static/") || ((String) v).startsWith("/page/"))) {
			return base + ((String) v).substring(1);
		}
		return v;
	}

	private static List<String> keys(JSONObject o) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}

	private static List<Object> toList(JSONArray a) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.get(i));
		}
		return list;
	}

	private static String need(Map<String, String> p, String key, int code) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(code);
		}
		return v.trim();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The date offset days from today, as yyyy-MM-dd. */
	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static String sign(JSONObject o) throws JSONException {
		List<String> keys = keys(o);
		Collections.sort(keys);
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(k).append('=').append(o.getString(k)).append('&');
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(b.append("key=stand-in").toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte x : md5) {
				hex.append(String.format("%02X", x));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** A small solid PNG whose colour follows the path; other files get a few bytes. */
	private static byte[] png(String path) throws IOException {
		if (!path.endsWith(".png")) {
			return path.getBytes(StandardCharsets.UTF_8);
		}
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
