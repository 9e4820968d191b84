/*
 * Installs a prebuilt SQLite dictionary from the app's assets into the databases directory and
 * serves it through SQLiteOpenHelper. unpackDictionaries drives the work: it deletes older
 * numbered database files, and when the current file is missing it opens the helper once, copies
 * the packaged asset out as drarevan.zip through copyArchiveFromAssets, extracts it with unzip
 * under databaseName, and deletes the archive. Both the copy and the extraction build their paths
 * from getDatabaseDirPath. onCreate and onUpgrade do no schema work, so the database content comes
 * entirely from the extracted archive.
 */
package com.welrolix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavatec.android.welrolix.AnyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public final class DictionaryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared with AnyApplication so both name the same file; unpackDictionaries parses the number
     * embedded in it.
     */
    public static final String databaseName = AnyApplication.databaseName;
    /**
     * Passed to SQLiteOpenHelper; opening a file stored with an older version makes the framework
     * call onUpgrade.
     */
    private static final int databaseVersion = 3;
    private final Context context;
    private SQLiteDatabase database = null;


    public DictionaryDatabaseHelper(Context ctx) {
        super(ctx, databaseName, null, databaseVersion);
        context = ctx;
    }



    /**
     * Nothing is created here because the tables come from the archive that unpackDictionaries
     * extracts.
     */
    @Override
    public final synchronized void onCreate(SQLiteDatabase db) {

    }

    /**
     * Only logs the change; no tables are dropped or rebuilt, so an existing file keeps its
     * content across the version change.
     */
    @Override
    public final synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("PhoneticDBHepler", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }


    /**
     * Copies the asset "drarevan.mp3" byte for byte to "drarevan.zip" in the databases directory,
     * where unzip later reads it as a zip archive.
     */
    private synchronized void copyArchiveFromAssets() throws IOException {

		String outputFileName = this.getDatabaseDirPath() + "drarevan.zip";
		try (InputStream databaseInput = context.getAssets().open("drarevan.mp3");
				OutputStream databaseOutput = new FileOutputStream(outputFileName)) {
			byte[] buffer = new byte[1024];
			int size;

			// read returns -1 at the end of the stream, which ends the loop; each pass copies at
			// most 1024 bytes.
			while ((size = databaseInput.read(buffer)) > 0) {
				databaseOutput.write(buffer, 0, size);
			}
			databaseOutput.flush();
		}
	}


    /**
     * Takes the parent of the app's files directory and appends "/databases/", e.g.
     * "/data/data/app/files" becomes "/data/data/app/databases/"; the trailing slash lets callers
     * append a file name directly.
     */
    private String getDatabaseDirPath() {

        StringBuilder dbPath = new StringBuilder();

        String filesPath = context.getFilesDir().getPath();


		dbPath.append(filesPath.substring(0, filesPath.lastIndexOf("/")))
				.append("/databases/");


        return dbPath.toString();
    }


    /**
     * databaseName must look like "<prefix>_<n>.<ext>", using the first "_" and first "."; for
     * "drarevan_3.db" n is 3, and drarevan_0.db to drarevan_2.db are deleted. Anything but digits
     * between them throws NumberFormatException.
     */
    public final synchronized void unpackDictionaries() throws IOException {

		int start =  databaseName.indexOf("_");
		int end =  databaseName.indexOf(".");
		int dbCount =  Integer.parseInt(databaseName.substring(start + 1,end));

        String dbPath = this.getDatabaseDirPath();
			
		// Runs from drarevan_0.db up to drarevan_<n-1>.db; with n of 0 nothing is deleted, and
		// files that are absent are skipped.
		for(int i = 0; i < dbCount;i++){
			String temp = dbPath + "drarevan_"+ Integer.toString(i) + ".db";
			File checkfile = new File(temp);
			if(checkfile.exists()){
				checkfile.delete();
			}
		}

			
        File checkDatabase = new File(dbPath + databaseName);
        File archiveDatabase = new File(dbPath + "drarevan.zip");
		
        // Unpacking happens only when the file named databaseName is absent; an existing file is
        // left untouched.
        if (!checkDatabase.exists()) {

            try {
				
                // Database doesn't exist copy it from the assets folder
                getReadableDatabase().close();

                // The getReadableDatabase call above has made SQLiteOpenHelper create the
                // databases directory, which the FileOutputStream in copyArchiveFromAssets needs;
                // the empty database file it leaves is deleted by unzip before extraction.
                copyArchiveFromAssets();

                // Extract the archive
                if (!this.unzip(archiveDatabase, dbPath, databaseName)) {
                    throw new IOException("cannot unzip " + archiveDatabase);
                }

                // The archive is removed only after a successful extraction; on failure the catch
                // block removes it instead.
                if (archiveDatabase.exists()) {
                    archiveDatabase.delete();
                }

                // Closes the helper after unpacking, so later callers open the extracted file
                // afresh.
                this.close();

            } catch (IOException ioe) {
                // An empty or partial database file would pass the check above on the next start.
                checkDatabase.delete();
                archiveDatabase.delete();
                throw ioe;
            }
        } 

    }


    /**
     * Writes every entry of sourceZip, whatever its name, to destination/dictionary after deleting
     * that file, so with several entries the last one is what remains. Returns true only when the
     * whole archive was read without an IOException. On failure it starts the AlarmDialog activity
     * and returns false, which unpackDictionaries turns into an IOException.
     */
    public final boolean unzip(File sourceZip, String destination, String dictionary){

        boolean retval = false;
        ZipInputStream zin = null;
        BufferedOutputStream bout = null;

        try {
            int size = 2048;


            File file = new File(destination);

            if (!file.exists()) {
                // The destination directory is created when missing, so the FileOutputStream below
                // can create the output file.
                file.mkdirs();
                
            }

            FileInputStream fin = new FileInputStream(sourceZip);
            zin = new ZipInputStream(new BufferedInputStream(fin));
            while (zin.getNextEntry() != null) {

                byte data[] = new byte[size];

                // Write the file to the disk
				
                File outFile = new File(file.getAbsolutePath() + File.separator + dictionary );
                
				outFile.delete();
                               
                FileOutputStream out = new FileOutputStream(outFile);
                bout = new BufferedOutputStream(out, size);
                int count;
                while ((count = zin.read(data, 0, size)) != -1) {
                    bout.write(data, 0, count);
                }

                bout.flush();
                bout.close();
               
            }

            zin.close();
            fin.close();
            retval = true;
        } catch (IOException ioe) {

            Intent intent = new Intent();
            intent.setClass(this.context, AlarmDialog.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // itself an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ioe.printStackTrace();
        } finally {
            // Closes the streams left open when an exception broke the loop; on the success path
            // they are already closed, and closing these streams a second time has no effect.
            try {
                if (bout != null) bout.close();
                if (zin != null) zin.close();
            } catch (IOException ignored) {
            }
        }
        return retval;

    }

	 /**
	  * Closes the held database when one is set, then lets SQLiteOpenHelper close its own.
	  */
	 @Override
	 public final synchronized void close() {

        if (database != null) {
            database.close();
        }

        super.close();
    }
}
