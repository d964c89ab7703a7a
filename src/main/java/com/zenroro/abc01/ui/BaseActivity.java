package com.zenroro.abc01.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 主界面等需要碎片(support Fragment)的界面的基类
 */
public class BaseActivity extends FragmentActivity {
}
