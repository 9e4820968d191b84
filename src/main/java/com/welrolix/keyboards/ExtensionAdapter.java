/*
 * Feeds the extension grid from the owner's extensionItems maps, one cell per map, each with an
 * icon and a label whose resource ids come from the map's image and title entries. Each bind also
 * attaches a new click listener that carries the cell's position, and that position decides the
 * action taken.
 */
package com.welrolix.keyboards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import java.util.Map;

final class ExtensionAdapter extends BaseAdapter
{
	final QuickSettings owner;

	public ExtensionAdapter(QuickSettings qs){
		owner = qs;
	}

	@Override
	public final int getCount(){
		return owner.extensionItems.size();
	}

	@Override
	public final Object getItem(int arg0){
		return owner.extensionItems.get(arg0);
	}

	@Override
	public final long getItemId(int pos){
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ExtensionViewHolder holder = null;
		// Only a newly inflated cell gets a new holder. A recycled cell brings its holder back
		// through its tag, so the two findViewById lookups run once per cell.
		if(convertView == null){
			view = owner.inflater.inflate(R.layout.qs_extension_item, null);
			holder = new ExtensionViewHolder(this, (ImageView) view.findViewById(R.id.image), (TextView) view.findViewById(R.id.title));
			view.setTag(holder);
		}
		else
			holder = (ExtensionViewHolder) view.getTag();

		// The map values are ints boxed by buildItemList, which is why they are cast to Integer;
		// title holds a string resource id.
		String title = owner.context.getString((Integer) ((Map) owner.extensionItems.get(position)).get("title"));
		holder.label.setText(title);
		holder.icon.setImageResource((Integer) ((Map) owner.extensionItems.get(position)).get("image"));
		view.setOnClickListener(new ExtensionItemClickListener(this, position));

		return view;
	}
}
