/*
 * Reverses the backup on a background task. It adds the words from UserWords.xml to the user
 * dictionary, copies usr_dict.dat into the internal files folder, and unzips the database archive
 * into the database folder. Each source is looked up under backupPath first and under dataPath if
 * it is not there. The steps run in that order; the first exception skips the rest and shows the
 * restore-error toast.
 */
package com.welrolix.backup_restore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.DictionaryDatabaseHelper;
import com.welrolix.dictionaries.AndroidUserDictionary;
import com.welrolix.dictionaries.Dictionary;
import com.welrolix.dictionaries.FallbackDictionary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RestoreActivity extends Activity {

    private final String backupPath = "/Android/QuavaTecBackUp/";
    /**
     * Second root searched when a file or folder is missing under backupPath.
     */
    private final String dataPath = "/Android/data/";
    Dictionary dictionary;
    private DictionaryDatabaseHelper databaseHelper;
    private RestoreTask restoreTask = new RestoreTask();
    private File storageDir;

    /**
     * Picks the zip under backupPath or else under dataPath, and throws FileNotFoundException with
     * the dataPath location if neither exists. It then deletes an existing database file and
     * unzips the archive into databaseDir as AnyApplication.databaseName.
     */
    public final void restoreDatabase() throws IOException {
        Context context = getApplicationContext();
        databaseHelper = new DictionaryDatabaseHelper(context);
        // The helper is closed right away; afterwards only its unzip method is used.
        databaseHelper.close();
        String dbPath = AnyApplication.databaseDir;
        File newBackupDatabaseFile = new File(storageDir + backupPath + getPackageName() + "/database/drarevan.zip");
        File oldBackupDatabaseFile = new File(storageDir + dataPath + getPackageName() + "/database/drarevan.zip");
        if (!newBackupDatabaseFile.exists()) {
            newBackupDatabaseFile = oldBackupDatabaseFile;
        }
        if (!newBackupDatabaseFile.exists()) {
            throw new FileNotFoundException(newBackupDatabaseFile.getPath());
        }
        File dbFile = new File(dbPath);
        for (File file : dbFile.listFiles()) {
            // The break means only the first file whose name contains both "drarevan_" and ".db"
            // is deleted.
            if (file.getName().contains("drarevan_") && file.getName().contains(".db")) {
                file.delete();
                break;
            }
        }
        databaseHelper.unzip(newBackupDatabaseFile, dbPath, AnyApplication.databaseName);
    }

    /**
     * Copies usr_dict.dat from the backup files folder, or from the dataPath one if it is absent,
     * into getFilesDir() under the same name. A file missing from both places throws
     * FileNotFoundException before any output is opened.
     */
    public final void restoreUserDictionary() throws IOException {
        File newBackupdictFile = new File(storageDir, backupPath + getPackageName() + "/files/usr_dict.dat");
        File dictFile = newBackupdictFile;
        if (!dictFile.exists()) {
            File oldBackupDictFile = new File(storageDir, dataPath + getPackageName() + "/files/usr_dict.dat");
            dictFile = oldBackupDictFile;
        }
        FileInputStream dictInput = new FileInputStream(dictFile);
        FileOutputStream dictOutput = null;
        try {
            File internalPath = getFilesDir();
            if (!internalPath.exists()) {
                internalPath.mkdir();
            }
            if (!internalPath.canWrite()) {
                internalPath.setWritable(true);
            }
            dictOutput = new FileOutputStream(new File(internalPath, dictFile.getName()));
            byte[] buffer = new byte[4 * 1204];
            int length;
            while ((length = dictInput.read(buffer, 0, 4 * 1204)) != -1) {
                dictOutput.write(buffer, 0, length);
            }
        } finally {
            dictInput.close();
            if (dictOutput != null)
                dictOutput.close();
        }
    }

    /**
     * Chooses a dictionary the same way the backup does. If both loads fail, the error is only
     * printed and parsing still goes ahead with whatever dictionary holds.
     */
    public final void restoreUserWords() throws IOException, ParserConfigurationException, SAXException {
        try {
            AndroidUserDictionary userDictionary = new AndroidUserDictionary(getApplicationContext(), "en");
            userDictionary.loadDictionary();
            dictionary = userDictionary;
        } catch (Exception e) {
            try {

                FallbackDictionary fallbackDictionary = new FallbackDictionary(getApplicationContext(), "en");
                fallbackDictionary.loadDictionary();
                dictionary = fallbackDictionary;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        File newBackupUserWordsPath = new File(storageDir, backupPath + getPackageName() + "/files/");
        File userWordsPath = newBackupUserWordsPath;
        // The fallback depends on the folder existing, not on UserWords.xml inside it; a backup
        // folder without that file makes the parse fail.
        if (!userWordsPath.exists()) {
            File oldBackupUserWordsPath = new File(storageDir, dataPath + getPackageName() + "/files/");
            userWordsPath = oldBackupUserWordsPath;
        }
        // The SAX parser streams each element to XmlWordHandler, which writes words straight into
        // dictionary as they are read.
        SAXParserFactory.newInstance().newSAXParser().parse(new FileInputStream(new File(userWordsPath, "UserWords.xml")), new XmlWordHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the task runs, because all three restore steps build their paths from it.
        storageDir = Environment.getExternalStorageDirectory();
        restoreTask.execute();
    }

    private final class RestoreTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected final Object doInBackground(Object[] params) {
            String result;
            try {
                restoreUserWords();
                restoreUserDictionary();
                restoreDatabase();
                result = "load_ok";
            } catch (Exception e) {
                e.printStackTrace();
                result = "ERROR";
            }
            return result;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RestoreActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getText(R.string.restore_start));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOwnerActivity(RestoreActivity.this);
            progressDialog.show();
        }

        @Override
        protected final void onPostExecute(Object result) {
            String ret = (String) result;
            if (ret.equals("load_ok")) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.restore_end, Toast.LENGTH_LONG).show();
                finish();
            } else {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.restore_error, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Collects the text of each <w> element and, at its end tag, replaces that word in dictionary
     * with the frequency from its f attribute. For example, <w f="250">hello</w> calls
     * deleteWord("hello") and then addWord("hello", 250). All other elements are ignored.
     */
    private final class XmlWordHandler extends DefaultHandler {
        private boolean inWordElement = false;
        private int frequency = 1;
        private String word = "";

        // external entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public final void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (inWordElement) {
                // A parser may deliver one element's text in several chunks, so each chunk is
                // appended rather than assigned.
                word = word + new String(ch, start, length);
            }
        }

        @Override
        public final void endElement(String uri, String localName, String name) throws SAXException {
            if (inWordElement && name.equals("w")) {
                // Words with empty text are skipped. Deleting before adding leaves one entry with
                // the backed-up frequency instead of a duplicate.
                if (!TextUtils.isEmpty(word)) {
                    dictionary.deleteWord(word);
                    dictionary.addWord(word, frequency);
                }
                inWordElement = false;
            }
            super.endElement(uri, localName, name);
        }

        @Override
        public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            // With the default factory, which is not namespace-aware, name holds the plain tag
            // name. A missing or non-numeric f makes parseInt throw, which ends the whole parse.
            if (name.equals("w")) {
                inWordElement = true;
                word = "";
                frequency = Integer.parseInt(attributes.getValue("f"));
            }
        }
    }
}
