/*
 * Runs the draft box, both as an activity and as a side-menu fragment, over the file_draft store.
 * Drafts are built in code, saved through DraftsDataCenter, then opened by position. The tests
 * check that an opened draft can be submitted, saved back in place, dropped, or cleared. A
 * submitted draft must leave the box, and back asks through a dialog whether to keep changes.
 * Every test starts from an empty store and a fresh user, so list and flow indexes are
 * predictable.
 */
package com.zenroro.abc01.ui.account;

import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.kit.FileKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountFlowList.AccountFlow;
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.common.DraftsDataCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.MenuHost;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Drafts in the draft box (activity and side-menu fragment), opened, edited, submitted, saved or dropped. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private String user;

	@After
	public void tearDown() {
		clearPictures();
	}

	@Before
	public void setUp() {
		user = newUser();
		// Removing the stored object empties the box, so drafts saved here start at position 0.
		FileKit.remove(ctx, "file_draft");
	}

	/**
	 * All list fields are set to empty lists, so screens that read them meet no null. The amount
	 * may be passed as null on purpose.
	 */
	private static DraftsData draft(String kind, String jine, String remark) {
		DraftsData d = new DraftsData();
		d.setCurrent_kind(kind);
		d.setJine(jine);
		d.setRemark(remark);
		d.setSavedTime("2024-04-10 12:00");
		d.setChooseLabel(new ArrayList<String>());
		d.setChooseLabelId(new ArrayList<String>());
		d.setImagePath(new ArrayList<String>());
		d.setImageName(new ArrayList<String>());
		return d;
	}

	/** An income draft with category, account, date and one picture. */
	private DraftsData income() throws Exception {
		// Kind "2" is income, as the title and row labels asserted below show.
		DraftsData d = draft("2", "20", "奖金到账");
		d.setFlow_type_2("202");
		d.setFlow_type_2Str("奖金");
		d.setAccount_name("现金");
		d.setDate("20240410");
		d.setDateStr("2024年04月10日");
		// The picture sits in external cache, so the draft holds a real file path to load and
		// upload.
		File picture = jpeg(new File(ctx.getExternalCacheDir(), "d1.jpg"), GREEN);
		d.setImagePath(new ArrayList<String>(Arrays.asList(picture.getPath())));
		d.setImageName(new ArrayList<String>(Arrays.asList("d1.jpg")));
		d.setChooseLabelId(new ArrayList<String>(Arrays.asList("1", "3")));
		return d;
	}

	/**
	 * Returns null once every draft is deleted, as the delete-all check relies on.
	 */
	@SuppressWarnings("unchecked")
	private List<DraftsData> drafts() {
		return (List<DraftsData>) FileKit.getObject(ctx, "file_draft");
	}

	/**
	 * Opens the draft screen at a saved position and waits until its fields are filled.
	 */
	private static AccountChargeDraftActivity openDraft(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountChargeDraftActivity.class)
				.putExtra("draft_position", position);
		AccountChargeDraftActivity a = Robolectric.buildActivity(AccountChargeDraftActivity.class, intent).setup().get();
		loaded(a);
		return a;
	}

	/**
	 * Back only raises the keep-changes dialog; the chosen button decides between saving and
	 * dropping.
	 */
	private static void answerBack(Activity a, int button) {
		a.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	/**
	 * Reusing a view from another row shows whether the adapter resets every field it binds.
	 */
	private static String row(ListView list, int position, View recycled, int id) {
		View row = list.getAdapter().getView(position, recycled, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aDraftOpenedFromTheBoxIsEditedSubmittedAndLeavesTheBox() throws Exception {
		DraftsDataCenter.saveDraft(ctx, income());
		DraftListActivity box = Robolectric.buildActivity(DraftListActivity.class).setup().get();
		ListView list = (ListView) box.findViewById(R.id.draft_list);
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(box).getNextStartedActivityForResult().intent;
		assertEquals(AccountChargeDraftActivity.class.getName(), opened.getComponent().getClassName());
		// The box passes only the position; the draft screen reloads the draft from the store.
		assertEquals(0, opened.getIntExtra("draft_position", -1));

		AccountChargeDraftActivity a = openDraft(0);
		assertEquals("新增收入", text(a, R.id.header_title));
		assertEquals("奖金", text(a, R.id.account_charge_cat_text));
		assertEquals("现金", text(a, R.id.account_charge_zhanghu_text));
		View thumb = ((LinearLayout) a.findViewById(R.id.publish_pictures)).getChildAt(0);
		assertEquals(menuBg(), ((ColorDrawable) thumb.getBackground()).getColor());
		setText(a, R.id.account_charge_jine_et, "25");
		click(a, R.id.banner_right_text_btn);
		// Submitting is asynchronous, so the test waits for the screen to finish.
		waitFor(a::isFinishing);

		AccountFlow flow = ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList().get(0);
		assertEquals(25.0, flow.getAmount(), 0.001);
		assertEquals("2", flow.getFlow_type_1());
		assertEquals("202", flow.getFlow_type_2());
		// The draft's label ids are joined with commas: "1" and "3" become "1,3".
		assertEquals("1,3", flow.getLabel_id());
		// The one attachment is the draft's picture, uploaded on submit.
		assertEquals(1, ServiceManager.GetAccountAttachList(user, "20240410", flow.getList_id()).getAttachList().size());
		assertTrue(drafts().isEmpty()); // sent once, not twice
	}

	/**
	 * Two drafts at positions 0 and 1 show that saving replaces in place and keeps the order.
	 */
	@Test
	public void backReplacesTheDraftInPlaceOrDropsIt() throws Exception {
		DraftsDataCenter.saveDraft(ctx, draft("1", "5", "早饭"));
		DraftsDataCenter.saveDraft(ctx, draft("1", "6", "午饭"));

		AccountChargeDraftActivity a = openDraft(0);
		setText(a, R.id.account_charge_remark_et, "早点");
		// A held take is stored with a length of 1 second.
		holdVoice(a, TAKE, 0);
		answerBack(a, AlertDialog.BUTTON_POSITIVE); // 保存
		assertEquals("早点", drafts().get(0).getRemark());
		assertEquals(1, drafts().get(0).getVoiceTime());
		assertEquals("午饭", drafts().get(1).getRemark());

		a = openDraft(0);
		assertEquals("1\"", text(a, R.id.senderVoiceTime));
		String take = new File(drafts().get(0).getVoicePath()).getAbsolutePath();
		// The take lasts 1000 ms and is ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ImageView node = (ImageView) a.findViewById(R.id.senderVoiceNode);
		click(a, R.id.layout_content_r);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The first play would end at 1000 ms; the restart at 500 ms runs until about 1500 ms.
		click(a, R.id.layout_content_r); // played again before the first play ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// At 1300 ms only the first play is over, so the animation must still run.
		assertTrue(node.getDrawable() instanceof AnimationDrawable);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// At 2100 ms the restarted play is over too.
		assertFalse(node.getDrawable() instanceof AnimationDrawable);
		click(a, R.id.delete_voice);
		// Deleting the take needs a confirmation before the voice is cleared.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		answerBack(a, AlertDialog.BUTTON_POSITIVE);
		assertNull(drafts().get(0).getVoicePath()); // a deleted take does not come back

		a = openDraft(1);
		// The negative answer removes this draft from the box instead of keeping it unchanged.
		answerBack(a, AlertDialog.BUTTON_NEGATIVE); // 不保存
		// Only the draft at position 0 remains, and it still holds the saved remark.
		assertEquals(1, drafts().size());
		assertEquals("早点", drafts().get(0).getRemark());
	}

	@Test
	public void aDraftWhoseTakeIsGoneIsSentWithoutIt() throws Exception {
		DraftsData d = draft("1", "9", "午饭");
		d.setFlow_type_2("101");
		d.setAccount_name("现金");
		d.setDate("20240410");
		// The path points at a file that is never written, so the take is missing.
		d.setVoicePath(new File(ctx.getCacheDir(), "gone.amr").getPath());
		d.setVoiceTime(3);
		DraftsDataCenter.saveDraft(ctx, d);
		// The charge screen is given both the position and the draft object itself.
		Intent intent = new Intent(ctx, AccountChargeActivity.class).putExtra("draft_position", 0).putExtra("draft_item", d);
		AccountChargeActivity a = AccountChargeActivityTest.open(intent).get();
		// A missing take file hides the voice row instead of showing a broken take.
		assertEquals(View.GONE, a.findViewById(R.id.voice_main_layout).getVisibility());
		submit(a);
		AccountFlow flow = ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList().get(0);
		assertEquals(9.0, flow.getAmount(), 0.001);
		// No attachment is sent for the missing take.
		assertTrue(ServiceManager.GetAccountAttachList(user, "20240410", flow.getList_id()).getAttachList().isEmpty());
	}

	@Test
	public void theBoxShowsEachKindAndDeletesOneOrAll() {
		DraftsDataCenter.saveDraft(ctx, draft("2", "100", "a"));
		// A null amount must show as an empty string, not as the previous row's value.
		DraftsDataCenter.saveDraft(ctx, draft("1", null, "b"));
		DraftsDataCenter.saveDraft(ctx, draft("3", "7", "c"));
		DraftListActivity box = Robolectric.buildActivity(DraftListActivity.class).setup().get();
		ListView list = (ListView) box.findViewById(R.id.draft_list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("收入", ((TextView) first.findViewById(R.id.draft_flow_type)).getText().toString());
		// The row view built for "100" is passed back in, so any stale amount would show here.
		assertEquals("", row(list, 1, first, R.id.draft_jine)); // a recycled row shows no stale amount
		assertEquals("支出", row(list, 1, null, R.id.draft_flow_type));
		assertEquals("转帐", row(list, 2, null, R.id.draft_flow_type));

		// A long press opens a dialog whose first item deletes one draft and whose second deletes
		// all.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除此草稿
		assertEquals(2, list.getAdapter().getCount());
		// After the first draft is deleted, the others shift up, so "b" is now at 0.
		assertEquals("b", drafts().get(0).getRemark());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除全部草稿
		// Deleting all removes the stored object itself, and the box switches to its empty view.
		assertNull(drafts());
		assertEquals(View.VISIBLE, box.findViewById(R.id.no_item_bg).getVisibility());
		assertEquals(View.GONE, box.findViewById(R.id.draft_list_main).getVisibility());
	}

	@Test
	public void theSideMenuBoxOpensADraftInTheChargeScreenWithAllItHeld() throws Exception {
		// a draft saved from the charge screen with an account and a voice take
		AccountChargeActivity charge = AccountChargeActivityTest.open(AccountChargeActivityTest.kind(2)).get();
		setText(charge, R.id.account_charge_jine_et, "66");
		pick(charge, R.id.account_charge_cat_layout, 1);
		pickAccount(charge, R.id.account_charge_zhanghu_layout, 1);
		// The attachments are looked up under the fifth month below although 4 is passed here, so
		// the picker's month argument counts from zero.
		pickDate(charge, 2024, 4, 1);
		holdVoice(charge, TAKE, 0);
		answerBack(charge, AlertDialog.BUTTON_POSITIVE);

		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		host.helper.switchFragment("menu_draft", new Intent(host, DraftListFragment.class));
		// Runs the fragment switch now, so the fragment's list view exists before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(R.id.draft_list);
		assertEquals("收入", row(list, 0, null, R.id.draft_flow_type));
		list.performItemClick(null, 0, 0);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(0, started.intent.getIntExtra("draft_position", -1));

		// Built from the intent the box started, the charge screen reloads the draft by its
		// position.
		AccountChargeActivity a = Robolectric.buildActivity(AccountChargeActivity.class, started.intent).setup().get();
		loaded(a);
		assertEquals("支付宝", text(a, R.id.account_charge_zhanghu_text));
		// The held take comes back with its 1 second length.
		assertEquals("1\"", text(a, R.id.senderVoiceTime));
		submit(a);

		AccountFlow flow = ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList().get(0);
		assertEquals("支付宝", flow.getAccount_name());
		List<com.zenroro.abc01.bean.AccountAttachList.AccountAttach> attached =
				ServiceManager.GetAccountAttachList(user, "20240501", flow.getList_id()).getAttachList();
		// The take is the only attachment, so it is at index 0.
		assertEquals("音频", attached.get(0).getFiletype());
		assertEquals("1", attached.get(0).getFilelength());
		assertTrue(drafts().isEmpty());
		// The OK result makes the fragment reload, and with no drafts left it shows its empty
		// view.
		shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, host.findViewById(R.id.no_item_bg).getVisibility());
	}

	/**
	 * Uses the same submit steps as the charge screen tests.
	 */
	private static void submit(Activity a) {
		AccountChargeActivityTest.submit(a);
	}
}
