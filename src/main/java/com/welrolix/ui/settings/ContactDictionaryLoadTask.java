/*
 * Builds the contacts dictionary in an AsyncTask and drives ContactsActivity's dialogs around it.
 * onPreExecute may show a cancelable wait dialog in activity.progressDialog. doInBackground stores
 * a new ContactDictionary in activity.dictionary and returns a code. onPostExecute dismisses that
 * dialog, then either calls ContactsActivity.showResultDialog with code 1 or 2, or shows a failure
 * dialog and schedules activity.checkRunnable. The task and the activity share progressDialog,
 * dictionary, handler and checkRunnable through package-visible fields.
 */
package com.welrolix.ui.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welrolix.dictionaries.ContactDictionary;
import com.quavatec.android.welrolix.R;
import com.drarevan.ime.PinyinIme;

/**
 * Builds the contact dictionary off the UI thread, then reports one of three outcomes to
 * ContactsActivity.
 */
final class ContactDictionaryLoadTask extends AsyncTask {
  /**
   * Every field this task writes or reads belongs to this activity, on both the background and the
   * UI thread.
   */
  final ContactsActivity activity;
  
  ContactDictionaryLoadTask(ContactsActivity contactsactivity) {
    this.activity = contactsactivity;
	}
  
  // Returns 1 when the dictionary was loaded, 2 when there was nothing to load, 0 on failure
  private Integer loadDictionary() {
		Integer integer;
		try
		{
			// Loads only when an ime exists, the keyboard exists and contacts are not loaded yet.
			// Anything else counts as nothing to load (2).
			if (this.activity.ime != null && PinyinIme.getKeyboard() != null
					&& true != PinyinIme.getKeyboard().isContactsLoaded()) {
				// Runs on the background thread, so all the loading work in the ContactDictionary
				// constructor stays off the UI thread.
				this.activity.dictionary = new ContactDictionary(activity.getApplicationContext(), activity.ime);
				integer = 1;
			}
			else
			{
				integer = 2;
			}
		}
		catch(Exception e)
		{
			// Any exception becomes result 0, which onPostExecute treats as failure.
			e.printStackTrace();
			integer = 0;
		}
		return integer;
	}
  
	  /**
	   * Raw AsyncTask: the params are ignored, and the Integer code reaches onPostExecute as an
	   * Object.
	   */
	  protected final Object doInBackground(Object[] params)
	  {
	    return loadDictionary();
	  }

	  protected final void onPostExecute(Object result)
	  {
	    // Every branch dismisses progressDialog first, because onPreExecute may have left it null.
	    switch (((Integer)result).intValue()) {
	    // Any code other than 0, 1 or 2 does nothing, and a wait dialog that is showing stays up.
	    default:
	      break;
	    case 1:
	      if (this.activity.progressDialog != null)
	    	  this.activity.progressDialog.dismiss();
	      ContactsActivity.showResultDialog(this.activity, 1);
	      break;
	    case 2:
	      if (this.activity.progressDialog != null)
	    	  this.activity.progressDialog.dismiss();
	      ContactsActivity.showResultDialog(this.activity, 2);
	      break;
	    // On failure a failure dialog replaces the wait dialog. checkRunnable is posted 2000 ms (2
	    // seconds) later.
	    case 0:
	      if (this.activity.progressDialog != null)
	    	  this.activity.progressDialog.dismiss();
	      // The failure dialog takes over the progressDialog field, so the next dismiss of that
	      // field closes it rather than the wait dialog.
	      this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getText(R.string.failure), this.activity.getResources().getText(R.string.failure_info));
	      this.activity.handler.postDelayed(this.activity.checkRunnable, 2000L);
	    }

	  }

	  protected final void onPreExecute()
	  {
	    // The wait dialog is shown only under the same keyboard condition as loadDictionary, so
	    // progressDialog can stay null.
	    if ((null != PinyinIme.getKeyboard()) && (true != PinyinIme.getKeyboard().isContactsLoaded())) {
	      this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getText(R.string.wait), this.activity.getResources().getText(R.string.wait_info));
	      this.activity.progressDialog.setCancelable(true);
	      // Cancelling the dialog with back goes to LoadTaskCancelListener, which is given this
	      // task.
	      this.activity.progressDialog.setOnCancelListener(new LoadTaskCancelListener(this));
	    }
	  }
	}
