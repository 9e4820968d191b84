/*
 * Holds one function row's checkbox and text views; the row's click listener flips the checkbox
 * through this holder.
 */
package com.welrolix.keyboards;

import android.widget.CheckBox;
import android.widget.TextView;

public final class FunctionViewHolder
{
	public CheckBox checkBox;
	public TextView title, summary;

	final FunctionAdapter adapter;

	public FunctionViewHolder(FunctionAdapter qadapter){
		adapter = qadapter;
	}
}
