package com.evdarex.quizapp.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end. Pages count from 1 and the first
 * page is the one already shown, so the first call reports page 2. A further page is asked for only
 * after the previous one has made the list grow.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	// How many items before the end trigger the next page
	private int visibleThreshold = 5;
	// Pages loaded so far
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < previousTotalItemCount) {
			// The list was emptied or replaced: start again
			currentPage = 0;
			previousTotalItemCount = 0;
			loading = true;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
