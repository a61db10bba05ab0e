package com.evdarex.quizapp.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EndlessScrollListenerTest {

	@Test
	public void asksForPageTwoThenThreeEachAfterTheListGrew() {
		final List<Integer> pages = new ArrayList<Integer>();
		EndlessScrollListener listener = new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				pages.add(page);
			}
		};
		listener.onScroll(null, 0, 8, 20);  // first page of 20 shown
		listener.onScroll(null, 12, 8, 20); // its end: page 2
		listener.onScroll(null, 12, 8, 20); // page 2 not here yet: nothing
		listener.onScroll(null, 12, 8, 40); // page 2 arrived
		listener.onScroll(null, 32, 8, 40); // its end: page 3
		assertEquals(Arrays.asList(2, 3), pages);
	}
}
