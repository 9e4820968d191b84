/*
 * Dismisses ContactsActivity's progress dialog, if one exists, and then finishes the activity.
 */
package com.welrolix.ui.settings;

final class DismissAndFinishRunnable implements Runnable {
	  final ContactsActivity activity;
	  
	  DismissAndFinishRunnable(ContactsActivity contactsActivity) {
	    activity = contactsActivity;
	  }

	  public final void run()
	  {
	    // The dialog is closed before finish(), and only when the field is non-null.
	    if (activity.progressDialog != null)
	      activity.progressDialog.dismiss();
	    activity.finish();
	  }
	}
