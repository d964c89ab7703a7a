// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library.PullToRefreshListView):
// a pull-to-refresh layout around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The library passes attrs to its list and gives it the id android.R.id.list.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// the layout's attributes (its id above all) stay with this wrapper
		return new ListView(context);
	}
}
