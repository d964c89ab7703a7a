/*
 * Drives AccountChargeActivity through its form and checks what it stores. Fields are filled with
 * the Screens helpers. submit clicks the banner button and waits for the activity to finish. What
 * was saved is read back through ServiceManager for a fresh user. Each test starts with a new user
 * and an empty draft file and clears pictures afterwards, so each test reads only what it stored.
 * The tests cover the three entry kinds, the order of required-field checks, the four-picture row,
 * voice takes, and saving a draft on back.
 */
package com.zenroro.abc01.ui.account;

import static com.zenroro.abc01.ui.Steps.idle;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnelio.framework.kit.FileKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountAttachList.AccountAttach;
import com.zenroro.abc01.bean.AccountFlowList.AccountFlow;
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.view.ToastDialog;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recording an entry in AccountChargeActivity, and the rules the form rests on. */
@RunWith(RobolectricTestRunner.class)
public class AccountChargeActivityTest {
	/**
	 * Fresh user id from newUser. stored() and the attachment query are scoped to it, so index 0
	 * of the flow list is this test's newest entry.
	 */
	private String user;

	@After
	public void tearDown() {
		// Runs after every test, including a failing one, so pictures left by one test cannot
		// change another test's thumbnail count.
		clearPictures();
	}

	@Before
	public void setUp() {
		user = newUser();
		// Drafts live in the file_draft object file. Removing it makes get(0) in the draft test
		// the draft that test saved.
		FileKit.remove(RuntimeEnvironment.getApplication(), "file_draft");
	}

	/** The form with its lists (accounts, categories, labels) loaded from the stand-in. */
	static ActivityController<AccountChargeActivity> open(Intent intent) {
		// After setup() leaves the activity resumed, loaded waits for its lists, so the account,
		// category and label picks have entries to choose from.
		ActivityController<AccountChargeActivity> c = Robolectric.buildActivity(AccountChargeActivity.class, intent).setup();
		loaded(c.get());
		return c;
	}

