/*
 * Runs the update activity end to end against a com.sun.net.httpserver server. The server answers
 * /version.xml with XML carrying servedVersion and a URL pointing back at /a.apk, and answers
 * every other path with the APK bytes. The failing and chunked flags change the response and must
 * be set before open(). Async task work runs inline, and open() idles the main looper, so the
 * version-check result is already showing as a dialog. Tests then move through the dialogs by
 * pressing their positive buttons. A served version of 1 counts as not newer and 2 as newer.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs OnlineUpdate against a small HTTP server on 127.0.0.1 at the port of R.string.update_url. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateTest {
    /**
     * Body served for the download, compared byte for byte with the file the activity writes.
     */
    private static final byte[] APK = "new version".getBytes(StandardCharsets.UTF_8);
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Copied into the XML on every request; 1 gives the "latest" path and 2 the update offer.
     */
    private int servedVersion;
    /**
     * When true, every path answers 500 with no body.
     */
    private boolean failing;
    /**
     * When true, the download is sent without a Content-Length header.
     */
    private boolean chunked;

    @Before
    public void startServer() throws Exception {
        // Taken from update_url so that the app's configured address reaches this server; create
        // fails if the port is already bound.
        int port = Uri.parse(context.getString(R.string.update_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/version.xml")
                    ? ("<x><versioncode>" + servedVersion + "</versioncode><url>http://127.0.0.1:" + port
                            + "/a.apk</url></x>").getBytes(StandardCharsets.UTF_8)
                    : APK;
            // The HttpServer length argument selects the framing: -1 sends no body (the failing
            // 500), 0 sends a chunked body with no length, and body.length, for example 11 for
            // APK, sends an exact Content-Length.
            exchange.sendResponseHeaders(failing ? 500 : 200, failing ? -1 : chunked ? 0 : body.length);
            // Skipped when failing, because a length of -1 allows no body to be written.
            if (!failing) exchange.getResponseBody().write(body);
            // Closing ends the exchange; for a chunked reply, this is what terminates the body.
            exchange.close();
        });
        server.start();
        // the tasks' background work runs at once on the calling thread; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // A delay of 0 frees the port at once, so the next test's @Before can bind the same port
        // again.
        server.stop(0);
    }

    /**
     * Builds with an explicit intent and runs create, start and resume, then idles so the posted
     * version-check result has produced its dialog.
     */
    private ActivityController<OnlineUpdate> open() {
        ActivityController<OnlineUpdate> c = Robolectric.buildActivity(OnlineUpdate.class,
                new Intent().setClassName(context, OnlineUpdate.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * The "latest" and "failed" messages are read from the dialog's custom view, which must be a
     * TextView; the offer dialogs are read through getMessage instead.
     */
    private static String shownText() {
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
    }

    /**
     * Idling after the click lets the posted result of the inline download show its next dialog.
     */
    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saysLatestWhenServedVersionIsNotNewer() {
        servedVersion = 1;
        OnlineUpdate update = open().get();
        assertEquals(context.getString(R.string.is_latest), shownText());
        // Advances the looper clock by 2 s so that a delayed finish runs; without this,
        // isFinishing would still be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(update.isFinishing());
    }

    @Test
    public void offersUpdateWhenServedVersionIsNewer() {
        servedVersion = 2;
        open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.update_tooltips), shadowOf(offer).getMessage().toString());
    }

    @Test
    public void downloadWritesFileAndOffersInstallInForeground() throws Exception {
        servedVersion = 2;
        OnlineUpdate update = open().get();
        // The first yes starts the download; with the inline executor, the file is complete before
        // answerYes returns.
        answerYes();
        File apk = new File(Environment.getExternalStorageDirectory(), "quavatec.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(context.getString(R.string.download_finished),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The second yes answers the download-finished dialog and starts the installer for the
        // saved file.
        answerYes();
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(update.isFinishing());
    }

    @Test
    public void downloadWithoutContentLengthIsKept() throws Exception {
        servedVersion = 2;
        // With no Content-Length, the download must still read to the end of the stream rather
        // than stop at a known size.
        chunked = true;
        open();
        answerYes();
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "quavatec.apk").toPath()));
    }

    @Test
    public void downloadEndingInBackgroundPostsNotification() {
        servedVersion = 2;
        ActivityController<OnlineUpdate> c = open();
        List<Runnable> download = new ArrayList<>();
        // Download tasks are now queued rather than run, so the activity can be paused before the
        // download ends.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        answerYes();
        c.pause();
        // Runs the held download; its result arrives while the activity is paused, so a
        // notification is posted instead of a dialog.
        download.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.download_finished_notification),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's PendingIntent carries the same package-archive view intent as the
        // foreground path.
        Intent install = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failingServerGivesFailureMessage() {
        // The version check itself gets a 500, so the failure message is shown and no offer dialog
        // appears.
        failing = true;
        open();
        assertEquals(context.getString(R.string.update_failed), shownText());
    }
}
