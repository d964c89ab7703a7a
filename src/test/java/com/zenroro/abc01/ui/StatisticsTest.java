/*
 * Tests the statistics screens hosted in MenuHost, switched in by tag as the side menu does.
 * Charges are stored on StubServer under a per-test uid. Each test then waits for the totals,
 * category rows and chart data computed from them, and follows date picks, kind switches, pie
 * selection and recreation. Private helpers create the data, host fragments, pick dates, read
 * texts and list rows, and render views to a Canvas so the shadow canvas's record of arcs and
 * texts can be checked.
 */
package com.zenroro.abc01.ui;

import static com.zenroro.abc01.ui.Steps.idle;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.view.LineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics screens, hosted as MainActivity hosts them (switchTo through FragmentHelper), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/**
	 * A fresh uid per test keeps one test's charges out of another's totals.
	 */
	private String uid;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		uid = "stat-" + UUID.randomUUID();
		PreferenceKit.putString(RuntimeEnvironment.getApplication(), "local_user_id", uid);
		// item is static and survives between tests, so it is reset to EXPENSE and each test
		// starts on the expense view.
		ChartProfitFragmentRe.item = ChartProfitFragmentRe.StatisticsItem.EXPENSE;
	}

	@Test
	public void sideMenuStatisticsShowTotalsCategoriesAndCharts() throws Exception {
		// Expense charges, kind "1": 60 and 40 on one day under 101, 50 under 102, and 30 in the
		// previous year under 103. There is one income charge of 1000, kind "2".
		keep("60", "20240305", "1", "101");
		keep("40", "20240305", "1", "101");
		keep("50", "20240310", "1", "102");
		keep("30", "20231231", "1", "103");
		keep("1000", "20240301", "2", "201");
		MenuHost host = host("menu_statistics", ChartProfitFragmentRe.class);
		final ListView list = (ListView) host.findViewById(R.id.listview_category);
		waitFor(() -> list.getCount() == 5); // header + 总支出, 餐饮, 交通, 购物
		// 60 + 40 + 50 + 30 = 180 before the range changes.
		assertEquals("180", text(host, R.id.text_outcome));

		// a later start date asks again
		click(host, R.id.text_start_date);
		// The new start leaves out the 30 from the previous year, so the total drops to 150 and
		// that category's row goes.
		pick("2024-01-01");
		assertEquals("2024-01-01", text(host, R.id.text_start_date));
		waitFor(() -> list.getCount() == 4);
		assertEquals("150", text(host, R.id.text_outcome));
		assertEquals("1,000", text(host, R.id.text_income));
		assertEquals("总支出 150 ", row(list, 1));
		// Shares are taken of 150: 100 / 150 rounds to 67% and 50 / 150 to 33%. The total row has
		// no percent, hence its trailing space.
		assertEquals("餐饮 100 67%", row(list, 2));
		assertEquals("交通 50 33%", row(list, 3));
		LineChart line = (LineChart) host.findViewById(R.id.line_chart);
		assertEquals(List.of("2024-03-05", "2024-03-10"), line.getData().getXVals());
		// One point per day with charges; the day's two charges sum to 100.
		assertEquals(List.of(100f, 50f), values(line.getData().getDataSets().get(0).getYVals()));

		// the pie: each category's share of the total, and its legend
		click(host, R.id.banner_right_big_btn);
		host.getSupportFragmentManager().executePendingTransactions();
		PieChart pie = (PieChart) host.findViewById(R.id.pie_chart);
		List<Float> shares = values(pie.getData().getDataSet().getYVals());
		// Pie values are fractions of the total, 100 / 150 and 50 / 150.
		assertEquals(2 / 3f, shares.get(0), 1e-6);
		assertEquals(1 / 3f, shares.get(1), 1e-6);
		ListView legend = (ListView) host.findViewById(R.id.listview_dataset);
		assertEquals("餐饮  67%", text(legend.getAdapter().getView(0, null, legend), R.id.tv_data_name));
		assertEquals("交通  33%", text(legend.getAdapter().getView(1, null, legend), R.id.tv_data_name));

		// surplus: income and expense rows, no switch, the line chart again
		click(host, R.id.header_title);
		// The title opens a popup list, and row 2 picks surplus.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_dialog_list);
		items.performItemClick(null, 2, 2);
		// The list refills later, so the wait ends when its first row becomes income.
		waitFor(() -> row(list, 1).startsWith("收入"));
		assertEquals("收入 1,000 ", row(list, 1));
		assertEquals("支出 150 ", row(list, 2));
		// In surplus the chart switch is hidden, and the line chart has one point, the income of
		// 1000.
		assertEquals(View.GONE, host.findViewById(R.id.banner_right_big_btn).getVisibility());
		host.getSupportFragmentManager().executePendingTransactions();
		line = (LineChart) host.findViewById(R.id.line_chart);
		assertEquals(List.of(1000f), values(line.getData().getDataSets().get(0).getYVals()));
	}

	@Test
	public void statisticsRecreatedKeepOneChart() {
		ActivityController<MenuHost> c = Robolectric.buildActivity(MenuHost.class).setup();
		c.get().switchTo("menu_statistics", new Intent(c.get(), ChartProfitFragmentRe.class));
		c.get().getSupportFragmentManager().executePendingTransactions();
		idle();
		c.recreate();
		idle();
		ViewGroup charts = (ViewGroup) c.get().findViewById(R.id.content_chart);
		// After recreation the chart holder must hold exactly one chart, not another one added per
		// creation.
		assertEquals(1, charts.getChildCount());
		click(c.get(), R.id.banner_right_big_btn);
		// Recreated while the pie shows, the holder's single chart must be the pie.
		c.recreate(); // the pie showing
		idle();
		charts = (ViewGroup) c.get().findViewById(R.id.content_chart);
		assertEquals(1, charts.getChildCount());
		assertTrue(charts.findViewById(R.id.pie_chart) != null);
	}

	@Test
	public void surplusPickedWhileTheLineChartShowsKeepsIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onMenuButtonClick();
		click(main, R.id.menu_statistics);
		main.getSupportFragmentManager().executePendingTransactions();
		click(main, R.id.header_title);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_dialog_list);
		// Row 2 of the title popup is surplus; the line chart must stay shown and the title must
		// change.
		items.performItemClick(null, 2, 2);
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals("盈余", text(main, R.id.header_title));
		assertTrue(main.findViewById(R.id.line_chart).isShown());
	}

	@Test
	public void pagerShowsLineAndPiePagesOfThePreviousMonth() throws Exception {
		String ym = previousMonth();
		// Last month's charges: 101 gets 22.5 and 40, making 62.5; 102 gets 37.5, for 100 in
		// expense; there is 500 in income.
		keep("22.5", ym + "05", "1", "101");
		keep("40", ym + "10", "1", "101");
		keep("37.5", ym + "10", "1", "102");
		keep("500", ym + "10", "2", "201");
		MenuHost host = host("menu_chart", ChartProfitFragment.class);
		final LinearLayout rows = (LinearLayout) host.findViewById(R.id.linearLayout_addview);
		// Child 2 is 101's label and child 5 is 102's bar.
		waitFor(() -> rows.getChildCount() == 6); // name:amount and a bar for 总支出, 餐饮, 交通
		assertEquals("餐饮:62.50", ((TextView) rows.getChildAt(2)).getText().toString());
		ProgressBar bar = (ProgressBar) rows.getChildAt(5);
		assertEquals(100, bar.getMax());
		// Bars run to 100, and 37.5 out of 100 shows as progress 37.
		assertEquals(37, bar.getProgress());
		assertEquals("500.00", text(host, R.id.income_textview));
		// the trend of 总支出 (22.5 then 77.5), its axis labelled from the lowest point to the highest
		LineView lineView = (LineView) host.findViewById(R.id.line_view);
		idle();
		List<String> labels = drawnTexts(lineView);
		// The two days total 22.5 and 77.5 (40 + 37.5), labelled 23 and 78; no 0 label, since the
		// axis starts at the lowest point.
		assertTrue(labels.toString(), labels.containsAll(List.of("23", "78", dashed(ym) + "-05")));
		assertTrue(labels.toString(), !labels.contains("0"));

		// 切换 to the pie: the first slice is preselected; a tap on the second shows 交通
		click(host, R.id.banner_right_text_btn);
		assertEquals("餐饮 62.50 62.5%", slice(host));
		com.zenroro.abc01.view.PieChart pie = (com.zenroro.abc01.view.PieChart) host.findViewById(R.id.pieChart);
		// This first render is discarded, so the asserted one is a repeat draw.
		drawnArcs(pie);
		// 62.5% of 360 is 225 and 37.5% is 135; the second slice starts where the first ends.
		assertEquals(List.of(0f, 225f, 225f, 135f), drawnArcs(pie)); // start and sweep per slice, on every draw
		// The touch lies r = width / 4 from the centre, 60 degrees above the rightward axis.
		// Canvas counts that angle as 300 degrees clockwise, inside the second slice's 225 to 360.
		float c = pie.getWidth() / 2f, r = pie.getWidth() / 4f;
		pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + r / 2, c - r * 0.866f, 0));
		assertEquals("交通 37.50 37.5%", slice(host));

		click(host, R.id.menu_btn);
		// menu_btn reaches MenuHost's onMenuButtonClick exactly once.
		assertEquals(1, host.menuClicks);

		// a later start date rebuilds both pages for the new range
		click(host, R.id.date_start_text);
		// Starting on day 06 leaves out the 22.5 of day 05, so the total becomes 77.50.
		pick(dashed(ym) + "-06");
		final LinearLayout again = (LinearLayout) host.findViewById(R.id.linearLayout_addview);
		waitFor(() -> again.getChildCount() == 6
				&& ((TextView) again.getChildAt(0)).getText().toString().equals("总支出:77.50"));
		// a date picked on the pie page keeps the pie page
		click(host, R.id.date_end_pie_text);
		pick(dashed(ym) + "-20");
		// Page index 1 is the pie page.
		assertEquals(1, ((ViewPager) host.findViewById(R.id.viewpager_container)).getCurrentItem());
	}

	@Test
	public void surplusPagesShowABarPerSideThatSwitchesTheTrend() throws Exception {
		String ym = previousMonth();
		keep("22.5", ym + "05", "1", "101");
		keep("500", ym + "10", "2", "201");
		MenuHost host = host("menu_chart", ChartProfitFragment.class);
		click(host, R.id.header_title);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_dialog_list);
		items.performItemClick(null, 2, 2);
		host.getSupportFragmentManager().executePendingTransactions();
		final LinearLayout rows = (LinearLayout) host.findViewById(R.id.linearLayout_addview);
		// Two rows, 收入 and 支出, each followed by its bar; child 3 is the expense bar, and the
		// expense trend's only day is 05.
		waitFor(() -> rows.getChildCount() == 4); // 收入 and 支出, each with its bar
		rows.getChildAt(3).performClick();
		idle();
		assertTrue(drawnTexts(host.findViewById(R.id.line_view)).contains(dashed(ym) + "-05"));

		View page = linePage(host, "profit");
		final LinearLayout bars = (LinearLayout) page.findViewById(R.id.linearLayout_addview);
		waitFor(() -> bars.getChildCount() == 4);
		LinearLayout graph = (LinearLayout) page.findViewById(R.id.profit_graph);
		View income = graph.getChildAt(0);
		bars.getChildAt(3).performClick();
		// Clicking a bar on the achartengine page replaces the graph view, so the first child is a
		// new object.
		assertTrue(graph.getChildAt(0) != income);
	}

	@Test
	public void achartenginePageLeftWhileAskingDropsTheAnswer() throws Exception {
		keep("22.5", previousMonth() + "05", "1", "101");
		ActivityController<MenuHost> c = Robolectric.buildActivity(MenuHost.class).setup();
		MenuHost host = c.get();
		host.switchTo("menu_chart", new Intent(host, ChartProfitFragment.class));
		host.getSupportFragmentManager().executePendingTransactions();
		final View progress = host.findViewById(R.id.header_progress);
		// Both pages must have their answers first, so the only request in flight at destruction
		// is the line page's.
		waitFor(() -> host.findViewById(R.id.amount_linearlayout).getVisibility() == View.VISIBLE
				&& progress.getVisibility() == View.GONE); // both pages have their answer
		linePage(host, "expense");
		// The host is destroyed while the line page is still waiting for its data.
		c.pause().stop().destroy();
		// Watching the progress view captured earlier gives the late answer time to arrive after
		// destruction.
		waitFor(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void achartengineLinePageRequeriesWithoutRepeatingRows() throws Exception {
		String ym = previousMonth();
		keep("22.5", ym + "05", "1", "101");
		keep("37.5", ym + "10", "1", "102");
		MenuHost host = host("menu_chart", ChartProfitFragment.class);
		View page = linePage(host, "expense");
		final LinearLayout rows = (LinearLayout) page.findViewById(R.id.linearLayout_addview);
		// Six rows: the total and two categories, each with its bar.
		waitFor(() -> rows.getChildCount() == 6);
		assertTrue(((LinearLayout) page.findViewById(R.id.profit_graph)).getChildAt(0) instanceof GraphicalView);

		// The date field's click sends a new query at once.
		page.findViewById(R.id.date_start_text).performClick(); // asks again at once
		pick(dashed(ym) + "-06");
		waitFor(() -> ((TextView) rows.getChildAt(0)).getText().toString().equals("总支出:37.50"));
		idle();
		// The new range holds one category, so four rows remain; the old rows are not kept beside
		// the new ones.
		assertEquals(4, rows.getChildCount());
	}

	@Test
	public void startDateMustComeBeforeEndDate() throws Exception {
		MenuHost host = host("menu_statistics", ChartProfitFragmentRe.class);
		click(host, R.id.text_start_date);
		// A start equal to the end date is refused with a toast, and the start keeps its old
		// value.
		pick("2030-12-31"); // the end date itself
		assertEquals("请选择正确的起止日期", ShadowToast.getTextOfLatestToast());
		assertEquals("2015-01-01", text(host, R.id.text_start_date));
		click(host, R.id.text_end_date);
		// An end before the start is refused, and the end keeps its old value.
		pick("2014-12-31");
		assertEquals("2030-12-31", text(host, R.id.text_end_date));
		click(host, R.id.text_end_date);
		// An end one day after the start is accepted.
		pick("2015-01-02");
		assertEquals("2015-01-02", text(host, R.id.text_end_date));

		// the pager's pages keep the shared range
		MenuHost pager = host("menu_chart", ChartProfitFragment.class);
		// timeStart and timeEnd are static and shared by the pager's pages; refused picks must
		// leave both fields and both texts unchanged.
		String start = ChartProfitFragment.timeStart, end = ChartProfitFragment.timeEnd;
		click(pager, R.id.date_start_text);
		pick(end);
		assertEquals(start, ChartProfitFragment.timeStart);
		assertEquals(start, text(pager, R.id.date_start_text));
		click(pager, R.id.date_end_pie_text);
		pick(start);
		assertEquals(end, ChartProfitFragment.timeEnd);
		assertEquals(end, text(pager, R.id.date_end_pie_text));
	}

	private void keep(String amount, String date, String kind, String type) throws Exception {
		// Kind "1" stores an expense and "2" an income, with type as the category code; every
		// charge goes to the 现金 account under this test's uid and must succeed.
		assertTrue(ServiceManager.AddAccountCharge(uid, amount, date, "现金", "", "", "", "", kind, type, "", "", "")
				.isSuccess());
	}

	private static MenuHost host(String tag, Class<?> fragment) {
		// Hosts the fragment as the side menu does, then runs pending commits and idles so its
		// first requests start.
		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		host.switchTo(tag, new Intent(host, fragment));
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return host;
	}

	private static String previousMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		// Four-digit year followed by two-digit month, with %<tm reusing the same Calendar
		// argument.
		return String.format("%tY%<tm", c);
	}

	private static String slice(FragmentActivity host) {
		return text(host, R.id.amount_name) + " " + text(host, R.id.amount_acount) + " " + text(host, R.id.amount_percent);
	}

	private static List<Float> drawnArcs(View view) {
		// The view must already be laid out, since createBitmap throws on a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		List<Float> out = new ArrayList<>();
		for (int i = 0; i < shadow.getArcPaintHistoryCount(); i++) {
			// Rounding to three decimals absorbs float noise, so angles compare to exact values.
			out.add((float) Math.round(shadow.getDrawnArc(i).startAngle * 1000) / 1000);
			out.add((float) Math.round(shadow.getDrawnArc(i).sweepAngle * 1000) / 1000);
		}
		return out;
	}

	private static List<String> drawnTexts(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			out.add(shadow.getDrawnTextEvent(i).text);
		}
		return out;
	}

	private static String dashed(String yyyyMM) {
		// Turns yyyyMM into yyyy-MM.
		return yyyyMM.substring(0, 4) + "-" + yyyyMM.substring(4);
	}

	/** Picks a yyyy-MM-dd date in the date dialog last shown. */
	private static void pick(String date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Reads the fixed offsets of yyyy-MM-dd, and shifts the 1-12 month to 0-11.
		dialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void click(FragmentActivity host, int id) {
		host.findViewById(id).performClick();
		// Idles after the click so any work it posted runs before the next assertion.
		idle();
	}

	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		// Name, amount and percent joined by spaces; an empty percent leaves a trailing space.
		return text(v, R.id.tv_profit_name) + " " + text(v, R.id.tv_profit_amount) + " " + text(v, R.id.tv_profit_percent);
	}

	private static List<Float> values(List<Entry> entries) {
		List<Float> out = new ArrayList<>();
		for (Entry e : entries) {
			out.add(e.getVal());
		}
		return out;
	}

	private static String text(FragmentActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The achartengine line page of one item, opened as the statistics screen opens it. */
	private View linePage(MenuHost host, String item) {
		Bundle args = new Bundle();
		// The arguments the line page reads: the user id and which item, such as expense or
		// profit, to chart.
		args.putString("setting_userid", uid);
		args.putString("setting_item", item);
		host.switchTo("chart_line", new Intent(host, ChartLineProfitFragment.class).putExtras(args));
		host.getSupportFragmentManager().executePendingTransactions();
		// Returns the view of the fragment now under the tag "chart_line".
		return host.getSupportFragmentManager().findFragmentByTag("chart_line").getView();
	}
}
