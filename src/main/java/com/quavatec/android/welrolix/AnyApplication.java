/*
 * onCreate publishes this application through static fields (instance, settings and the database
 * location), then loads the preference flags and re-reads them whenever a preference changes. The
 * keyboard classes read these static flags directly, so they see settings only through them.
 * Everything assigned in onCreate stays null until it runs.
 */
package com.quavatec.android.welrolix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.GestureDetector;

import com.welrolix.AppSettings;

/**
 * The application: holds where the dictionary database lives, the keyboard settings and the flags
 * the keyboard views read.
 */
public class AnyApplication extends Application {
    /** "drarevan_<n>.db": DictionaryDatabaseHelper deletes drarevan_0.db .. drarevan_<n-1>.db. */
    public static final String databaseName = "drarevan_3.db";
    public static String databaseDir;
    public static String databasePath;
    private static AnyApplication instance;
    private static AppSettings settings;
    /**
     * Created with the class, not in onCreate, so getGestureFactory works even before the
     * application is created.
     */
    private static final GestureFactory gestureFactory = new GestureFactory();

    /** Flags of the keyboard views and engines; the preference-backed ones are read in readFlags. */
    public static boolean alwaysPredict, keyTextEnabled, isEditorOn, isZhuEnabled, isPinyinEnabled,
            isZhuyinEnabled, autoShiftPending, complexKeyboardPending;
    /**
     * readFlags never touches miniKeyboardEnabled, but it replaces swipeEnabled's initial true.
     */
    public static boolean miniKeyboardEnabled = true, swipeEnabled = true, isEnEnabled, keepSwipeTrail;
    public static int trailStyle = 1, trailWidthStyle = 1;

    /** Makes the gesture detectors of the keyboard views. */
    public static final class GestureFactory {
        public GestureDetector createGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
            return new GestureDetector(context, listener);
        }
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a listener passed
     * inline could be collected, and the flags would stop updating.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener flagsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    readFlags(prefs);
                }
            };

    public static AnyApplication getInstance() {
        return instance;
    }

    public static AppSettings getSettings() {
        return settings;
    }

    public static GestureFactory getGestureFactory() {
        return gestureFactory;
    }

    /** Trace input (TraceSetting) and slide-up popup characters (SubCharSetting). */
    static void readFlags(SharedPreferences prefs) {
        isEnEnabled = prefs.getBoolean("trace_input", false);
        // a swiped word reaches the editor as its last key's text; gestures are off while tracing
        keyTextEnabled = isEnEnabled;
        keepSwipeTrail = prefs.getBoolean("save_trace", false);
        // These two are stored as strings, so parseInt turns them into style numbers; the "1"
        // defaults match the fields' initial values.
        trailStyle = Integer.parseInt(prefs.getString("trace_color", "1"));
        trailWidthStyle = Integer.parseInt(prefs.getString("trace_width", "1"));
        // Tracing wins over slide up: when trace_input is true this gives false whatever slide_up
        // says, and when tracing is off, slide_up (default true) decides.
        swipeEnabled = !isEnEnabled && prefs.getBoolean("slide_up", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new AppSettings(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flags are read once before the listener is registered, so they hold the stored
        // values even if no preference ever changes.
        readFlags(prefs);
        prefs.registerOnSharedPreferenceChangeListener(flagsListener);
        // The directory is wherever Android would place the database file. The trailing slash
        // makes databasePath a plain concatenation.
        databaseDir = getDatabasePath(databaseName).getParent() + "/";
        databasePath = databaseDir + databaseName;
    }
}
