package com.quavatec.android.welrolix;

import android.app.Application;

/**
 * The application: holds where the dictionary database lives.
 */
public class AnyApplication extends Application {
    /** "drarevan_<n>.db": DictionaryDatabaseHelper deletes drarevan_0.db .. drarevan_<n-1>.db. */
    public static final String databaseName = "drarevan_3.db";
    public static String databaseDir;
    public static String databasePath;
    private static AnyApplication instance;

    public static AnyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        databaseDir = getDatabasePath(databaseName).getParent() + "/";
        databasePath = databaseDir + databaseName;
    }
}
