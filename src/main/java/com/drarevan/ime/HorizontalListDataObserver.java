/*
 * Passes adapter data events on to a HorizontalListView: a change sets its dataChanged flag under
 * the list's lock and an invalidation resets the list, and both then request a redraw and a new
 * layout.
 */
package com.drarevan.ime;

import android.database.DataSetObserver;

/**
 * Observes for data changes in the adapter
 *
 */
final class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView list;

	HorizontalListDataObserver(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final void onChanged() {
		 synchronized(list) {
			 list.dataChanged = true;
		 }
		 list.invalidate();
		 list.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		list.reset();
		list.invalidate();
		list.requestLayout();
	}

}
