/*
 * Hosts a pager of profit chart pages and a title drop-down that chooses the chart kind. Shared
 * state is held in statics: the instance set in onCreate, the timeStart/timeEnd range set by
 * initTime, and the progress bar. The child pages use these through getInstance, the static fields
 * and showProgress/hideProgress. onCreateView must run initTime before refresh, so the pages find
 * a range when they are created. Picking expense, income or surplus in the popup maps to an item
 * string and installs a new ProfitPagerAdapter, which gives two pages (line and pie) for expense
 * and income and a single line page for surplus.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.account.PopItem;
import com.zenroro.abc01.ui.account.PopWindowAdapter;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.ChartViewPager;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.log.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartProfitFragment extends Fragment {

	public static final String TAG = "ChartProfitFragment";

	private ProfitPagerAdapter adapter;
	
	private ChartViewPager mContainer;
	protected OnChildCallbackListener mListener = null;

	private static ChartProfitFragment instance;

	/**
	 * The shared range in yyyy-MM-dd form, read and rewritten by the child pages; it stays null
	 * until initTime runs.
	 */
	public static String timeStart = null ;
	public static String timeEnd = null ;

	private ImageButton mBtnMenu;
	protected ImageButton mBtnImg1;
	protected ImageButton mBtnImg2;
	/**
	 * This field is static so child tasks can toggle it without holding a reference; showProgress
	 * and hideProgress do nothing while it is null.
	 */
	private static ProgressBar mProgress;
	protected Button mBtnPink;
	protected Button mBtnRightText;
	protected TextView mTvText;

	private PopupWindow mPopupWindow;
	private LinearLayout popLayout;

	private PopWindowAdapter mPopAdapter;
	private List<PopItem> mPopItem;
	private ListView mLvPopupList;
	/**
	 * title and titleId are parallel arrays: popup row i picks title[i] and titleId[i], and
	 * showPopupWindow maps titleId to item.
	 */
	private String[] title = { "支出", "收入", "盈余" };
	private String[] titleId = { "2", "1", "3" };

	private String current_kind = titleId[0];// 分类
	private String mTitle = title[0];

	
	private String userId = null ;
	/**
	 * This chart kind is handed to each new adapter; "expense" matches the default title,
	 * title[0].
	 */
	private String item = "expense" ;
	
	public static ChartProfitFragment getInstance() {
		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity lacks the interface, mListener stays null and the menu button
			// does nothing.
			mListener = (OnChildCallbackListener) activity;
		} catch (ClassCastException e) {
			Logger.e(TAG, "OnChildCallbackListener not implemented. Banner buttons will be disabled");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static handle is what child pages reach through getInstance; it holds the most
		// recently created instance.
		instance = this ;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initTime must run first because refresh creates the pages, and those pages read
		// timeStart and timeEnd.
		initTime();
		userId = PreferenceKit.getString(getActivity(), "local_user_id");
		View view = inflater.inflate(R.layout.chart_profit_activity, null);
		mContainer = (ChartViewPager) view.findViewById(R.id.viewpager_container);

		mContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Each page change rebuilds the popup rows and the header views.
			public void onPageSelected(int arg0) {
				initPopupWindow();
				initViews();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		mBtnMenu = (ImageButton) view.findViewById(R.id.menu_btn);
		mBtnImg1 = (ImageButton) view.findViewById(R.id.header_img_btn1);
		mBtnImg2 = (ImageButton) view.findViewById(R.id.header_img_btn2);
		mProgress = (ProgressBar) view.findViewById(R.id.header_progress);
		mBtnPink = (Button) view.findViewById(R.id.banner_right_big_btn);
		mBtnRightText = (Button) view.findViewById(R.id.banner_right_text_btn);
		mTvText = (TextView) view.findViewById(R.id.header_title);

		mBtnMenu.setOnClickListener(onButtonClick);

		refresh();
		initPopupWindow();
		initViews();

		return view;
	}

	public void refresh() {
		// A new adapter each time, because it copies userId and item at construction and must see
		// the current values. The page shown before stays shown.
		int page = mContainer.getCurrentItem();
		adapter = new ProfitPagerAdapter(getActivity().getSupportFragmentManager(),userId,item);
		mContainer.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mContainer.setCurrentItem(page);
	}
	private View.OnClickListener onButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_btn:
				onMenuButtonClick(v);
				break;
			
			default:
				break;
			}
		}
	};
	protected void onMenuButtonClick(View v) {
		if (mListener != null) {
			mListener.onMenuButtonClick();
		}
	}

	/**
	 * Sets the default range to the whole previous calendar month. For month index 2, the start is
	 * set to (year, 1, 1), and the end to (year, 2, 0), which Calendar rolls to the last day of
	 * month index 1. In January, month - 1 rolls back into the previous year.
	 */
	private void initTime() {
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Timestamp(System.currentTimeMillis()));
		int year = ca.get(Calendar.YEAR);//获取年份
		int month = ca.get(Calendar.MONTH);//获取月份
		int day = ca.get(Calendar.DAY_OF_MONTH);
		
		Calendar caStart = Calendar.getInstance();
		caStart.set(year, month - 1, 1);
		Date startDate = caStart.getTime();
		timeStart = Utils.getSimpleDateStr2(startDate);
		
		Calendar caEnd = Calendar.getInstance();
		caEnd.set(year, month, 0);
		Date endDate = caEnd.getTime();
		timeEnd = Utils.getSimpleDateStr2(endDate);
	}
	
	private void initPopupWindow() {

		// Rows get ids "0".."2" by position, and "0" is given to the adapter as its starting id on
		// every rebuild.
		mPopItem = new ArrayList<PopItem>();
		int mTitleLength = title.length;

		for (int i = 0; i < mTitleLength; i++) {
			PopItem mPop = new PopItem();
			mPop.setName(title[i]);
			mPop.setId(String.valueOf(i));

			mPopItem.add(mPop);
		}

		mTvText.setText(mTitle);
		mPopAdapter = new PopWindowAdapter(getActivity(), mPopItem, "0");

		mTvText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The popup's y offset is 44dp plus the status bar height, and x is a third of the
				// display width, which also matches the popup width set in showPopupWindow.
				int y = Utils.dip2px(getActivity(), 44) + Utils.getStatusBarHeight(getActivity());
				int x = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
				showPopupWindow(x, y);
			}
		});
	}

	private void initViews() {
		mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
		mTvText.setCompoundDrawablePadding(15);

		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("切换");

		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The button toggles between pages 0 and 1; it is hidden for surplus, whose
				// adapter has only one page.
				if (mContainer.getCurrentItem() == 1) {
					mContainer.setCurrentItem(0);
					initPopupWindow();
				} else {
					mContainer.setCurrentItem(1);
					initPopupWindow();

				}
			}
		});
	}

	private void showPopupWindow(int x, int y) {
		popLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_dialog, null);
		mLvPopupList = (ListView) popLayout.findViewById(R.id.popup_dialog_list);

		mLvPopupList.setAdapter(mPopAdapter);
		mPopupWindow = new PopupWindow(getActivity());
		// A background drawable is set so that outside touches can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3);
		if (mContainer.getCurrentItem() == 1) {
			mPopupWindow.setHeight(Utils.dip2px(getActivity(), 146));
		} else {
			mPopupWindow.setHeight(Utils.dip2px(getActivity(), 146));
		}

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(popLayout);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(mTvText, Gravity.TOP | Gravity.LEFT, x, y);

		mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row's position, which indexes both title and titleId.
				mPopAdapter.setHighLightId(mPopItem.get(arg2).getId());
				mPopAdapter.notifyDataSetChanged();

				mTitle = title[arg2];
				mTvText.setText(mTitle);
				
				current_kind = titleId[arg2];
				// "3" (surplus) maps to "profit", which has a single page, so the switch button is
				// hidden; "1" maps to "income", and any other id maps to "expense".
				if ("3".equals(current_kind)) {
					item = "profit";
					mBtnRightText.setVisibility(View.GONE);
				} else if ("1".equals(current_kind)) {
					item = "income";
					mBtnRightText.setVisibility(View.VISIBLE);
				}else{
					item = "expense" ;
					mBtnRightText.setVisibility(View.VISIBLE);
				}

				mPopupWindow.dismiss();
				mPopupWindow = null;
				// A new adapter is needed because the adapter keeps its own copy of item. The
				// current page index is kept, so the pie page stays on 1 when switching from
				// expense to income.
				mContainer.removeAllViews();
				
				if (mContainer.getCurrentItem() == 1) {

					adapter = new ProfitPagerAdapter(getActivity().getSupportFragmentManager(),userId,item);
					mContainer.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					mContainer.setCurrentItem(1);
				} else {
					adapter = new ProfitPagerAdapter(getActivity().getSupportFragmentManager(),userId,item);
					mContainer.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					mContainer.setCurrentItem(0);
				}
			}
		});

	}

	/**
	 * Child tasks call showProgress and hideProgress around each fetch.
	 */
	public static void showProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	public static void hideProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}

	////////////////////////////////////////Inner Class/////////////////////////////////////////////

	public class ProfitPagerAdapter extends FragmentStatePagerAdapter {
		private String userId;
		private String item;

		/**
		 * The adapter holds its own copies of userId and item, so changing the outer fields needs
		 * a new adapter.
		 */
		public ProfitPagerAdapter(FragmentManager fm, String userid, String item) {
			super(fm);
			this.userId = userid;
			this.item = item;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// For "profit", every position returns the line chart.
			if("profit".equals(item)){
				return ChartNewLineProfitFragment.newInstance(userId,item);	
			}
			switch (position) {
			case 0:
				return ChartNewLineProfitFragment.newInstance(userId,item);
			default:
				return ChartPieProfitFragment.newInstance(userId,item);
			}
		}

		@Override
		public int getCount() {
			// Surplus has one page; expense and income have the line chart at 0 and the pie chart
			// at 1.
			if("profit".equals(item)){
				return 1;
			}			
			return 2;
		}
	}
}
