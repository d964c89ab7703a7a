/*
 * Runs the stored-entry flow end to end against the service. Setup uploads a picture and a voice
 * take and adds one expense that references both. The test then opens the detail screen for that
 * entry, plays the take, opens the picture, and edits the entry. The edit must keep both
 * attachments, and its OK result must close the detail screen with OK too. Timing is driven
 * through the main looper, so the playback checks follow virtual time.
 */
package com.zenroro.abc01.ui.account;

import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountAttachList.AccountAttach;
import com.zenroro.abc01.bean.AccountFlowList.AccountFlow;
import com.zenroro.abc01.http.ServiceManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A stored entry's detail with its attachments, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndEditTest {
	/**
	 * The application context, shared with the service calls and the cache files.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private String user;
	private String pictureName;

	@After
	public void tearDown() {
		clearPictures();
	}

	/**
	 * Each test gets a fresh user, so GetAccountFlowList returns only the entry added here.
	 */
	@Before
	public void setUp() throws Exception {
		user = newUser();
		// The nanoTime suffix keeps each run's upload names distinct.
		File picture = jpeg(new File(ctx.getCacheDir(), "p" + System.nanoTime() + ".jpg"), RED);
		File voice = new File(ctx.getCacheDir(), "v" + System.nanoTime() + ".amr");
		// Six bytes with the AMR header are enough to stand in as a voice file; ISO-8859-1 maps
		// each character to one byte.
		java.nio.file.Files.write(voice.toPath(), "#!AMR\n".getBytes("ISO-8859-1"));
		pictureName = picture.getName();
		assertTrue(ServiceManager.uploadPicture(user, "2024-03-05", picture));
		assertTrue(ServiceManager.uploadVoice(user, "2024-03-05", voice));
		// The attachment list is a JSON array of picture names, and the last argument is the
		// take's length in seconds, shown later as 4".
		ServiceManager.AddAccountCharge(user, "1234.5", "20240305", "现金", "", ",2", "午饭", "观前街", "1", "101",
				"[\"" + pictureName + "\"]", voice.getName(), "4");
	}

	/**
	 * The user has a single entry, so index 0 is always it.
	 */
	private AccountFlow stored() throws Exception {
		return ServiceManager.GetAccountFlowList(user, "", "").getAccountFlowList().get(0);
	}

	@Test
	public void detailShowsTheEntryAndItsAttachmentsAndEditSavesChanges() throws Exception {
		Intent intent = new Intent(ctx, AccountChargeDetailActivity.class).putExtra("account_detail", stored());
		AccountChargeDetailActivity detail = Robolectric.buildActivity(AccountChargeDetailActivity.class, intent).setup().get();
		TextView amount = (TextView) detail.findViewById(R.id.account_charge_jine_tx);
		// 1234.5 is shown with a grouping comma and a currency prefix: ¥ 1,234.5.
		assertEquals("¥ 1,234.5", amount.getText().toString());
		assertEquals(ctx.getResources().getColor(R.color.text_orange), amount.getCurrentTextColor());
		assertEquals("餐饮", text(detail, R.id.account_charge_cat_text));
		assertEquals("出差", text(detail, R.id.account_charge_biaoqian_text));
		assertEquals("2024年03月05日", text(detail, R.id.account_charge_time_text));
		LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.publish_pictures);
		// The thumbnail loads in the background, so the test waits for the child view instead of
		// asserting at once.
		waitFor(() -> pictures.getChildCount() == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.voice_main_layout).getVisibility());
		assertEquals("4\"", text(detail, R.id.senderVoiceTime));
		// The take is the second attachment, after the picture.
		String voiceUrl = ServiceManager.GetAccountAttachList(user, "20240305", stored().getList_id()).getAttachList()
				.get(1).getFilename();
		// The take lasts 4000 ms, and the fake player becomes ready 500 ms after preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(4000, 500));
		long tapped = SystemClock.uptimeMillis();
		click(detail, R.id.layout_content_r); // the take plays from its address, ready after 500 ms
		// The tap returns within the 500 ms preparation delay, so fetching and preparing are not
		// done on the tap's thread.
		assertTrue(SystemClock.uptimeMillis() - tapped < 500); // fetched off the main thread
		ImageView node = (ImageView) detail.findViewById(R.id.senderVoiceNode);
		assertTrue(((AnimationDrawable) node.getDrawable()).isRunning());
		// After 2 s the first play is about halfway through its 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(detail, R.id.layout_content_r); // a second tap plays it again from the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// At 5 s after the first tap, the first play would have ended at about 4.5 s, but the
		// restarted one runs until about 6.5 s, so the animation must still be on.
		assertTrue(node.getDrawable() instanceof AnimationDrawable); // the first play's end stops nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// At 7 s the second play has ended and the node shows its still image again.
		assertFalse(node.getDrawable() instanceof AnimationDrawable);

		pictures.getChildAt(0).performClick();
		Intent single = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowSinglePictureActivity.class.getName(), single.getComponent().getClassName());
		// The full-size view is given the picture's server address, which ends in the uploaded
		// name.
		assertTrue(single.getStringExtra("extra_path").endsWith("/" + pictureName));

		click(detail, R.id.banner_right_text_btn); // 编辑
		ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		AccountChargeEditActivity e = Robolectric.buildActivity(AccountChargeEditActivity.class, edit.intent).setup().get();
		// The edit screen fills its fields asynchronously; loaded waits for that before the fields
		// are read.
		loaded(e);
		assertEquals("1234.5", text(e, R.id.account_charge_jine_et));
		View thumb = ((LinearLayout) e.findViewById(R.id.publish_pictures)).getChildAt(0);
		// A thumbnail of a stored picture is shown on the menu background colour while it loads or
		// stays.
		assertEquals(menuBg(), ((ColorDrawable) thumb.getBackground()).getColor());
		assertEquals("4\"", text(e, R.id.senderVoiceTime));
		setText(e, R.id.account_charge_jine_et, "99");
		setText(e, R.id.account_charge_remark_et, "晚饭");
		click(e, R.id.banner_right_text_btn);
		// Saving goes through the service off the main thread, so the test waits for the screen to
		// finish.
		waitFor(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

		AccountFlow flow = stored();
		assertEquals(99.0, flow.getAmount(), 0.001);
		assertEquals("晚饭", flow.getRemarks());
		// Fields that were not touched, such as the place, must survive the edit.
		assertEquals("观前街", flow.getSite());
		List<AccountAttach> attached = ServiceManager.GetAccountAttachList(user, "20240305", flow.getList_id()).getAttachList();
		assertEquals(2, attached.size()); // the picture and the take are kept
		assertEquals("4", attached.get(1).getFilelength());

		// The edit's OK result is what makes the detail screen finish and pass OK on to its own
		// caller.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}
}
