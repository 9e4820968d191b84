/*
 * Click handler for the quick settings back image; it asks the owner to rebuild the keyboard's
 * input view.
 */
package com.welrolix.keyboards;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final QuickSettings owner;

	BackClickListener(QuickSettings qs){
		owner = qs;
	}

	@Override
	public final void onClick(View view){
		owner.refreshInputView();
	}
}
