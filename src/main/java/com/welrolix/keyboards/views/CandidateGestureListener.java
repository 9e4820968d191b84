/*
 * Handles drags on the candidate strip. onDown clears the view's selection lock. onScroll sets the
 * lock once the finger has moved far enough, then scrolls by the drag delta, kept within the
 * content.
 */
package com.welrolix.keyboards.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Scrolls the candidate strip with a horizontal drag. A drag longer than the minimum touch width
 * locks the selection, so lifting the finger picks nothing.
 */
final class CandidateGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final CandidateView view;
	private final int minTouchWidth;

	CandidateGestureListener(CandidateView view, int minTouchWidth) {
		this.view = view;
		this.minTouchWidth = minTouchWidth;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down unconsumed.
		view.selectionLocked = false;
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Once the lock is set, every later scroll moves the strip, even if the finger returns
		// near where it started. A null start event never sets the lock.
		if (!view.selectionLocked && (e1 == null || Math.abs(e2.getX() - e1.getX()) < minTouchWidth)) {
			return false;
		}
		view.selectionLocked = true;
		view.scrollDelta = distanceX;
		// The farthest scroll is the content width minus the visible width, and never below zero.
		// For example, a range of 900 and a width of 600 give 300.
		final int max = Math.max(0, view.computeHorizontalScrollRange() - view.getWidth());
		view.scrollTo(Math.min(max, Math.max(0, view.getScrollX() + (int) distanceX)), view.getScrollY());
		view.invalidate();
		return true;
	}
}
