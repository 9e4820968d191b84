/*
 * Builds the function list rows from the owner's functionItems maps, showing each row's title and
 * summary. For ids 0 to 2 it also shows a checkbox tied to the boolean preference named by the
 * row's key string. Every row gets a FunctionItemClickListener that holds that key, the row's
 * holder and its id, so a tap on the row toggles the setting or runs an action.
 */
package com.welrolix.keyboards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import java.util.Map;

final class FunctionAdapter extends BaseAdapter
{
	final QuickSettings owner;

	public FunctionAdapter(QuickSettings qs){
		owner = qs;
	}

	@Override
	public final int getCount(){
		return owner.functionItems.size();
	}

	@Override
	public final Object getItem(int arg0){
		return null;
	}

	@Override
	public final long getItemId(int pos){
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is never reused, so each holder and
		// each listener belongs to exactly one row view.
		FunctionViewHolder holder = new FunctionViewHolder(this);
		View view = owner.inflater.inflate(R.layout.qs_function_checkbox_item, null);
		holder.title = view.findViewById(R.id.title);
		holder.summary = view.findViewById(R.id.summary);
		holder.checkBox = view.findViewById(R.id.checkbox);
		view.setTag(holder);
		String title = owner.context.getString((Integer) ((Map) owner.functionItems.get(position)).get("title"));
		holder.title.setText(title);
		String summary = owner.context.getString((Integer) ((Map) owner.functionItems.get(position)).get("summary"));
		holder.summary.setText(summary);
		// id is the row's first column in settingsData, from 0 to 4; key is the preference name
		// resolved from the row's string resource.
		int pos = (Integer) ((Map) owner.functionItems.get(position)).get("id");
		String key = owner.context.getString((Integer) ((Map) owner.functionItems.get(position)).get("key"));
		// Only ids 0–2 are preference toggles. Their checkboxes show the stored value, with the
		// keyboard's defaults: prediction and auto-space on, trace off.
		if(pos == 0 || pos == 1 || pos == 2){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(owner.preferences.getBoolean(key, pos != 1));
		}
		view.setOnClickListener(new FunctionItemClickListener(this, key, holder, pos));
		return view;
	}
}