	/** The form as AddFragment's tiles open it: is_from_add 2 (收入), 3 (内部转帐), or none (-1, 支出). */
	static Intent kind(int isFromAdd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountChargeActivity.class);
		// A negative value adds no extra, which is how the expense tile opens the form; 2 and 3
		// are put as is_from_add.
		return isFromAdd < 0 ? intent : intent.putExtra("is_from_add", isFromAdd);
	}

	static void submit(Activity a) {
		a.findViewById(R.id.banner_right_text_btn).performClick();
		// The save runs off the main thread, so this waits on isFinishing. A submit that is
		// expected to be refused uses click instead, because this wait would time out.
		waitFor(a::isFinishing);
	}

	private List<AccountFlow> stored() throws Exception {
		// Newest flow first; the income and transfer test relies on that order.
		return ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList();
	}

	@Test
	public void expenseWithPhotosAndVoiceIsStoredWithItsAttachments() throws Exception {
		ActivityController<AccountChargeActivity> c = open(kind(-1));
		AccountChargeActivity a = c.get();
		assertEquals("新增支出", text(a, R.id.header_title));
		setText(a, R.id.account_charge_jine_et, "35.50");
		pick(a, R.id.account_charge_cat_layout, 1);
		pickAccount(a, R.id.account_charge_zhanghu_layout, 0);
		// The month is zero-based, as in the platform date picker: 2024, 2, 5 shows as March 5 and
		// is stored as 20240305 below.
		pickDate(a, 2024, 2, 5);
		assertEquals("2024年03月05日 09：30", text(a, R.id.account_charge_time_text));
		pickLabels(a, 0, 2);
		// Label positions 0 and 2 display joined by a comma and are stored by id as "1,3" below.
		assertEquals("日常,家庭", text(a, R.id.account_charge_biaoqian_text));
		setText(a, R.id.account_charge_addr_et, "观前街");
		setText(a, R.id.account_charge_remark_et, "午饭");
		takePhoto(a, RED);
		File album = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), BLUE);
		LinearLayout row = (LinearLayout) a.findViewById(R.id.publish_pictures);
		pickFromAlbum(a, album);
		idle();
		// The album result is applied across a pause and resume, as returning from the picker
		// would cause, before the row is counted.
		c.pause().resume();
		assertEquals(3, row.getChildCount()); // two thumbnails and the add tile
		// holdVoice takes the hold time and how far the finger slides up; 0 means no slide, so the
		// take is kept.
		holdVoice(a, TAKE, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.voice_main_layout).getVisibility());
		submit(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		AccountFlow flow = stored().get(0);
		assertEquals(35.5, flow.getAmount(), 0.001);
		assertEquals("1", flow.getFlow_type_1());
		assertEquals("交通", flow.getFlow_type_2_name());
		assertEquals("现金", flow.getAccount_name());
		assertEquals("20240305", flow.getFlow_date());
		assertEquals("1,3", flow.getLabel_id());
		assertEquals("观前街", flow.getSite());
		assertEquals("午饭", flow.getRemarks());
		List<AccountAttach> attached = ServiceManager.GetAccountAttachList(user, "20240305", flow.getList_id()).getAttachList();
		// Three attachments for two pictures and one voice take. The audio length of 1 matches the
		// voice time the same TAKE gives in the draft test.
		assertEquals(3, attached.size());
		assertEquals("图片", attached.get(1).getFiletype());
		assertEquals("音频", attached.get(2).getFiletype());
		assertEquals("1", attached.get(2).getFilelength());
	}

	@Test
	public void incomeAndTransferStoreTheirKindCategoryAndAccounts() throws Exception {
		AccountChargeActivity a = open(kind(2)).get(); // AddFragment's 收入 tile
		assertEquals("新增收入", text(a, R.id.header_title));
		setText(a, R.id.account_charge_jine_et, "8000");
		pick(a, R.id.account_charge_cat_layout, 0);
		assertEquals("工资", text(a, R.id.account_charge_cat_text));
		pickAccount(a, R.id.account_charge_zhanghu_layout, 0);
		pickDate(a, 2024, 3, 10);
		submit(a);

		// The transfer form shows a second account row and needs no category.
		a = open(kind(3)).get(); // 内部转帐: a second account, no category needed
		assertEquals(View.VISIBLE, a.findViewById(R.id.account_charge_zhanghu_layout2).getVisibility());
		setText(a, R.id.account_charge_jine_et, "200");
		pickAccount(a, R.id.account_charge_zhanghu_layout, 0);
		pickDate(a, 2024, 3, 11);
		// This is a click, not submit, because the submit is expected to be refused with a toast
		// and waiting for isFinishing would time out.
		click(a, R.id.banner_right_text_btn);
		assertEquals("请选择输入账户", ShadowToast.getTextOfLatestToast());
		pickAccount(a, R.id.account_charge_zhanghu_layout2, 1);
		submit(a);

		// Index 0 is the transfer (kind 3) with its two accounts, and index 1 is the income (kind
		// 2) with its category code.
		List<AccountFlow> flows = stored(); // newest first
		assertEquals("3", flows.get(0).getFlow_type_1());
		assertEquals("现金", flows.get(0).getAccount_name());
		assertEquals("支付宝", flows.get(0).getOpposite_account_name());
		assertEquals("2", flows.get(1).getFlow_type_1());
		assertEquals("201", flows.get(1).getFlow_type_2());
	}

	@Test
	public void eachMissingFieldStopsTheSubmitInTurn() throws Exception {
		AccountChargeActivity a = open(kind(-1)).get();
		// Each click gets one field further, in a fixed order: amount, category, account, time. A
		// missing amount sets an error on the EditText; the other fields report through a toast.
		click(a, R.id.banner_right_text_btn);
		assertNotNull(((EditText) a.findViewById(R.id.account_charge_jine_et)).getError());
		setText(a, R.id.account_charge_jine_et, "12");
		click(a, R.id.banner_right_text_btn);
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		pick(a, R.id.account_charge_cat_layout, 0);
		click(a, R.id.banner_right_text_btn);
		assertEquals("请选择账户", ShadowToast.getTextOfLatestToast());
		pickAccount(a, R.id.account_charge_zhanghu_layout, 0);
		click(a, R.id.banner_right_text_btn);
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Nothing is stored while any field is missing.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void fourPicturesHideTheAddTileUntilOneIsDeleted() throws Exception {
		ActivityController<AccountChargeActivity> c = open(kind(-1));
		AccountChargeActivity a = c.get();
		LinearLayout row = (LinearLayout) a.findViewById(R.id.publish_pictures);
		File[] photos = new File[4];
		for (int i = 0; i < 4; i++) {
			photos[i] = takePhoto(a, RED);
			// Photos are named by the time, so two taken in the same instant could share a file;
			// the pause keeps the four paths distinct.
			sleep(2); // each photo is named by the time
		}
		// With four pictures the add tile is gone, so the row has exactly four children, each
		// tagged with its photo's path.
		assertEquals(4, row.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(photos[i].getPath(), row.getChildAt(i).getTag());
		}

		row.getChildAt(1).performClick(); // ShowPictureActivity hands the path back to delete
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
		// The delete is carried by the result: the returned extra_path names the picture to drop,
		// here the second one.
		shadowOf(a).receiveResult(show, Activity.RESULT_OK, new Intent().putExtra("extra_path", photos[1].getPath()));
		assertEquals(4, row.getChildCount()); // three thumbnails and the add tile again
		assertEquals(photos[2].getPath(), row.getChildAt(1).getTag());
		// The remaining photos shift left, and the fourth child is the add tile again, which has
		// no tag.
		assertNull(row.getChildAt(3).getTag());
	}

	@Test
	public void aTooShortOrSlidUpTakeIsDropped() throws Exception {
		AccountChargeActivity a = open(kind(-1)).get();
		// A 300 ms hold is too short. The take is dropped with a ToastDialog, and the voice button
		// shows instead of the voice row.
		holdVoice(a, 300, 0);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ToastDialog);
		assertTrue(shown.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.voice_main_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.voiceButton).getVisibility());

		// A slide of 450 cancels the take with the record-cancel toast, while the slide of 100
		// below keeps it.
		holdVoice(a, TAKE, 450);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_sound_record_cancel),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.voice_main_layout).getVisibility());

		holdVoice(a, TAKE, 100); // a small slide keeps the take
		assertEquals(View.VISIBLE, a.findViewById(R.id.voice_main_layout).getVisibility());
	}

	@Test
	public void backWithAFilledFormSavesADraftThatTheListShows() throws Exception {
		AccountChargeActivity a = open(kind(-1)).get();
		// With every field empty, back finishes without asking.
		a.onBackPressed(); // nothing entered: closes at once
		assertTrue(a.isFinishing());

		a = open(kind(-1)).get();
		setText(a, R.id.account_charge_jine_et, "18");
		pickAccount(a, R.id.account_charge_zhanghu_layout, 1);
		holdVoice(a, TAKE, 0);
		a.onBackPressed();
		// onBackPressed shows the save question before it returns, so the dialog is read without
		// waiting.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存草稿?", shadowOf(ask).getMessage());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		@SuppressWarnings("unchecked")
		DraftsData draft = ((List<DraftsData>) FileKit.getObject(a, "file_draft")).get(0);
		assertEquals("18", draft.getJine());
		assertEquals("支付宝", draft.getAccount_name());
		assertEquals("1", draft.getCurrent_kind());
		assertTrue(new File(draft.getVoicePath()).exists());
		assertEquals(1, draft.getVoiceTime());

		DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class).setup().get();
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.draft_list);
		// Row 0 is built straight from the adapter, so the draft's amount and kind can be checked
		// without laying out the list.
		View item = lv.getAdapter().getView(0, null, lv);
		assertEquals("¥ 18", ((android.widget.TextView) item.findViewById(R.id.draft_jine)).getText().toString());
		assertEquals("支出", ((android.widget.TextView) item.findViewById(R.id.draft_flow_type)).getText().toString());
	}
}
