/*
 * Keeps one fragment per tag in a single container, showing one and hiding the rest. A history of
 * shown tags lets back return to the previous one. The tag set and the history are written into
 * the host's saved state through Application lifecycle callbacks, so restoreFromBundle can bind
 * the fragments the FragmentManager recreated and show the last one again.
 */
package com.zenroro.abc01.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在一个容器里切换碎片：每个 tag 一个实例，显示一个，其余隐藏。
 * Intent 只用来带碎片的类名和参数(extras)。
 * 界面重建时(restoreFromBundle)找回各 tag 的碎片，重新只显示原来那个。
 */
public class FragmentHelper {

	private static final String KEY_TAGS = "FragmentHelper.tags";
	private static final String KEY_HISTORY = "FragmentHelper.history";

	private final FragmentActivity mActivity;
	private final FragmentManager mFm;
	private final int mContainerId;

	/**
	 * Every fragment this helper added, by tag; showOnly hides all of them except the target.
	 */
	private final HashMap<String, Fragment> mFragments = new HashMap<String, Fragment>();
	/** 显示过的 tag，最近显示的在最后 */
	private final ArrayList<String> mHistory = new ArrayList<String>();

	/**
	 * Stays registered until the host is destroyed; the callback then unregisters itself.
	 */
	public FragmentHelper(FragmentActivity activity, FragmentManager fm, int containerId) {
		mActivity = activity;
		mFm = fm;
		mContainerId = containerId;
		// 宿主不必转存：在它保存状态时把 tag 记进它的 Bundle
		activity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
	}

	/**
	 * 显示 tag 对应的碎片；没有就用 intent 的组件类新建，intent 的 extras 作参数
	 */
	public void switchFragment(String tag, Intent intent) {
		// An existing fragment is reused, so the intent's class and extras matter only the first
		// time a tag is shown.
		Fragment fragment = mFragments.get(tag);
		FragmentTransaction ft = mFm.beginTransaction();
		if (fragment == null) {
			fragment = Fragment.instantiate(mActivity, intent.getComponent().getClassName(), intent.getExtras());
			mFragments.put(tag, fragment);
			ft.add(mContainerId, fragment, tag);
		}
		showOnly(ft, tag);
		ft.commit();
	}

	/**
	 * 回到上一个显示过的碎片；没有上一个返回 false
	 */
	public boolean back() {
		// With fewer than two entries there is nothing to go back to, and the caller has to handle
		// back itself.
		if (mHistory.size() < 2) {
			return false;
		}
		// The current tag is dropped first; showOnly then moves the previous tag to the end, where
		// it already is.
		mHistory.remove(mHistory.size() - 1);
		FragmentTransaction ft = mFm.beginTransaction();
		showOnly(ft, mHistory.get(mHistory.size() - 1));
		ft.commit();
		return true;
	}

	/**
	 * 界面重建后调用：FragmentManager 已恢复了碎片，但不记得哪些是隐藏的
	 */
	public void restoreFromBundle(Bundle savedInstanceState) {
		// A bundle saved before any fragment was switched has no tags, and nothing is restored.
		ArrayList<String> tags = savedInstanceState.getStringArrayList(KEY_TAGS);
		if (tags == null || tags.isEmpty()) {
			return;
		}
		for (String tag : tags) {
			// Fragments are found by the tag given to ft.add, which the FragmentManager keeps
			// across recreation.
			mFragments.put(tag, mFm.findFragmentByTag(tag));
		}
		mHistory.addAll(savedInstanceState.getStringArrayList(KEY_HISTORY));
		FragmentTransaction ft = mFm.beginTransaction();
		showOnly(ft, mHistory.get(mHistory.size() - 1));
		ft.commit();
	}

	/**
	 * Also records the shown tag as most recent: with history [a, b, c], showing a gives [b, c,
	 * a], so each tag appears once.
	 */
	private void showOnly(FragmentTransaction ft, String tag) {
		for (String other : mFragments.keySet()) {
			if (!other.equals(tag)) {
				ft.hide(mFragments.get(other));
			}
		}
		ft.show(mFragments.get(tag));
		mHistory.remove(tag);
		mHistory.add(tag);
	}

	private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			// The callback sees every activity in the app, so it acts only on its own host.
			if (activity == mActivity) {
				// Copies are stored, so later changes to the map or the history don't touch the
				// saved state.
				outState.putStringArrayList(KEY_TAGS, new ArrayList<String>(mFragments.keySet()));
				outState.putStringArrayList(KEY_HISTORY, new ArrayList<String>(mHistory));
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activity == mActivity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}
	};
}
