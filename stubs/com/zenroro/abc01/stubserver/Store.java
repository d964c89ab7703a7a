/*
 * Stand-in for the app's servers (see StubServer): the state and the work behind each call —
 * customers, the bank's cards and their binding, account entries, uploads, expected payments,
 * statistics, messages, feedback, versions, payment-terminal devices and transactions, WeChat sign-in.
 * Seed data comes from data/ on the class path.
 */
package com.zenroro.abc01.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
	private static final String[] CUSTOMER_FIELDS = { "nickname", "cert_type", "cert_no", "service_message_flag",
			"expect_accounting_message_flag", "credit_card_repay_message_flag", "background_awake_flag",
			"hardware_id", "image_pic" };
	private static final String[] ENTRY_FIELDS = { "flow_date", "amount", "account_name", "opposite_account_name",
			"label_id", "remarks", "site", "flow_type_1", "flow_type_2", "audio_index", "audio_length" };
	private static final String[] EXPECT_FIELDS = { "amount", "effective_date", "ending_date", "account_name",
			"opposite_account_name", "cycle_type", "label_id", "remarks", "site", "flow_type_1", "flow_type_2" };
	private static final int PAGE = 20, SPT_PAGE = 10;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, JSONObject> customers = new HashMap<>();
	private final Map<String, JSONObject> books = new HashMap<>(); // user -> accounts, types, labels, entries, expects
	private final Map<String, JSONObject> verifications = new HashMap<>(); // keyboard_ref_no -> code sent
	private final Map<String, String> cardOwners = new HashMap<>(); // card -> user_id
	private final Map<String, byte[]> files = new HashMap<>(); // user/[date/]name -> bytes
	private final Map<String, JSONObject> devices = new HashMap<>();
	private final Map<String, List<String>> feedback = new HashMap<>(); // user_id -> texts received
	private final Set<String> usedCodes = new HashSet<>(); // WeChat
	private final Map<String, String> tokens = new HashMap<>(); // WeChat access_token -> openid
	private int nextId = 1;
	volatile String lastVerifyCode;

	// ---- JSON service ----

	synchronized Object json(String method, String body, String base) throws JSONException {
		switch (method) {
		case "MPFM_GetCustInfo":
			return customer(userId(body));
		case "MPFM_GetAccountList":
			return book(userId(body)).getJSONArray("accounts");
		case "MPFM_GetTypeList":
			return book(userId(body)).getJSONArray("types");
		case "MPFM_GetLabelList":
			return book(userId(body)).getJSONArray("labels");
		case "MPFM_GetMessageList":
			userId(body);
			JSONArray list = new JSONArray();
			JSONArray messages = new JSONArray(text("messages.json"));
			for (int i = messages.length() - 1; i >= 0; i--) {
				JSONObject m = messages.getJSONObject(i);
				list.put(new JSONObject().put("issue_date", m.get("issue_date")).put("list_id", m.get("list_id"))
						.put("title", m.get("title")));
			}
			return list;
		case "MPFM_GetEexpectAccountingList":
			JSONObject b = book(userId(body));
			JSONArray expects = new JSONArray();
			for (JSONObject e : items(b, "expects")) {
				// dates come in as yyyyMMdd and go out as the service's date-time text
				JSONObject out = named(b, e);
				for (String f : new String[] { "effective_date", "ending_date" }) {
					out.put(f, out.getString(f).matches("\\d{8}") ? dashed(out.getString(f)) + " 00:00:00" : out.getString(f));
				}
				expects.put(out);
			}
			return expects;
		case "MPFM_GetIncomeExpenseAsset":
			return totals(userId(body));
		default:
		}
		JSONObject req = new JSONObject(body);
		switch (method) {
		case "MPFM_UpdateCustInfo":
			return updateCustomer(req);
		case "MPFM_UpdateCustImagePic":
			JSONObject c = customers.get(s(req, "user_id"));
			if (c == null) {
				return fail("用户不存在");
			}
			// the app sends the name uploadPortrait gave the file; the picture is answered by the address it is served at
			c.put("image_pic", base + "/UpLoadService/files/" + s(req, "user_id") + "/" + s(req, "image_pic"));
			return ok("头像已更新");
		case "MPFM_GetVerifyCode":
			return verifyCode(req);
		case "MPFM_CheckCardPassword":
			return bindCard(req);
		case "MPFM_RetrieveUserId":
			return retrieveUserId(req);
		case "MPFM_KeepAccount":
			return keepEntry(req, null);
		case "MPFM_ModifyAccount":
			return keepEntry(req, s(req, "list_id"));
		case "MPFM_DeleteAccount":
			JSONArray entries = book(s(req, "user_id")).getJSONArray("entries");
			for (int i = 0; i < entries.length(); i++) {
				if (entries.getJSONObject(i).getString("list_id").equals(s(req, "list_id"))) {
					entries.remove(i);
					return ok("删除成功");
				}
			}
			return fail("记录不存在");
		case "MPFM_GetAccountFlow":
			return flows(req, false);
		case "MPFM_SearchAccountFlow":
			return flows(req, true);
		case "MPFM_GetFlowAttachments":
			return attachments(req, base);
		case "MPFM_GetProfit":
			return profit(req);
		case "MPFM_AddEexpectAccounting":
			return keepExpect(req, null);
		case "MPFM_ModifyEexpectAccounting":
			return keepExpect(req, s(req, "list_id"));
		case "MPFM_DeleteEexpectAccounting":
			JSONArray expects = book(s(req, "user_id")).getJSONArray("expects");
			for (int i = 0; i < expects.length(); i++) {
				if (expects.getJSONObject(i).getString("list_id").equals(s(req, "list_id"))) {
					expects.remove(i);
					return ok("删除成功");
				}
			}
			return fail("记录不存在");
		case "MPFM_Feedback":
			if (s(req, "user_id").isEmpty()) {
				return fail("缺少用户编号");
			}
			feedback.computeIfAbsent(s(req, "user_id"), k -> new ArrayList<>()).add(s(req, "content"));
			return ok("感谢您的反馈");
		case "MPFM_GetMessageInfo":
			JSONArray all = new JSONArray(text("messages.json"));
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("list_id").equals(s(req, "list_id"))) {
					return ok("").put("content", all.getJSONObject(i).getString("content"));
				}
			}
			return fail("消息不存在");
		default:
			return null;
		}
	}

	private static String userId(String body) {
		if (body.isEmpty()) {
			throw new IllegalArgumentException("empty user id");
		}
		return body;
	}

	// ---- customers ----

	private JSONObject customer(String userId) throws JSONException {
		JSONObject c = customers.get(userId);
		if (c == null) {
			return fail("用户不存在");
		}
		JSONObject reply = ok("").put("user_id", userId).put("binding_status", c.getString("binding_status"));
		for (String f : CUSTOMER_FIELDS) {
			reply.put(f, c.getString(f));
		}
		return reply;
	}

	private JSONObject updateCustomer(JSONObject req) throws JSONException {
		String userId = s(req, "user_id");
		if (userId.isEmpty()) {
			return fail("缺少用户编号");
		}
		JSONObject c = customerRecord(userId);
		for (String f : CUSTOMER_FIELDS) {
			if (!s(req, f).isEmpty()) { // an empty field keeps the stored value
				c.put(f, s(req, f));
			}
		}
		return ok("保存成功");
	}

	private JSONObject customerRecord(String userId) throws JSONException {
		JSONObject c = customers.get(userId);
		if (c == null) {
			c = new JSONObject().put("binding_status", "0");
			for (String f : CUSTOMER_FIELDS) {
				c.put(f, "");
			}
			customers.put(userId, c);
		}
		return c;
	}

	// ---- cards ----

	private JSONObject verifyCode(JSONObject req) throws JSONException {
		JSONObject card = card(s(req, "account"));
		if (card == null) {
			return fail("卡号不存在");
		}
		if (!card.getString("account_name").equals(s(req, "account_name"))) {
			return fail("户名与卡号不符");
		}
		if (!card.getString("tel_no").equals(s(req, "tel_no"))) {
			return fail("手机号与银行预留手机号不符");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		List<String> digits = new ArrayList<>(List.of("0123456789".split("")));
		Collections.shuffle(digits, random);
		String order = String.join("", digits);
		String ref = UUID.randomUUID().toString().replace("-", "");
		verifications.put(ref, new JSONObject().put("account", s(req, "account")).put("tel_no", s(req, "tel_no"))
				.put("code", code).put("order", order));
		lastVerifyCode = code;
		System.out.println("[stand-in] SMS to " + s(req, "tel_no") + ": 验证码 " + code);
		return ok("验证码已发送").put("keyboard_ref_no", ref).put("keyboard_order", order);
	}

	/** Checks the code and the password (each digit sent as its place in keyboard_order);
	 * returns the card, or null with the reason in why[0]. A checked code is used up. */
	private JSONObject checkCard(JSONObject req, String[] why) throws JSONException {
		JSONObject sent = verifications.get(s(req, "keyboard_ref_no"));
		if (sent == null) {
			why[0] = "请先获取验证码";
			return null;
		}
		if (!sent.getString("account").equals(s(req, "account")) || !sent.getString("tel_no").equals(s(req, "tel_no"))
				|| !sent.getString("code").equals(s(req, "verify_code"))) {
			why[0] = "验证码错误";
			return null;
		}
		String order = sent.getString("order"), password = "";
		for (char place : s(req, "password").toCharArray()) {
			password += Character.isDigit(place) ? order.charAt(place - '0') : '?';
		}
		JSONObject card = card(s(req, "account"));
		if (!card.getString("password").equals(password)) {
			why[0] = "密码错误";
			return null;
		}
		verifications.remove(s(req, "keyboard_ref_no"));
		return card;
	}

	private JSONObject bindCard(JSONObject req) throws JSONException {
		String userId = s(req, "user_id"), account = s(req, "account");
		if (userId.isEmpty()) {
			return fail("缺少用户编号");
		}
		String[] why = new String[1];
		if (checkCard(req, why) == null) {
			return fail(why[0]);
		}
		String owner = cardOwners.get(account);
		if (owner != null && !owner.equals(userId)) {
			// PhoneVerifyActivity offers retrieval for a success whose message names 副卡
			return ok("此卡已由其他设备绑定为主卡，本机为副卡，可找回数据");
		}
		if (owner == null) {
			cardOwners.put(account, userId);
			customerRecord(userId).put("binding_status", "1");
			String name = s(req, "remarks").isEmpty() ? "银行卡" + account.substring(Math.max(0, account.length() - 4))
					: s(req, "remarks");
			book(userId).getJSONArray("accounts").put(new JSONObject().put("account_name", name)
					.put("account_type", s(req, "account_type")).put("balance", "0.00").put("billing_date", "")
					.put("credit_ceiling", s(req, "credit_ceiling")).put("currency", "CNY")
					.put("issuing_bank", s(req, "issuing_bank")).put("primary_card", "1")
					.put("remarks", s(req, "remarks")).put("repayment_date", "").put("user_id", userId));
		}
		return ok("绑定成功");
	}

	private JSONObject retrieveUserId(JSONObject req) throws JSONException {
		String[] why = new String[1];
		if (checkCard(req, why) == null) {
			return fail(why[0]);
		}
		String owner = cardOwners.get(s(req, "account"));
		return owner == null ? fail("此卡未绑定，没有可找回的数据") : ok("找回成功").put("user_id", owner);
	}

	private JSONObject card(String account) throws JSONException {
		JSONArray cards = new JSONArray(text("cards.json"));
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("account").equals(account)) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	// ---- account book ----

	/** A user's book; a new user gets accounts, categories and labels from data/newuser.json. */
	private JSONObject book(String userId) throws JSONException {
		JSONObject b = books.get(userId);
		if (b == null) {
			b = new JSONObject(text("newuser.json")).put("entries", new JSONArray()).put("expects", new JSONArray());
			JSONArray accounts = b.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				accounts.getJSONObject(i).put("user_id", userId);
			}
			books.put(userId, b);
		}
		return b;
	}

	private static List<JSONObject> items(JSONObject book, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray array = book.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONObject keepEntry(JSONObject req, String listId) throws JSONException {
		String userId = s(req, "user_id");
		if (userId.isEmpty()) {
			return fail("缺少用户编号");
		}
		if (amount(s(req, "amount")) == null) {
			return fail("金额有误");
		}
		if (!s(req, "flow_date").matches("\\d{8}")) {
			return fail("日期有误");
		}
		JSONObject entry = listId == null ? new JSONObject().put("list_id", String.valueOf(nextId++)) : entry(req);
		if (entry == null) {
			return fail("记录不存在");
		}
		for (String f : ENTRY_FIELDS) {
			entry.put(f, s(req, f));
		}
		entry.put("picture_indexes", req.opt("picture_indexes") instanceof JSONArray ? req.get("picture_indexes")
				: new JSONArray());
		if (listId == null) {
			book(userId).getJSONArray("entries").put(entry);
		}
		return ok(listId == null ? "记账成功" : "修改成功").put("list_id", entry.getString("list_id"));
	}

	private JSONObject entry(JSONObject req) throws JSONException {
		for (JSONObject e : items(book(s(req, "user_id")), "entries")) {
			if (e.getString("list_id").equals(s(req, "list_id"))) {
				return e;
			}
		}
		return null;
	}

	/** Entries newest first, a page after the given flow_date and list_id; search also filters. */
	private JSONArray flows(JSONObject req, boolean search) throws JSONException {
		JSONObject b = book(s(req, "user_id"));
		List<JSONObject> list = items(b, "entries");
		list.sort(Comparator.comparing((JSONObject e) -> e.optString("flow_date"))
				.thenComparing(e -> Long.parseLong(e.optString("list_id"))).reversed());
		String after = s(req, "list_id").isEmpty() ? null : s(req, "flow_date") + ":" + pad(s(req, "list_id"));
		String from = day(s(req, "flow_date_from")), to = day(s(req, "flow_date_to"));
		JSONArray page = new JSONArray();
		for (JSONObject e : list) {
			if (page.length() == PAGE) {
				break;
			}
			if (after != null && (e.getString("flow_date") + ":" + pad(e.getString("list_id"))).compareTo(after) >= 0) {
				continue;
			}
			if (search && !((from.isEmpty() || e.getString("flow_date").compareTo(from) >= 0)
					&& (to.isEmpty() || e.getString("flow_date").compareTo(to) <= 0)
					&& (s(req, "account_name").isEmpty() || s(req, "account_name").equals(e.getString("account_name"))
							|| s(req, "account_name").equals(e.getString("opposite_account_name")))
					&& (s(req, "flow_type_1").isEmpty() || s(req, "flow_type_1").equals(e.getString("flow_type_1")))
					&& (s(req, "flow_type_2").isEmpty() || s(req, "flow_type_2").equals(e.getString("flow_type_2")))
					&& hasLabel(e.getString("label_id"), s(req, "label_id"))
					&& e.getString("site").contains(s(req, "site")))) {
				continue;
			}
			JSONArray pictures = e.getJSONArray("picture_indexes");
			page.put(named(b, e).put("amount", new BigDecimal(e.getString("amount")).doubleValue())
					.put("bank_abstract", "").put("picture_count", String.valueOf(pictures.length()))
					.put("audio_count", e.getString("audio_index").isEmpty() ? "0" : "1"));
		}
		return page;
	}

	private static boolean hasLabel(String labels, String wanted) {
		if (wanted.isEmpty()) {
			return true;
		}
		for (String w : wanted.split(",")) {
			if (("," + labels + ",").contains("," + w.trim() + ",")) {
				return true;
			}
		}
		return false;
	}

	private static String pad(String id) {
		return String.format("%12s", id);
	}

	/** A copy of a stored entry or expected payment with its category and label names. */
	private static JSONObject named(JSONObject book, JSONObject item) throws JSONException {
		JSONObject out = new JSONObject(item.toString());
		out.put("flow_type_2_name", name(book, "types", item.getString("flow_type_2"), "flow_type_name"));
		List<String> labels = new ArrayList<>();
		for (String id : item.getString("label_id").split(",")) {
			String n = name(book, "labels", id.trim(), "label_name");
			if (!n.isEmpty()) {
				labels.add(n);
			}
		}
		return out.put("label_name", String.join(",", labels));
	}

	private static String name(JSONObject book, String list, String id, String field) throws JSONException {
		for (JSONObject o : items(book, list)) {
			if (o.getString("list_id").equals(id)) {
				return o.getString(field);
			}
		}
		return "";
	}

	private JSONArray attachments(JSONObject req, String base) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject e = entry(req);
		if (e == null) {
			return out;
		}
		String dir = s(req, "user_id") + "/" + dashed(e.getString("flow_date")) + "/";
		JSONArray pictures = e.getJSONArray("picture_indexes");
		for (int i = 0; i < pictures.length(); i++) {
			byte[] f = files.get(dir + pictures.getString(i));
			if (f != null) {
				out.put(new JSONObject().put("filetype", "图片").put("filename", base + "/UpLoadService/files/" + dir
						+ pictures.getString(i)).put("length", String.valueOf(f.length)));
			}
		}
		if (files.containsKey(dir + e.getString("audio_index"))) {
			out.put(new JSONObject().put("filetype", "音频").put("filename", base + "/UpLoadService/files/" + dir
					+ e.getString("audio_index")).put("length", e.getString("audio_length")));
		}
		return out;
	}

	// ---- uploads ----

	/** Stores each file part under SavePath[/FlowDate]; returns the addresses, or null. */
	synchronized String upload(Map<String, Object> parts, String base) {
		String dir = (String) parts.get("SavePath"), date = (String) parts.get("FlowDate");
		if (dir == null || !safe(dir) || (date != null && !safe(date))) {
			return null;
		}
		dir = date == null ? dir + "/" : dir + "/" + date + "/";
		StringBuilder saved = new StringBuilder();
		for (Map.Entry<String, Object> part : parts.entrySet()) {
			if (part.getKey().startsWith("file:")) {
				Object[] file = (Object[]) part.getValue();
				if (!safe((String) file[0])) {
					return null;
				}
				files.put(dir + file[0], (byte[]) file[1]);
				saved.append(base).append("/UpLoadService/files/").append(dir).append(file[0]).append('\n');
			}
		}
		return saved.length() == 0 ? null : saved.toString();
	}

	private static boolean safe(String name) {
		return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
	}

	synchronized byte[] uploaded(String path) {
		return files.get(path);
	}

	// ---- expected payments ----

	private JSONObject keepExpect(JSONObject req, String listId) throws JSONException {
		String userId = s(req, "user_id");
		if (userId.isEmpty()) {
			return fail("缺少用户编号");
		}
		if (amount(s(req, "amount")) == null) {
			return fail("金额有误");
		}
		if (!s(req, "flow_type_1").matches("\\d+")) {
			return fail("收支类型有误");
		}
		JSONObject expect = null;
		if (listId == null) {
			expect = new JSONObject().put("list_id", String.valueOf(nextId++)).put("user_id", userId).put("status", "1");
			book(userId).getJSONArray("expects").put(expect);
		} else {
			for (JSONObject e : items(book(userId), "expects")) {
				expect = e.getString("list_id").equals(listId) ? e : expect;
			}
			if (expect == null) {
				return fail("记录不存在");
			}
		}
		for (String f : EXPECT_FIELDS) {
			expect.put(f, s(req, f));
		}
		return ok(listId == null ? "添加成功" : "修改成功").put("list_id", expect.getString("list_id"));
	}

	synchronized List<String> feedback(String userId) {
		return new ArrayList<>(feedback.getOrDefault(userId, Collections.emptyList()));
	}

	// ---- statistics ----

	/** Income (flow_type_1 "2") and expense ("1", as the record screens send them) between two dates, by category and by date. */
	private JSONObject profit(JSONObject req) throws JSONException {
		String from = day(s(req, "flow_date_from")), to = day(s(req, "flow_date_to")), item = s(req, "item");
		if (!from.matches("\\d{8}") || !to.matches("\\d{8}")) {
			return fail("日期有误");
		}
		if (!item.equals("expense") && !item.equals("income") && !item.equals("profit")) {
			return fail("统计项目有误");
		}
		JSONObject b = book(s(req, "user_id"));
		Map<String, Map<String, BigDecimal>> byType = new LinkedHashMap<>(); // type -> date -> sum
		Map<String, Map<String, BigDecimal>> byKind = new HashMap<>(); // "1" expense / "2" income -> date -> sum
		for (JSONObject e : items(b, "entries")) {
			String date = e.getString("flow_date"), kind = e.getString("flow_type_1");
			if (date.compareTo(from) < 0 || date.compareTo(to) > 0 || !(kind.equals("1") || kind.equals("2"))) {
				continue;
			}
			BigDecimal amount = new BigDecimal(e.getString("amount"));
			byKind.computeIfAbsent(kind, k -> new TreeMap<>()).merge(dashed(date), amount, BigDecimal::add);
			if (kind.equals(item.equals("income") ? "2" : "1")) {
				String type = name(b, "types", e.getString("flow_type_2"), "flow_type_name");
				byType.computeIfAbsent(type.isEmpty() ? "未分类" : type, k -> new TreeMap<>())
						.merge(dashed(date), amount, BigDecimal::add);
			}
		}
		JSONArray bigClass = new JSONArray();
		if (item.equals("profit")) {
			bigClass.put(bigClass("收入", byKind.get("2"))).put(bigClass("支出", byKind.get("1")));
		} else {
			bigClass.put(bigClass(item.equals("income") ? "总收入" : "总支出", byKind.get(item.equals("income") ? "2" : "1")));
			List<JSONObject> types = new ArrayList<>();
			for (Map.Entry<String, Map<String, BigDecimal>> t : byType.entrySet()) {
				types.add(bigClass(t.getKey(), t.getValue()));
			}
			types.sort(Comparator.comparing((JSONObject o) -> new BigDecimal(o.optString("amount"))).reversed());
			for (JSONObject t : types) {
				bigClass.put(t);
			}
		}
		return ok("").put("tIncome", money(sum(byKind.get("2")))).put("tExpense", money(sum(byKind.get("1"))))
				.put("bigClass", bigClass);
	}

	private static JSONObject bigClass(String name, Map<String, BigDecimal> byDate) throws JSONException {
		JSONArray trend = new JSONArray();
		if (byDate != null) {
			for (Map.Entry<String, BigDecimal> d : byDate.entrySet()) {
				trend.put(new JSONObject().put("date", d.getKey()).put("amount", money(d.getValue())));
			}
		}
		return new JSONObject().put("name", name).put("amount", money(sum(byDate))).put("trend", trend);
	}

	/** Week (from Monday), month and year totals up to today, and the assets: opening balances
	 * plus all income less all expense. */
	private JSONObject totals(String userId) throws JSONException {
		JSONObject b = book(userId);
		Calendar c = Calendar.getInstance();
		String today = String.format("%tY%<tm%<td", c);
		String year = today.substring(0, 4) + "0101", month = today.substring(0, 6) + "01";
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String week = String.format("%tY%<tm%<td", c);
		BigDecimal[] sums = new BigDecimal[6]; // week, month, year x income, expense
		java.util.Arrays.fill(sums, BigDecimal.ZERO);
		BigDecimal asset = BigDecimal.ZERO;
		for (JSONObject a : items(b, "accounts")) {
			BigDecimal balance = amount(a.optString("balance"));
			asset = balance == null ? asset : asset.add(balance);
		}
		for (JSONObject e : items(b, "entries")) {
			String date = e.getString("flow_date"), kind = e.getString("flow_type_1");
			BigDecimal amount = new BigDecimal(e.getString("amount"));
			int k = kind.equals("2") ? 0 : kind.equals("1") ? 1 : -1; // 0 income, 1 expense
			if (k < 0) {
				continue;
			}
			asset = k == 0 ? asset.add(amount) : asset.subtract(amount);
			String[] starts = { week, month, year };
			for (int p = 0; p < 3; p++) {
				if (date.compareTo(starts[p]) >= 0 && date.compareTo(today) <= 0) {
					sums[p * 2 + k] = sums[p * 2 + k].add(amount);
				}
			}
		}
		return ok("").put("total_asset", money(asset)).put("week_income", money(sums[0]))
				.put("week_expense", money(sums[1])).put("month_income", money(sums[2]))
				.put("month_expense", money(sums[3])).put("year_income", money(sums[4]))
				.put("year_expense", money(sums[5]));
	}

	private static BigDecimal sum(Map<String, BigDecimal> byDate) {
		BigDecimal total = BigDecimal.ZERO;
		if (byDate != null) {
			for (BigDecimal v : byDate.values()) {
				total = total.add(v);
			}
		}
		return total;
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** yyyyMMdd from yyyyMMdd or yyyy-MM-dd */
	private static String day(String date) {
		return date.replace("-", "");
	}

	private static String dashed(String day) {
		return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
	}

	// ---- versions ----

	/** Set by tests through StubServer.setVersion; null: data/version.properties decides. */
	static volatile String servedVersion;

	JSONArray appVersion(String appId) throws JSONException {
		JSONArray out = new JSONArray();
		if ("MPFM_android".equals(appId)) {
			out.put(new JSONObject().put("AppID", appId).put("Version", version().getProperty("version")));
		}
		return out;
	}

	String versionXml(String base) {
		Properties v = version();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n  <version>" + v.getProperty("version")
				+ "</version>\n  <type>" + v.getProperty("type") + "</type>\n  <devlist>" + v.getProperty("devlist")
				+ "</devlist>\n  <url>" + base + "/update/SPTVoice.apk</url>\n</info>\n";
	}

	/** Some bytes standing for the new version's APK. */
	byte[] apk() {
		byte[] data = new byte[64 * 1024];
		byte[] text = ("abc01 stand-in APK, version " + version().getProperty("version") + "\n")
				.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] = text[i % text.length];
		}
		return data;
	}

	private static Properties version() {
		Properties p = new Properties();
		try (InputStream in = StubServer.class.getResourceAsStream("data/version.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (servedVersion != null) {
			p.setProperty("version", servedVersion);
		}
		return p;
	}

	// ---- payment terminal ----

	synchronized boolean hasDevice(String unionId) {
		for (JSONObject d : devices.values()) {
			if (unionId.equals(d.optString("union_id"))) {
				return true;
			}
		}
		return false;
	}

	synchronized Object spt(String method, JSONObject req) throws JSONException {
		switch (method) {
		case "UpdateSPTDeviceInfo2":
		case "UpdateSPTDeviceInfo3":
			if (s(req, "union_id").isEmpty() || s(req, "device_id").isEmpty()) {
				return fail("缺少用户或设备编号");
			}
			devices.put(s(req, "device_id"), req);
			return ok("设备信息已更新");
		case "ListSPTFlowByUnionID":
			JSONArray flows = new JSONObject(text("spt_flows.json")).optJSONArray(s(req, "union_id"));
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; flows != null && i < flows.length(); i++) {
				JSONObject f = flows.getJSONObject(i);
				if (s(req, "merch_id").isEmpty() || s(req, "merch_id").equals(f.getString("merch_id"))) {
					list.add(f);
				}
			}
			list.sort(Comparator.comparing((JSONObject f) -> f.optString("trans_date") + pad(f.optString("list_id")))
					.reversed());
			String after = s(req, "list_id").isEmpty() ? null : s(req, "trans_date") + pad(s(req, "list_id"));
			JSONArray page = new JSONArray();
			for (JSONObject f : list) {
				if (page.length() < SPT_PAGE
						&& (after == null || (f.getString("trans_date") + pad(f.getString("list_id"))).compareTo(after) < 0)) {
					page.put(f);
				}
			}
			return page;
		default:
			return null;
		}
	}

	// ---- WeChat sign-in ----

	synchronized JSONObject wechat(String api, Map<String, String> q, String base) throws JSONException {
		// Every sign-in resolves to the one user in wechat.json, whatever the code. In WeChat, the
		// openid and unionid belong to whichever user authorized that code.
		JSONObject user = new JSONObject(text("wechat.json"));
		if (api.equals("oauth2/access_token")) {
			String code = q.getOrDefault("code", "");
			// Only code and grant_type are checked here, and appid and secret are ignored. Any
			// non-empty code passes the first time. WeChat rejects a wrong appid or secret, and it
			// accepts only codes it issued, which expire within minutes.
			if (code.isEmpty() || !"authorization_code".equals(q.get("grant_type"))) {
				return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
			}
			if (!usedCodes.add(code)) {
				return new JSONObject().put("errcode", 40163).put("errmsg", "code been used");
			}
			// The token is kept with no expiry, though the reply says expires_in 7200. WeChat's
			// access_token stops working once that time has passed.
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user.getString("openid"));
			// The refresh_token is random and never stored, so nothing here can redeem it. WeChat
			// exchanges it for a new access_token through oauth2/refresh_token.
			return new JSONObject().put("access_token", token).put("expires_in", 7200)
					.put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
					.put("openid", user.getString("openid")).put("scope", "snsapi_userinfo")
					.put("unionid", user.getString("unionid"));
		}
		if (api.equals("userinfo")) {
			String openid = tokens.get(q.getOrDefault("access_token", ""));
			if (openid == null || !openid.equals(q.get("openid"))) {
				return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid");
			}
			// The lang parameter is ignored, and the reply is the file's fields with headimgurl
			// pointing back at this server. In WeChat, lang sets the language of the country,
			// province and city names.
			return user.put("headimgurl", base + "/sns/headimg/" + openid + ".png").put("privilege", new JSONArray());
		}
		// Any other api gets 40066, including oauth2/refresh_token and auth. WeChat answers both:
		// refresh_token renews a token, and auth reports whether a token is still valid.
		return new JSONObject().put("errcode", 40066).put("errmsg", "invalid url");
	}

	// ---- web pages ----

	synchronized String webPage(String page, String userId) throws JSONException {
		String title, list, field;
		switch (page) {
		case "About.aspx":
			return html("关于本软件", "<p>记账本：记录收支、管理账户、统计盈余。</p>");
		case "AccountList.aspx":
			title = "账户设置";
			list = "accounts";
			field = "account_name";
			break;
		case "FlowTypeList.aspx":
			title = "收支分类";
			list = "types";
			field = "flow_type_name";
			break;
		case "LabelList.aspx":
			title = "项目标签";
			list = "labels";
			field = "label_name";
			break;
		default:
			return null;
		}
		if (userId == null || userId.isEmpty()) {
			return html(title, "<p>缺少用户编号</p>");
		}
		StringBuilder items = new StringBuilder("<ul>");
		for (JSONObject o : items(book(userId), list)) {
			items.append("<li>").append(o.getString(field).replace("<", "&lt;")).append("</li>");
		}
		return html(title, items.append("</ul>").toString());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	// ---- helpers ----

	private static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("RetCode", "0000").put("RetMsg", message);
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("RetCode", "0001").put("RetMsg", message);
	}

	/** A request value; "" when missing or null. */
	private static String s(JSONObject o, String key) {
		Object v = o.opt(key);
		return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
	}

	static byte[] resource(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
			return in == null ? null : StubServer.readAll(in);
		}
	}

	private static String text(String name) {
		try {
			return new String(resource(name), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
