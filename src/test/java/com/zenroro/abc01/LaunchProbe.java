/*
 * Walks the app from its launch intent through the screens a user reaches by tapping, and records
 * each one. show draws the activity's decor view, with the topmost showing dialog over a dim
 * layer, into a numbered PNG and prints the visible texts. Every step idles the main looper so
 * posted work lands before the next check. waitFor also sleeps for real time, because the stub
 * server's answers come back on other threads. shots is the only state, and it numbers the
 * pictures.
 */
package com.zenroro.abc01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.slidingmenu.lib.SlidingMenu;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would (RunApp runs this through JUnit; surefire skips it, its name has no
 * Test suffix): the manifest's launcher activity with the server stand-in running, then every screen it
 * leads to through a user's taps. Each screen goes to target/screens/NN-name.png and its texts to stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchProbe {
	/**
	 * 720×1280 px is the configured 360×640 dp at xhdpi's scale of 2, so the bitmap matches the
	 * layout size.
	 */
	private static final int W = 720, H = 1280;
	private int shots = 0;

	@Test
	public void launch() throws Exception {
		StubServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		// Uses whatever activity the manifest declares as the launcher instead of naming one.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Activity splash = start(launch);
		show(splash, "splash");
		// The next line relies on that timer having fired within these two seconds. Otherwise no
		// started activity is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the splash's timer

		Activity first = start(shadowOf(splash).getNextStartedActivity());
		// registering the local id and the version checks: wait for the update questions
		waitFor(() -> dialogs().size() >= 2 && !(dialogs().get(0) instanceof ProgressDialog), 15000);
		while (!dialogs().isEmpty()) { // the user declines each update, the one on top first
			show(first, "first-launch-update");
			// dialogs() keeps the order in which dialogs were shown, so the last entry is the top
			// one. Each negative tap dismisses it, and the loop reads the list again.
			Dialog top = dialogs().get(dialogs().size() - 1);
			// title gives the dialog's first visible text, which only labels the log line.
			tap(((AlertDialog) top).getButton(AlertDialog.BUTTON_NEGATIVE), "取消 (" + title(top) + ")");
		}
		show(first, "first-launch");

		tap(first.findViewById(R.id.layout_login), "微信登录");
		Activity wechatAnswer = start(shadowOf(first).getNextStartedActivity());
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the Intent it finds, since a lambda cannot
		// assign a local variable.
		waitFor(() -> (next[0] = shadowOf(wechatAnswer).getNextStartedActivity()) != null, 15000);
		System.out.println("  (WXEntryActivity has no screen: it trades the code for the user and opens the next one)");

		MainActivity main = (MainActivity) start(next[0]);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_timeline_list)).getRefreshableView();
		ImageView head = (ImageView) main.findViewById(R.id.timeline_user_icon);
		// Both conditions must hold before the screen is drawn. A full list alone does not mean
		// the header picture has arrived.
		waitFor(() -> list.getCount() > 0 && head.getDrawable().getIntrinsicWidth() == 64, 15000); // the WeChat picture is in
		show(main, "main-timeline");

		tap(main.findViewById(R.id.rb_setting), "设置");
		show(main, "main-settings");

		System.out.println("  (the side menu: SlidingMenu opens it on a swipe, which its stand-in does not take;"
				+ " opened here through MainActivity.onMenuButtonClick, what a banner's menu button calls)");
		main.onMenuButtonClick();
		show(main, "side-menu");
		tap(main.findViewById(R.id.menu_service), "服务");
		show(main, "service");
		tap(main.findViewById(R.id.banner_menu_btn), "菜单");
		tap(main.findViewById(R.id.menu_timeline), "首页");
		show(main, "main-timeline-again");

		System.out.println("  (the add panel, the right-hand menu: opened through SlidingMenu.showSecondaryMenu(), what the swipe from the right edge calls)");
		((SlidingMenu) main.findViewById(R.id.right).getParent()).showSecondaryMenu();
		show(main, "add-panel");
		tap(main.findViewById(R.id.zhichu), "支出");
		// The 支出 tap records a started Intent, and that activity is built and drawn directly.
		show(start(shadowOf(main).getNextStartedActivity()), "charge");
	}

	/**
	 * Builds the activity named by the Intent's component and takes it through create, start and
	 * resume. The Intent is passed in so its extras reach the screen. The Intent must name an
	 * explicit component.
	 */
	private Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("started " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * performClick runs the listener at once. Idling afterwards lets anything it posted, such as a
	 * dialog or a view change, settle before the next step.
	 */
	private static void tap(View view, String what) {
		System.out.println("tap " + what);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window, with the dialog on top of it if any, and prints the texts on them. */
	private void show(Activity activity, String name) throws Exception {
		// Idling first lets pending posts update the views before they are drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		View decor = activity.getWindow().getDecorView();
		// The size is set by hand to exactly W×H, because the test window has no real screen to
		// lay it out.
		decor.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, W, H);
		decor.draw(canvas);
		List<String> texts = new ArrayList<>();
		texts(decor, texts);
		List<Dialog> shown = dialogs();
		// The sublist holds only the last dialog, or nothing when none is showing, so dialogs
		// below the top one are neither drawn nor read.
		for (Dialog d : shown.subList(Math.max(0, shown.size() - 1), shown.size())) { // the one on top
			// Half-transparent black over the activity stands in for the dim shown behind a
			// dialog.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			View v = d.getWindow().getDecorView();
			// The dialog gets 90% of the width, 648 px, and at most the full height.
			v.measure(View.MeasureSpec.makeMeasureSpec(W * 9 / 10, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			canvas.save();
			// Centres the dialog. A 648×400 dialog, for example, is drawn from (36, 440).
			canvas.translate((W - v.getMeasuredWidth()) / 2f, (H - v.getMeasuredHeight()) / 2f);
			v.draw(canvas);
			canvas.restore();
			texts.add("[dialog]");
			texts(v, texts);
		}
		// The counter is zero-padded, so files sort in the order they were taken, for example
		// 01-splash.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
		// The folder is relative to the working directory and is created on first use.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + file);
		System.out.println("  texts: " + String.join(" | ", texts));
	}

	private static void texts(View view, List<String> out) {
		// isShown also checks the ancestors, so a hidden view and its whole subtree are skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are dropped, and line breaks become spaces, so each text stays one item on
		// the printed line. Buttons count as well, because they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * ShadowDialog keeps every dialog ever shown, so dismissed ones are filtered out here while
	 * the order is kept.
	 */
	private static List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				shown.add(d);
			}
		}
		return shown;
	}

	/**
	 * Returns "" when the dialog shows no text.
	 */
	private static String title(Dialog d) {
		List<String> texts = new ArrayList<>();
		texts(d.getWindow().getDecorView(), texts);
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/**
	 * Returns quietly on timeout instead of failing. The check after it then fails on its own.
	 * 15000 ms at 20 ms per round is roughly 750 rounds at most.
	 */
	private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before each idle, so one that already holds costs no sleep.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
