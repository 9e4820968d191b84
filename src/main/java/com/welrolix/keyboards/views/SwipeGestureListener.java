/*
 * Holds the keyboard view and its velocity tracker for gesture callbacks. Every callback keeps
 * SimpleOnGestureListener's behaviour.
 */
package com.welrolix.keyboards.views;

import android.view.GestureDetector;

/**
 * The gesture listener of a keyboard view. No swipe gesture has an action, so it consumes nothing.
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AnyKeyboardBaseView view;
	final VelocityTracker tracker;

	SwipeGestureListener(AnyKeyboardBaseView view, VelocityTracker tracker) {
		this.view = view;
		this.tracker = tracker;
	}
}
