/*
 * Keeps the pointers that are down in arrival order, so a new press can finish earlier ones. Each
 * release calls that tracker's onUpEvent and removes it from the list.
 */
package com.welrolix.keyboards.views;

import java.util.ArrayList;

/**
 * The pointers that are down, oldest first. Releasing a pointer sends it an up at its last position.
 */
final class PointerQueue {
	private final ArrayList<PointerTracker> trackers = new ArrayList<PointerTracker>();

	void add(PointerTracker tracker) {
		trackers.add(tracker);
	}

	void remove(PointerTracker tracker) {
		trackers.remove(tracker);
	}

	/**
	 * Returns -1 for a tracker that is not in the queue.
	 */
	int lastIndexOf(PointerTracker tracker) {
		return trackers.lastIndexOf(tracker);
	}

	/** Releases every pointer except this one. */
	void releaseAllExcept(PointerTracker tracker, long eventTime) {
		// Iterates over a copy because the loop removes from the live list.
		for (PointerTracker other : new ArrayList<PointerTracker>(trackers)) {
			if (other != tracker) {
				other.onUpEvent(other.getLastX(), other.getLastY(), eventTime);
				trackers.remove(other);
			}
		}
	}

	/** Releases the pointers that went down before this one (all of them if it is not down). */
	void releaseAllOlderThan(PointerTracker tracker, long eventTime) {
		// Stops at the first entry that is this tracker, so pointers added after it stay queued.
		// For example, with queue A, B, C and tracker B, only A is released.
		while (!trackers.isEmpty() && trackers.get(0) != tracker) {
			final PointerTracker other = trackers.remove(0);
			other.onUpEvent(other.getLastX(), other.getLastY(), eventTime);
		}
	}
}
