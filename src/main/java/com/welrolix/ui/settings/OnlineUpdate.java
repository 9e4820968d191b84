/*
 * Runs an online update check as an activity of its own. onCreate starts versionCheckTask with the
 * update_url string. fetchVersionInfo reads the versioncode and url elements of the returned XML
 * into latestVersion and downloadUrl, and versionDifference compares latestVersion with
 * currentVersion. The static helpers share the single dialog field and always dismiss the old
 * dialog before showing the next one. The listener classes either cancel a task and finish the
 * activity, or post work to handler, such as starting downloadTask with downloadUrl.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;
import android.view.Gravity;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnlineUpdate extends Activity
{

    /**
     * Created by createProgressDialog with the downloading message; cancelling this dialog cancels
     * downloadTask.
     */
    ProgressDialog progressDialog;
    /**
     * The one dialog currently on screen; each show helper dismisses it before replacing it, and
     * the finish paths dismiss it before finishing.
     */
    AlertDialog dialog;
    /**
     * Index 0 holds '1' while the activity is resumed and '0' after onPause; the append in
     * onCreate creates that index, so it must run before any setCharAt call.
     */
    StringBuilder resumeState = new StringBuilder();
    /**
     * Filled from the versioncode element by fetchVersionInfo and stays 0 until then.
     */
    int latestVersion;
    int currentVersion;
    /**
     * Filled from the url element, then passed to downloadTask by StartDownloadRunnable.
     */
    String downloadUrl;
    /**
     * Each activity instance creates its own check task and download task.
     */
    UpdateCheckTask versionCheckTask = new UpdateCheckTask(this);
    UpdateDownloadTask downloadTask = new UpdateDownloadTask(this);
    /**
     * Created as the activity is constructed on the main thread, so runnables posted to it run on
     * that thread.
     */
    Handler handler = new Handler();
    Runnable closeRunnable = new UpdateCloseRunnable(this);

    /**
     * Follows the same close path as the decline and cancel listeners: dismiss any dialog, then
     * finish.
     */
    static void dismissAndFinish(OnlineUpdate update)
    {
        if (update.dialog != null)
            update.dialog.dismiss();
        update.finish();
    }

    /**
     * Shows a centered message with no buttons, so it can only be closed by cancelling, which goes
     * to OnlineUpdateCancelListener.
     */
    static void showMessage(OnlineUpdate update, int messageId)
    {
        if (update.dialog != null)
            update.dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(update);
        TextView messageView = new TextView(update);
        messageView.setText(messageId);
        messageView.setGravity(Gravity.CENTER);
        builder.setView(messageView);
        builder.setOnCancelListener(new OnlineUpdateCancelListener(update));
        update.dialog = builder.create();
        update.dialog.show();
    }

    static void showNotification(OnlineUpdate update, Intent intent, int titleId, int textId)
    {
        NotificationManager manager = (NotificationManager) update.getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher,
                update.getResources().getText(titleId), System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingIntent = PendingIntent.getActivity(update, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(update, update.getResources().getText(titleId),
                update.getResources().getText(textId), pendingIntent);
        // Uses the fixed id 0, so each notification posted here replaces the previous one.
        manager.notify(0, notification);
    }

    static void showInstallDialog(OnlineUpdate update, File file)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(update);
        builder.setTitle(update.getString(R.string.update_dialog_title));
        builder.setMessage(R.string.download_finished);
        builder.setOnCancelListener(new DownloadFinishCancelListener(update));
        builder.setPositiveButton(R.string.button_yes, new InstallClickListener(update, file));
        builder.setNegativeButton(R.string.button_no, new InstallDeclineClickListener(update));
        // The old dialog is dismissed before its reference is overwritten; otherwise it would stay
        // on screen with nothing pointing to it.
        if (update.dialog != null)
            update.dialog.dismiss();
        update.dialog = builder.create();
        update.dialog.show();
    }

    /**
     * Returns false when there is no active, available network or when an IOException occurs.
     * Elements other than versioncode and url are skipped, so for example
     * <versioncode>42</versioncode> sets latestVersion to 42. XmlPullParserException is passed to
     * the caller.
     */
    final boolean fetchVersionInfo(String url) throws XmlPullParserException
    {
        boolean result = false;
        ConnectivityManager m = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeConn = m.getActiveNetworkInfo();

        if (null != activeConn && activeConn.isAvailable())
        {
            HttpURLConnection conn = null;
            try
            {
                URL xmlUrl = new URL(url);
                conn = (HttpURLConnection) xmlUrl.openConnection();
                // Only the connect step is limited to 5000 ms; no read timeout is set here.
                conn.setConnectTimeout(5000);
                InputStream inStrm = conn.getInputStream();
                XmlPullParser parser = Xml.newPullParser();
                // The response is always decoded as UTF-8.
                parser.setInput(inStrm, "utf-8");
                int eventType = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if ("versioncode".equals(tagName))
                            {
                                // nextText reads the element's text and leaves the parser on the
                                // end tag, so the next() call below moves past it.
                                this.latestVersion = Integer.parseInt(parser.nextText());
                                break;
                            }
                            else if ("url".equals(tagName))
                            {
                                this.downloadUrl = parser.nextText();
                                break;
                            }
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                inStrm.close();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                // Also when parsing throws, the connection and its stream are released.
                if (conn != null)
                    conn.disconnect();
            }
            result = true;
        }
        return result;
    }

    /**
     * Positive when the server reports a newer version code; for example, latest 42 and current 40
     * give 2.
     */
    static int versionDifference(OnlineUpdate update)
    {
        return update.latestVersion - update.currentVersion;
    }

    /**
     * Yes posts a download start, no finishes the activity, and cancelling also cancels
     * versionCheckTask.
     */
    static void showUpdateDialog(OnlineUpdate update)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(update);
        builder.setTitle(update.getString(R.string.update_dialog_title));
        builder.setMessage(R.string.update_tooltips);
        builder.setOnCancelListener(new UpdatePromptCancelListener(update));
        builder.setPositiveButton(R.string.button_yes, new UpdateConfirmClickListener(update));
        builder.setNegativeButton(R.string.button_no, new UpdateDeclineClickListener(update));
        if (update.dialog != null)
            update.dialog.dismiss();
        update.dialog = builder.create();
        update.dialog.show();
    }

    /**
     * Only builds the progress dialog; the caller is responsible for showing it.
     */
    static void createProgressDialog(OnlineUpdate update)
    {
        update.progressDialog = new ProgressDialog(update);
        update.progressDialog.setMessage(update.getResources().getText(R.string.downloading_message));
        update.progressDialog.setOnCancelListener(new DownloadCancelListener(update));
    }

    /**
     * Instance shortcuts that forward to the static helpers with this activity.
     */
    void showMessage(int messageId) { showMessage(this, messageId); }
    void showUpdateDialog() { showUpdateDialog(this); }
    void showNotification(Intent intent, int titleId, int textId) { showNotification(this, intent, titleId, textId); }
    void promptToInstall(File file) { showInstallDialog(this, file); }
    void createProgressDialog() { createProgressDialog(this); }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Creates index 0, which onPause and onResume later overwrite.
        this.resumeState.append('1');
        String url = getString(R.string.update_url);
        // The check starts as soon as the activity is created, using the update_url string
        // resource.
        this.versionCheckTask.execute(url);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here stops a shown dialog from outliving the activity's window.
        if (this.dialog != null)
            this.dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        this.resumeState.setCharAt(0, '0');
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        this.resumeState.setCharAt(0, '1');
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }
}
