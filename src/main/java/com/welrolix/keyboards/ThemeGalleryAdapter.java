/*
 * Supplies the theme gallery's images, mapping each gallery position onto the theme list by
 * remainder so the gallery repeats the themes.
 */
package com.welrolix.keyboards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

final class ThemeGalleryAdapter extends BaseAdapter
{
	final QuickSettings owner;

	public ThemeGalleryAdapter(QuickSettings qs, Context ctx){
		owner = qs;
		context = ctx;
	}

	// Effectively endless so the gallery wraps around the theme list.
	@Override
	public final int getCount(){
		return Integer.MAX_VALUE;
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
	public final View getView(int arg0, View arg1, ViewGroup arg2)
	{
		ImageView imgView = new ImageView(context);
		// Any position wraps into the list: with 7 themes, position 9 shows entry 2, the wood
		// image. A new ImageView is created on every call.
		int pos = arg0 % owner.themeItems.size();
		imgView.setImageResource((Integer) ((Map) owner.themeItems.get(pos)).get("image"));
		imgView.setAdjustViewBounds(true);
		return imgView;
	}

	private Context context;
}
