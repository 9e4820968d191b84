/*
 * Checks off the UI thread for a newer app version and reports through the OnlineUpdate activity.
 * checkForUpdate returns a status code. onPostExecute turns that code either into the update
 * dialog or into a message followed by closeRunnable two seconds later. The codes are 0 for a
 * failed check, 1 when versionDifference is positive, 2 when it is zero or less, and 3 when
 * external storage is unmounted.
 */
package com.welrolix.ui.settings;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.quavatec.android.welrolix.R;

import org.xmlpull.v1.XmlPullParserException;

final class UpdateCheckTask extends AsyncTask {
    final OnlineUpdate updater;

    UpdateCheckTask(OnlineUpdate updater) {
        super();
        this.updater = updater;
    }

    private Integer checkForUpdate(String... doInBackgroundParams) {
        Integer updateStatus;

        // Only the exact state "unmounted" stops the check; any other storage state goes on to
        // fetch.
        if("unmounted".equals(Environment.getExternalStorageState())) {
            updateStatus = Integer.valueOf(3);
        } else {
            try {
                updater.currentVersion = updater.getPackageManager().getPackageInfo(updater.getPackageName(), 0).versionCode;
                if(true == updater.fetchVersionInfo(doInBackgroundParams[0])) {
                    // For example, a difference of 1 yields status 1 and the update dialog, while
                    // a difference of 0 or less yields 2 and the message for an up-to-date app.
                    updateStatus = OnlineUpdate.versionDifference(updater) <= 0 ? Integer.valueOf(2) : Integer.valueOf(1);
                } else {
                    updateStatus = Integer.valueOf(0);
                }
            } catch(XmlPullParserException e) {
                e.printStackTrace();
                updateStatus = Integer.valueOf(0);
            } catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                updateStatus = Integer.valueOf(0);
            }
        }

        return updateStatus;
    }

    protected final Object doInBackground(Object[] doInBackgroundParams) {
        return checkForUpdate((String) doInBackgroundParams[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        switch(((Integer) result).intValue()) {
            case 0:
                updater.showMessage(R.string.update_failed);
                updater.handler.postDelayed(updater.closeRunnable, 2000L);
                break;

            case 1:
                // Only this path dismisses updater.dialog; the other codes show a message and
                // schedule closeRunnable.
                updater.dialog.dismiss();
                updater.showUpdateDialog();
                break;

            case 2:
                updater.showMessage(R.string.is_latest);
                updater.handler.postDelayed(updater.closeRunnable, 2000L);
                break;

            case 3:
                updater.showMessage(R.string.unmounted);
                updater.handler.postDelayed(updater.closeRunnable, 2000L);
                break;

            default:
                break;
        }

    }

    @Override
    protected final void onPreExecute() {
        updater.showMessage(R.string.updating);
    }
}
