/*
 * Keeps a grid cell's icon and label views so ExtensionAdapter can rebind a recycled cell, found
 * through its tag, without looking the views up again.
 */
package com.welrolix.keyboards;

import android.widget.ImageView;
import android.widget.TextView;

final class ExtensionViewHolder
{
	protected ImageView         icon;
	protected TextView label;
	final ExtensionAdapter adapter;

	public ExtensionViewHolder(ExtensionAdapter extensionadapter, ImageView myImageView, TextView myTextView){
		adapter = extensionadapter;
		label = myTextView;
		icon = myImageView;
	}
}
