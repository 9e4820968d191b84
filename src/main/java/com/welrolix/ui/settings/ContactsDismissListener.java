/*
 * Handles a click on a dialog button over ContactsActivity. It dismisses the activity's alert
 * dialog if one is shown, then finishes the activity, whichever button was pressed.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ContactsDismissListener
  implements DialogInterface.OnClickListener
{
	final ContactsActivity activity;
	
	ContactsDismissListener(ContactsActivity contactsActivity)
  {
    activity = contactsActivity;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // The null check covers the case where no alert dialog was ever assigned.
    if (activity.alertDialog != null)
    	activity.alertDialog.dismiss();
    activity.finish();
  }
}
