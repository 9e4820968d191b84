/*
 * Backs up user data to a folder on external storage as soon as the activity starts. On a
 * background task it writes the English user words as XML, copies the internal usr_dict.dat file
 * next to them, and zips the app database into a database subfolder. Every path is built from
 * storageDir, backupPath and the package name, so onCreate sets storageDir before starting the
 * task. A failed dictionary copy is only logged; a failure exporting words or zipping the database
 * ends the backup with an error toast.
 */
package com.welrolix.backup_restore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.AndroidUserDictionary;
import com.welrolix.dictionaries.Dictionary;
import com.welrolix.dictionaries.FallbackDictionary;
import com.welrolix.utils.UserWordsXmlWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupActivity extends Activity {
    /**
     * Folder layout shared with RestoreActivity: storageDir + backupPath + package name, then
     * "/files/" or "/database/".
     */
    private final String backupPath = "/Android/QuavaTecBackUp/";
    private Dictionary dictionary;
    private Cursor cursor;
    /**
     * An AsyncTask can be executed only once, so each activity instance runs exactly one backup.
     */
    private BackupTask task = new BackupTask();
    File storageDir;

    /**
     * Writes one file as the only entry of a new zip at target/zipName, creating the target folder
     * if needed. The entry is named by the source's absolute path.
     */
    private static void compressFile(File source, String target, String zipName) throws IOException {
        Log.e("BackupActivity", "compressFile(), srouce = " + source.toString()+", target = "+target.toString()+"/"+zipName.toString());
        byte[] buffer = new byte[2048];
        ZipOutputStream zos = null;
        BufferedInputStream origin = null;
        try {
            File folder = new File(target);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File fZip = new File(folder.getAbsolutePath() + File.separator + zipName);
            fZip.delete();
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fZip)));
            FileInputStream fis = new FileInputStream(source);
            origin = new BufferedInputStream(fis, 2048);
            ZipEntry zipEntry = new ZipEntry(source.getAbsolutePath());
            zos.putNextEntry(zipEntry);
            int count;
            // Copies in 2048-byte chunks until read returns -1 at end of file.
            while ((count = origin.read(buffer, 0, 2048)) != -1)
                zos.write(buffer, 0, count);
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        } finally {
            if (origin != null)
                origin.close();
            if (zos != null)
                zos.close();
        }
    }

    /**
     * Loads the English user dictionary, falling back to FallbackDictionary, and writes every word
     * as <userwordlist><wordlist locale="en"><w f="freq">word</w>...</wordlist></userwordlist>. If
     * both dictionaries fail to load, the error is wrapped in an IOException.
     */
    public final void exportUserWords() throws IOException {
        try {
            // the fallback dictionary is used when the first one fails to load
            try {
                AndroidUserDictionary userDictionary = new AndroidUserDictionary(getApplicationContext(), "en");
                userDictionary.loadDictionary();
                dictionary = userDictionary;
            } catch (Exception ex) {
                FallbackDictionary fallbackDictionary = new FallbackDictionary(getApplicationContext(), "en");
                fallbackDictionary.loadDictionary();
                dictionary = fallbackDictionary;
            }
            cursor = dictionary.getWordsCursor();
        } catch (Exception e) {
            throw new IOException(e);
        }
        // mkdirs also creates this files folder for copyDictionaryTo, which runs next and only
        // makes the last folder level.
        File backupUserWordsPath = new File(storageDir, backupPath + getPackageName() + "/files/");
        backupUserWordsPath.mkdirs();
        UserWordsXmlWriter userWordsXmlWriter = new UserWordsXmlWriter(new File(backupUserWordsPath, "UserWords.xml"));
        userWordsXmlWriter.writeEntity("userwordlist");
        userWordsXmlWriter.writeEntity("wordlist").writeAttribute("locale", "en");
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty wordlist is written.
        cursor.moveToFirst();
        int wi = cursor.getColumnIndex("word");
        int fi = cursor.getColumnIndex("frequency");
        while (!cursor.isAfterLast()) {
            // Words are trimmed. A frequency of 250 is written as f="250", which the restore
            // handler parses back with Integer.parseInt.
            String word = cursor.getString(wi).trim();
            int freq = cursor.getInt(fi);
            userWordsXmlWriter.writeEntity("w").writeAttribute("f", Integer.toString(freq)).writeText(word).endEntity();
            cursor.moveToNext();
        }
        cursor.close();
        dictionary.close();
        // The two endEntity calls close wordlist and then userwordlist, in reverse order of
        // opening.
        userWordsXmlWriter.endEntity();
        userWordsXmlWriter.endEntity();
        userWordsXmlWriter.close();
    }

    /**
     * Copies usr_dict.dat from the app's internal files folder into targetFolderPath under the
     * same name. The input is opened before the try, so a missing source throws before any output
     * file is created.
     */
    public final void copyDictionaryTo(String targetFolderPath) throws IOException {
        FileInputStream input = new FileInputStream(getFileStreamPath("usr_dict.dat"));
        FileOutputStream out = null;
        try {
            Log.e("BackupActivity", "input=" + input);
            File backupMemory = new File(targetFolderPath);
            if (!backupMemory.exists()) {
                backupMemory.mkdir();
            }
            if (!backupMemory.canWrite()) {
                backupMemory.setWritable(true);
            }
            out = new FileOutputStream(targetFolderPath + "/" + getFileStreamPath("usr_dict.dat").getName());
            Log.e("BackupActivity", "out=" + out);
            Log.e("BackupActivity", "targetFolderPath=" + targetFolderPath);
            // The buffer holds 4 * 1204 = 4816 bytes, and the same size is used for each read.
            byte[] buffer = new byte[4 * 1204];
            int length;
            while ((length = input.read(buffer, 0, 4 * 1204)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            input.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Finds the file named AnyApplication.databaseName in AnyApplication.databaseDir and zips it.
     * Any exception, including one from listing the folder, is rethrown as an IOException.
     */
    public final void backupDatabase() throws IOException {
        try {
            File dbPath = new File(AnyApplication.databaseDir);
            File db = null;
            for (File f : dbPath.listFiles()) {
                if (f.getName().equals(AnyApplication.databaseName)) {
                    db = f.getAbsoluteFile();
                    Log.e("BackupActivity", "path db = " + db.getAbsolutePath() + "," + db.length());
                    break;
                }

            }
            File backupDirectory = new File(storageDir, backupPath + getPackageName() + "/database/");
            // Produces .../database/drarevan.zip, the first place restoreDatabase looks.
            compressFile(db, backupDirectory.getAbsolutePath(), "drarevan.zip");
        }catch (Exception e){
            Log.e("BackupActivity","error"+e.getMessage());
            throw new IOException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before task.execute, because every step of the background task reads
        // storageDir.
        storageDir = Environment.getExternalStorageDirectory();
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private final class BackupTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected final Object doInBackground(Object[] params) {
            Log.e("BackupActivity", "do in background>>>");
            String result;
            try {
                exportUserWords();
                Log.e("BackupActivity", "en ok");
                File backupMemory = new File(storageDir, backupPath + getPackageName() + "/files/");
                try {
                    copyDictionaryTo(backupMemory.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("BackupActivity", "copy error");
                    e.printStackTrace();
                }
                Log.e("BackupActivity", "zhuyin memory ok");
                backupDatabase();
                Log.e("BackupActivity", "DB ok");
                result = "load_ok";
            } catch (IOException e) {
                e.printStackTrace();
                result = "load_error";
            }
            return result;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BackupActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getText(R.string.backup_start));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOwnerActivity(BackupActivity.this);
            progressDialog.show();
        }

        @Override
        protected final void onPostExecute(Object result) {
            String ret = (String) result;
            if (ret.equals("load_ok")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.backup_end, Toast.LENGTH_LONG).show();
                finish();
            } else if (ret.equals("load_error")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.DB_load_error, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
