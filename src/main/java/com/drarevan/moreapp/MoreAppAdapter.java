/*
 * Binds MoreAppItem entries to list rows showing an icon, a title and a description. getView
 * reuses a recycled row when it gets one and finds its MoreAppViewHolder in the row's tag;
 * otherwise it inflates a new row and tags it. Title and description are set as HTML only when
 * they are not blank. The icon comes from a fixed table indexed by list position, so items must
 * stay in the same order as that table.
 */
package com.drarevan.moreapp;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import java.util.List;

public final class MoreAppAdapter extends ArrayAdapter {
	private Activity activity;
	private List items;
	private MoreAppItem currentItem;
	private int layoutResId;
	/**
	 * Eight drawable ids; position i gets icon i, so positions must stay below 8.
	 */
	private int[] iconResources;

	public MoreAppAdapter(Activity activity, List items) {
		super(activity, R.layout.more_app_row, items);
		int[] arrayOfInt = new int[8];
		arrayOfInt[0] = R.drawable.more_app_icon_01;
		arrayOfInt[1] = R.drawable.more_app_icon_02;
		arrayOfInt[2] = R.drawable.more_app_icon_03;
		arrayOfInt[3] = R.drawable.more_app_icon_04;
		arrayOfInt[4] = R.drawable.more_app_icon_05;
		arrayOfInt[5] = R.drawable.more_app_icon_06;
		arrayOfInt[6] = R.drawable.more_app_icon_07;
		arrayOfInt[7] = R.drawable.more_app_icon_08;
		this.iconResources = arrayOfInt;
		this.activity = activity;
		this.layoutResId = R.layout.more_app_row;
		this.items = items;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View row;
		MoreAppViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and a new
		// holder is attached as its tag.
		if (convertView == null) {
			row = ((LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					this.layoutResId, null);
			holder = new MoreAppViewHolder(this);
			row.setTag(holder);
		} else {
			holder = (MoreAppViewHolder) convertView.getTag();
			row = convertView;
		}
		// position + 1 <= size is the same as position < size; a null list or an out-of-range
		// position returns the row without filling it.
		if ((this.items != null) && ((position + 1 <= this.items.size()))) {
			this.currentItem = ((MoreAppItem) this.items.get(position));
			holder.titleView = ((TextView) row
					.findViewById(R.id.moreAppTitle));
			holder.descView = ((TextView) row
					.findViewById(R.id.moreAppDesc));
			holder.iconView = ((ImageView) row
					.findViewById(R.id.moreAppImage));
			// A title that is empty or only whitespace is skipped, so a recycled row keeps
			// whatever title it showed before.
			if ((holder.titleView != null)
					&& (this.currentItem.getTitle() != null)
					&& (this.currentItem.getTitle().trim().length() > 0)) {
				holder.titleView.setText(Html
						.fromHtml(this.currentItem.getTitle()));
			}
			if ((holder.descView != null)
					&& (this.currentItem.getDesc() != null)
					&& (this.currentItem.getDesc().trim().length() > 0)) {
				holder.descView.setText(Html
						.fromHtml(this.currentItem.getDesc()));
			}
			if (holder.iconView != null)
				holder.iconView
						.setImageResource(this.iconResources[position]);
		}
		return row;
	}
}
