/*
 * Every layout pass starts over: onLayout removes all children, asks the adapter for every item,
 * measures them to get the row's width, clamps nextX to it, and adds only the items that overlap
 * the view. Touches go through a GestureDetector whose listener calls handleDown to stop a fling
 * and handleFling to start one; the Scroller then supplies nextX on later passes. setAdapter moves
 * the observer to the new adapter and calls reset, which returns to the start of the row.
 */
package com.drarevan.ime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that places its adapter's views in one row and scrolls sideways. nextX is the scroll
 * offset, moved by HorizontalListGestureListener; leftViewIndex is the last item scrolled out on
 * the left (-1 when none), so child i is item leftViewIndex + 1 + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int leftViewIndex = -1;
	int nextX;
	boolean dataChanged;
	AdapterView.OnItemClickListener onItemClicked;
	AdapterView.OnItemSelectedListener onItemSelected;
	private final HorizontalListDataObserver observer = new HorizontalListDataObserver(this);
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new HorizontalListGestureListener(this));
		scroller = new Scroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		adapter.registerDataSetObserver(observer);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClicked = listener;
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelected = listener;
	}

	synchronized void reset() {
		nextX = 0;
		leftViewIndex = -1;
		scroller.forceFinished(true);
		requestLayout();
	}

	boolean handleDown() {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(float velocityX) {
		synchronized (this) {
			// Velocity is negated, so a leftward swipe (velocityX -1200) flings nextX upward at
			// 1200 and shows later items. The upper bound is left open, and onLayout clamps it.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | runs both: with || a true result from the detector would keep
		// the event from reaching the children.
		return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	/** Lays the visible items out from the scroll offset, which stops at the end of the row. */
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		removeAllViewsInLayout();
		dataChanged = false;
		if (adapter == null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
			post(new HorizontalListLayoutRunnable(this));
		}
		int width = right - left;
		int height = bottom - top;
		int x = 0;
		int count = adapter.getCount();
		View[] views = new View[count];
		for (int i = 0; i < count; i++) {
			views[i] = adapter.getView(i, null, this);
			views[i].measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			x += views[i].getMeasuredWidth();
		}
		// Keeps nextX within 0..total-width. Items totalling 500 in a 300-wide view allow 0..200;
		// a row narrower than the view makes total-width negative and pins nextX to 0.
		nextX = Math.max(0, Math.min(nextX, x - width));
		leftViewIndex = -1;
		x = -nextX;
		for (int i = 0; i < count; i++) {
			int w = views[i].getMeasuredWidth();
			// Example: five 100-wide items, width 250, nextX 120. Item 0 spans -120..-20 and sets
			// leftViewIndex to 0, items 1 to 3 start below 250 and are added, and item 4 starts at
			// 280 and is skipped.
			if (x + w <= 0) {
				leftViewIndex = i;
			} else if (x < width) {
				addViewInLayout(views[i], -1, generateDefaultLayoutParams(), true);
				views[i].layout(x, 0, x + w, views[i].getMeasuredHeight());
			}
			x += w;
		}
	}
}
