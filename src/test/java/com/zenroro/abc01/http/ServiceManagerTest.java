/*
 * Exercises ServiceManager's HTTP calls and WXInfoManager's sign-in end to end against StubServer,
 * which setUp starts before every test. Each test gets a fresh random user id, so entries stored
 * by other tests never show up in its counts. Tests that depend on verify codes or card bindings
 * also call StubServer.reset first. Binding goes through Cards.verified, which requests a code and
 * masks the PIN as the keyboard does. The asserts then read back what the server stored through
 * the list, search and info calls.
 */
package com.zenroro.abc01.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnelio.framework.net.HttpKit;
import com.zenroro.abc01.bean.AccountAttachList.AccountAttach;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.AccountSearch;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.SPTFlowList;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.wxapi.WXInfoManager;
import com.zenroro.abc01.wxapi.WXServiceCallback;
import com.zenroro.lib.framework.update.UpdataInfo;
import com.zenroro.lib.framework.update.UpdataInfoParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceManager (and WXInfoManager's sign-in) against the server stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
	/**
	 * One card, holder and phone are shared by every binding test. Binding this same card under a
	 * second user is what makes the second reply differ.
	 */
	private static final String CARD = "6228480000000000011", HOLDER = "张三", TEL = "13800000011";
	private String user;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// A random suffix gives each test its own user, so entries, profits and expected payments
		// added by other tests are never counted here.
		user = "400-" + UUID.randomUUID();
	}

	@Test
	public void registeredDeviceIdReadsBack() throws Exception {
		// The user has just been created and not yet bound to a card, so the binding status reads
		// "0" until RegisterWithCard succeeds.
		assertTrue(ServiceManager.updateUserInfo(user, "小王", "", "", "1", "1", "0", "0", "hw-1", "").isSuccess());
		UserInfo info = ServiceManager.getUserInfo(user);
		assertTrue(info.isSuccess());
		assertEquals("小王", info.getNickName());
		assertEquals("0", info.getBindingStatus());
		assertTrue(info.isServiceMsg());
	}

	/** Verify code, card password on the shuffled keyboard, binding, a second binder's 副卡, retrieval. */
	@Test
	public void cardBindsAndRetrievesTheUserId() throws Exception {
		// Reset runs before binding so that CARD has no binder left over from another test. This
		// user must be its first binder for the second registration below to be the secondary one.
		StubServer.reset();
		RegInfo reg = verified(user);
		reg.setAccount_type("2");
		reg.setCredit_ceiling("5000");
		ServiceCallback bound = ServiceManager.RegisterWithCard(reg);
		assertTrue(bound.getMessage(), bound.isSuccess());
		assertEquals("1", ServiceManager.getUserInfo(user).getBindingStatus());
		// The newest account is last in the list and is the one just bound. The credit line set
		// above must survive the round trip as "5000".
		AccountList.Account card = last(ServiceManager.GetAccountList(user).getAccountList());
		assertEquals("5000", card.getCredit_ceiling());

		// A different user binding the same card still succeeds, but the reply message must
		// contain 副卡.
		ServiceCallback second = ServiceManager.RegisterWithCard(verified("400-other"));
		assertTrue(second.isSuccess());
		assertTrue(second.getMessage().contains("副卡"));

		// Retrieval needs a fresh verify code and masked password but no user id, so verified is
		// called with an empty one. The server must map CARD and TEL back to the first binder.
		RegInfo again = verified("");
		StringServiceCallback found = ServiceManager.RetrieveUserId(CARD, TEL, again.getVerify_code(),
				again.getPassword(), again.getKeyboard_ref_no());
		assertTrue(found.isSuccess());
		assertEquals(user, found.getUser_id());
	}

	/** WXInfoManager's binding sends the card's credit line as ServiceManager's does. */
	@Test
	public void weChatSideBindingKeepsTheCreditLine() throws Exception {
		StubServer.reset();
		RegInfo reg = verified(user);
		reg.setAccount_type("2");
		reg.setCredit_ceiling("5000");
		assertTrue(WXInfoManager.RegisterWithCard(reg).isSuccess());
		assertEquals("5000", last(ServiceManager.GetAccountList(user).getAccountList()).getCredit_ceiling());
	}

	@Test
	public void entryIsKeptModifiedSearchedAndDeleted() throws Exception {
		// AddAccountCharge returns the new entry's list id, which the edit and the delete both key
		// on.
		String id = ServiceManager.AddAccountCharge(user, "35.5", "20240301", "现金", "", "1", "午饭", "观前街", "1",
				"101", "", "", "0").getList_id();
		// The edit changes the amount to 40 and the labels to "1,2", so the label "2" search below
		// can match this entry.
		assertTrue(ServiceManager.editAccountCharge(user, "40", "20240301", "现金", "", "1,2", "午饭", "观前街", "1",
				"101", id, "", "", "0").isSuccess());
		// A second entry with another date, category 102 and no label. The search must leave it
		// out, and it is the one left after the delete.
		ServiceManager.AddAccountCharge(user, "3", "20240302", "现金", "", "", "", "", "1", "102", "", "", "0");

		AccountSearch search = new AccountSearch();
		search.setUser_id(user);
		search.setFlow_date_from("20240301");
		search.setFlow_date_to("20240331");
		search.setFlow_type_2("101");
		search.setLabel_id("2");
		// Date range, category 101 and label 2 filter together. Only the edited entry of 20240301
		// passes all three.
		List<AccountFlowList.AccountFlow> found = ServiceManager.SearchAccountFlowList(search).getAccountFlowList();
		assertEquals(1, found.size());
		assertEquals(40.0, found.get(0).getAmount(), 0.001);
		assertEquals("餐饮", found.get(0).getFlow_type_2_name());

		assertTrue(ServiceManager.deleteAccountCharge(user, id, "20240301").isSuccess());
		assertTrue(ServiceManager.SearchAccountFlowList(search).getAccountFlowList().isEmpty());
		// GetAccountFlowList with empty bounds lists every entry of the user, so a count of one
		// shows the delete removed exactly one.
		assertEquals(1, ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList().size());
	}

	@Test
	public void uploadedPictureAndVoiceAreTheEntrysAttachments() throws Exception {
		File picture = File.createTempFile("photo", ".jpg");
		// The download below must return exactly these bytes.
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		Files.write(picture.toPath(), bytes);
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), "#!AMR\n".getBytes("ISO-8859-1"));
		assertTrue(ServiceManager.uploadPicture(user, "2024-03-05", picture));
		assertTrue(ServiceManager.uploadVoice(user, "2024-03-05", voice));
		// The picture goes in as a JSON array of uploaded file names and the voice as a single
		// name with "4" as its length. Both files were uploaded first under the same user and
		// date.
		String id = ServiceManager.AddAccountCharge(user, "9", "20240305", "现金", "", "", "", "", "2", "103",
				"[\"" + picture.getName() + "\"]", voice.getName(), "4").getList_id();

		// The attachments come back picture first, then voice. The picture's filename is a URL
		// that the server serves.
		List<AccountAttach> attachments = ServiceManager.GetAccountAttachList(user, "20240305", id).getAttachList();
		assertEquals(2, attachments.size());
		try (InputStream in = new URL(attachments.get(0).getFilename()).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		assertEquals("音频", attachments.get(1).getFiletype());
		assertEquals("4", attachments.get(1).getFilelength());
	}

	@Test
	public void profitSumsStoredEntriesByCategory() throws Exception {
		ServiceManager.AddAccountCharge(user, "30", "20240110", "现金", "", "", "", "", "1", "101", "", "", "0");
		ServiceManager.AddAccountCharge(user, "20", "20240111", "现金", "", "", "", "", "1", "101", "", "", "0");
		ServiceManager.AddAccountCharge(user, "70", "20240111", "现金", "", "", "", "", "1", "103", "", "", "0");
		ServiceManager.AddAccountCharge(user, "500", "20240115", "现金", "", "", "", "", "2", "201", "", "", "0");
		ServiceManager.AddAccountCharge(user, "99", "20240201", "现金", "", "", "", "", "1", "101", "", "", "0");

		// In the January range, the expense total is 30 + 20 + 70 = 120.00. The 99 of 20240201
		// falls outside the range, and the type "2" entry of 500 counts as income.
		Profit profit = ServiceManager.GetProfit(user, "expense", "20240101", "20240131");
		assertTrue(profit.isSuccess());
		assertEquals("120.00", profit.getTotalExpense());
		assertEquals("500.00", profit.getTotalIncome());
		List<Profit.ProfitBigClass> classes = profit.getpList();
		// The first class carries the 120.00 total. 餐饮 holds the two category 101 entries on
		// different days, so it has two trend points.
		assertEquals("120.00", classes.get(0).getpAmount());
		assertEquals("购物", classes.get(1).getpName());
		assertEquals("餐饮", classes.get(2).getpName());
		assertEquals(2, classes.get(2).getPtrendList().size());
		// ChartProfitFragmentRe sends the dates as yyyy-MM-dd
		assertEquals("120.00", ServiceManager.GetProfit(user, "profit", "2024-01-01", "2024-01-31").getpList().get(1).getpAmount());
	}

	@Test
	public void expectedPaymentIsAddedModifiedAndListed() throws Exception {
		// The list id returned here must be passed to EditEexpectAccounting so that the edit
		// changes this entry instead of adding another.
		String id = ServiceManager.AddEexpectAccounting(user, "3000", "2024-06-01", "2024-12-01 09:00", "现金", "", "2",
				"", "房租", "", "1", "104").getList_id();
		assertTrue(ServiceManager.EditEexpectAccounting(user, id, "3200", "2024-06-01", "2024-12-01 09:00", "现金", "",
				"2", "", "房租", "", "1", "104").isSuccess());
		ExpectPaymentList list = ServiceManager.GetExpectPaymentList(user);
		// A single outgoing entry after the edit shows that the edit replaced the amount rather
		// than appending a second entry.
		assertEquals(1, list.getExpectOutcomeList().size());
		assertEquals("3200", list.getExpectOutcomeList().get(0).getAmount());
		assertEquals("住房", list.getExpectOutcomeList().get(0).getFlow_type_2_name());
	}

	@Test
	public void messagesListAndOpen() throws Exception {
		// A new user already has at least one message, so opening the first by its list id must
		// give non-empty content.
		List<MessageList.Message> messages = ServiceManager.getMessageList(user).getMessageList();
		assertFalse(messages.isEmpty());
		StringServiceCallback info = ServiceManager.GetMessageInfo(user, messages.get(0).getList_id());
		assertTrue(info.isSuccess());
		assertFalse(info.getContent().isEmpty());
	}

	/** AutoUpdate's GetAppVersion and FirstLaunchActivity's update.server.url XML name the same version. */
	@Test
	public void versionFromBothSources() throws Exception {
		// Two sources of the current version must agree: the GetAppVersion call, and the XML at
		// the configured update.server.url. The download URL named in that XML must also report a
		// positive length.
		String version = ServiceManager.getAppVersion();
		String xml = ServiceManager.getServerAddress("update.server.url", "");
		UpdataInfo info;
		try (InputStream in = new URL(xml).openStream()) {
			info = UpdataInfoParser.getUpdataInfo(in);
		}
		assertEquals(version, info.getVersion());
		assertNotEquals("1.0", version);
		assertTrue(new URL(info.getUrl()).openConnection().getContentLength() > 0);
	}

	@Test
	public void paymentTerminalPagesNewestFirst() throws Exception {
		String union = "uWx-standin-0001";
		assertTrue(ServiceManager.updDevicePushChannel3(union, "dev-1", "Android", "ch", "m", "1.0", "jiguang", "", "")
				.contains("0000"));
		// The first page, requested with empty date and id, holds ten flows newest first. The next
		// page uses the last flow's date and list id as its cursor, so it must start no later than
		// that flow and must not repeat it.
		List<SPTFlowList.SPTFlow> first = ServiceManager.listSPTFlowByUnionID(union, "", "", "").getSPTFlowList();
		SPTFlowList.SPTFlow last = first.get(first.size() - 1);
		List<SPTFlowList.SPTFlow> next = ServiceManager.listSPTFlowByUnionID(union, "", last.getTrans_date(),
				last.getList_id()).getSPTFlowList();
		assertEquals(10, first.size());
		assertTrue(first.get(0).getTrans_date().compareTo(last.getTrans_date()) >= 0);
		assertTrue(next.get(0).getTrans_date().compareTo(last.getTrans_date()) <= 0);
		assertNotEquals(last.getList_id(), next.get(0).getList_id());
		assertEquals("成功", first.get(0).getStat());
	}

	/** WXEntryActivity's steps: token for a fresh code, user info re-decoded as UTF-8; a used code fails. */
	@Test
	public void signInWithAFreshCodeOnly() throws Exception {
		// A random code has never been used, so the first exchange gets a token. The same code is
		// refused on the second try at the end.
		String code = UUID.randomUUID().toString();
		WXServiceCallback token = WXInfoManager.getAccessToken("app", "secret", code, "authorization_code");
		String json = WXInfoManager.getWXInfo(token.getAccess_token(), token.getOpenid());
		WXServiceCallback info = WXServiceCallback.fromJson(
				WXInfoManager.parseJsonResponse(new String(json.getBytes("ISO-8859-1"), "UTF-8")));
		assertEquals("记账小王", info.getNickname());
		assertEquals(token.getUnionid(), info.getUnionid());
		// A reused code gives an empty access token rather than an exception.
		assertEquals("", WXInfoManager.getAccessToken("app", "secret", code, "authorization_code").getAccess_token());
	}

	@Test
	public void wrongCodeUnknownUserAndNon200() throws Exception {
		StubServer.reset();
		RegInfo reg = verified(user);
		// Prefixing the code makes only the code wrong while every other field stays valid, so the
		// refusal can only come from the code check.
		reg.setVerify_code("x" + reg.getVerify_code());
		ServiceCallback refused = ServiceManager.RegisterWithCard(reg);
		assertFalse(refused.isSuccess());
		assertEquals("验证码错误", refused.getMessage());

		UserInfo unknown = ServiceManager.getUserInfo("400-nobody");
		assertFalse(unknown.isSuccess());
		assertEquals("用户不存在", unknown.getMessage());

		assertNull(ServiceManager.getUserInfo("")); // the server answers 400
		// A method name unknown to the server gets a non-200 reply, for which getStringResponse
		// returns null.
		assertNull(HttpKit.getStringResponse(ServiceManager.getServerAddress("json.service.url", "") + "NoSuchMethod"));
	}

	/** A RegInfo for CARD after GetVerifyCode, with the code and the password as PhoneVerifyActivity sends them. */
	private static RegInfo verified(String userId) throws Exception {
		return Cards.verified(userId, CARD, HOLDER, TEL, "123456");
	}

	/**
	 * Throws on an empty list. On account lists, the newest binding is the last element.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
