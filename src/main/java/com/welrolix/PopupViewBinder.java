package com.welrolix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.welrolix.host.ContextHost;

/**
 * Binds only ImageViews, treating the data as a drawable resource id resolved through the host's
 * context. It returns false for every other view, so SimpleAdapter binds those itself.
 */
final class PopupViewBinder implements SimpleAdapter.ViewBinder {
	final AnySoftKeyboard keyboard;
	final ContextHost host;

	PopupViewBinder(AnySoftKeyboard ime, ContextHost host) {
		keyboard = ime;
		this.host = host;
	}

	/**
	 * Binds the specified data to the specified view.
	 * 
	 * When binding is handled by this ViewBinder, this method must return true.
	 * If this method returns false, SimpleAdapter will attempts to handle the
	 * binding on its own.
	 * 
	 * @param view
	 *            the view to bind the data to
	 * @param data
	 *            the data to bind to the view
	 * @param textRepresentation
	 *            a safe String representation of the supplied data: it is
	 *            either the result of data.toString() or an empty String but it
	 *            may never be null
	 * 
	 * @return true if the data was bound to the view, false otherwise
	 */
	@Override
	public final boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean bool = false;

		// For an ImageView the data must be an Integer; any other type throws ClassCastException.
		if ((view instanceof ImageView)) {
			Drawable drawable = this.host.getContext().getResources().getDrawable(
					((Integer) data).intValue());
			((ImageView) view).setImageDrawable(drawable);
			bool = true;
		}

		return bool;
	}
}
