/*
 * Caches a row's icon, title and description views; it is stored as the row tag and
 * MoreAppAdapter.getView sets its fields.
 */
package com.drarevan.moreapp;

import android.widget.ImageView;
import android.widget.TextView;

public final class MoreAppViewHolder {
	ImageView iconView;
	public TextView titleView;
	public TextView descView;
	final MoreAppAdapter adapter;

	public MoreAppViewHolder(MoreAppAdapter adapter) {
		this.adapter = adapter;
	}
}
