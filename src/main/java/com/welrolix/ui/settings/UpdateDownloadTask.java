/*
 * Downloads an APK from the URL given to execute into a fixed file in the external storage root,
 * behind the updater's progress dialog. It then either offers the file for install or posts a
 * notification. downloadApk returns the file, or null on an I/O error, on cancellation or on a
 * size mismatch. onPostExecute branches on that result and on the first character of
 * updater.resumeState: '1' keeps everything inside the activity, and any other value sends a
 * notification and finishes the activity.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.quavatec.android.welrolix.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateDownloadTask extends AsyncTask {
    final OnlineUpdate updater;

    UpdateDownloadTask(OnlineUpdate updater) {
        super();
        this.updater = updater;
    }

    private File downloadApk(String... urls) {
        File apkLocation;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(urls[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength gives -1 when the server sends no length, which turns off the size
            // check below.
            int total = conn.getContentLength();
            int downloaded = 0;
            int buffSize = 1024;
            byte buffer[] = new byte[buffSize];
            InputStream is = conn.getInputStream();

            apkLocation = new File(Environment.getExternalStorageDirectory(), "quavatec.apk");
            fos = new FileOutputStream(apkLocation);
            BufferedInputStream bis = new BufferedInputStream(is);
            for(int read; (read = bis.read(buffer))!=-1; ) {
                // Cancellation is checked once per chunk of up to 1024 bytes; a cancelled download
                // deletes the partial file and returns null.
                if(isCancelled()) {
                    fos.close();
                    bis.close();
                    is.close();
                    apkLocation.delete();
                    return null;
                }
                downloaded += read;
                fos.write(buffer, 0, read);
            }
            fos.close();
            bis.close();
            is.close();
            // A short transfer is thrown away: with a declared length of 2048 and only 1024 bytes
            // read, the file is deleted and null is returned.
            if(total >= 0 && downloaded != total) {
                apkLocation.delete();
                apkLocation = null;
            }
        } catch(IOException e) {
            e.printStackTrace();
            apkLocation = null;
        } finally {
            // On an error the file and the connection are released here too.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
        }

        return apkLocation;
    }

    protected final Object doInBackground(Object[] doInBackgroundParams) {
        return downloadApk((String) doInBackgroundParams[0]);
    }

    @Override
    protected final void onCancelled() {
        // Cancelling closes both the progress dialog and the whole activity, not just the
        // download.
        updater.progressDialog.dismiss();
        updater.finish();
    }

    @Override
    protected final void onPostExecute(Object apkFile) {
        File newVersionFile = (File)apkFile;
        updater.progressDialog.dismiss();

        if(newVersionFile == null) {
            // resumeState must be non-empty here, since its first character decides between
            // messages in the activity and notifications.
            if(updater.resumeState.charAt(0) == '1') {
                updater.showMessage(R.string.update_failed);
                updater.handler.postDelayed(updater.closeRunnable, 2000);
            } else {
                updater.showNotification(new Intent(), R.string.update_failed_title, R.string.update_failed);
                updater.finish();
            }
        } else {
            if(updater.resumeState.charAt(0) == '1') {
                updater.promptToInstall(newVersionFile);
            } else {
                // The notification views the file with the package-archive MIME type through
                // ACTION_VIEW, handing it to whichever app handles that type.
                Intent notification = new Intent();
                notification.setAction(Intent.ACTION_VIEW);
                notification.setDataAndType(Uri.fromFile(newVersionFile), "application/vnd.android.package-archive");
                updater.showNotification(notification, R.string.download_finished_notification, R.string.online_update_notification_content);
                updater.finish();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        updater.createProgressDialog();
        updater.progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        // Each published value is an increment added to the bar, not an absolute position.
        Integer[] progressIncrements = (Integer[]) progress;
        if(!isCancelled()) {
            updater.progressDialog.incrementProgressBy(progressIncrements[0]);
        }
    }
}
