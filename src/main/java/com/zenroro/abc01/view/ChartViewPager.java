/*
 * ViewPager subclass that adds no behaviour of its own; both constructors just pass their
 * arguments to ViewPager.
 */
package com.zenroro.abc01.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ChartViewPager extends ViewPager {
    public ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartViewPager(Context context) {
        super(context);
    }

}
