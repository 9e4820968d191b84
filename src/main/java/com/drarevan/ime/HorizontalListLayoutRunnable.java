package com.drarevan.ime;

final class HorizontalListLayoutRunnable implements Runnable {
	/**
	 * This runnable asks the ListView to recompute its layout.
	 */
	final HorizontalListView list;

	HorizontalListLayoutRunnable(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final void run() {
		// Only asks for a new layout; measuring and placing happen in the next layout pass.
		list.requestLayout();
	}

}
