// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library.ILoadingLayout): the texts
// shown at a list's end while it is pulled, waiting for release, or refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
