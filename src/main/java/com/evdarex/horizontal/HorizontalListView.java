/*
 * Lays out an adapter's items in one row. Each layout pass throws away all children, asks the
 * adapter for a new view for every position, measures it and places it just right of the previous
 * one, starting at the left and top edges. A new adapter or a data change only schedules another
 * layout pass, which rebuilds the whole row, and each child's tap goes through
 * AdapterView.performItemClick.
 */
package com.evdarex.horizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A plain list that lays its adapter's views side by side in one row, left to right. A tap on a
 * view reports the item to the OnItemClickListener. It does not scroll.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/**
	 * Both callbacks only request a new layout, because onLayout builds every child again from the
	 * adapter anyway.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Old children are removed first, so views from the previous pass never stay on screen
		// next to the new ones.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter has to build a fresh view for each
			// position on every pass.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// The width is unconstrained, so each item takes its natural width, and the height is
			// capped at the list's own height. Items past the right edge are still added and laid
			// out, but they fall outside the visible area.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// With measured widths 50 and 80, the first item spans x 0 to 50 and the second spans
			// x 50 to 130.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is a final copy of the loop index, so each listener reports its own
					// item.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
	}
}
