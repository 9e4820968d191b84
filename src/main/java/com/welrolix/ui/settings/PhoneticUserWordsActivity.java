/*
 * Lists the user's words from the table named by the table intent extra, in single-line rows.
 * onCreate opens the database and starts a PhoneticWordsLoadTask, whose cursor showWords wraps in
 * an adapter. Tapping a row reads its word and opens a delete confirmation dialog whose OK
 * listener is given that word. deleteWord removes the matching rows and reloads the list only when
 * something was actually deleted. onDestroy closes the cursor and the database.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.drarevan.ime.DictionaryDatabase;
import com.quavatec.android.welrolix.R;

public class PhoneticUserWordsActivity extends ListActivity implements AdapterView.OnItemClickListener
{
    @SuppressWarnings("unused")
    private final String tag = "PhoneticUserWordsActivity";

    /**
     * Opens the user dictionary; it is set to null in onDestroy.
     */
    DictionaryDatabase userDictHelper;
    SQLiteDatabase database;
    Cursor cursor;
    private ListView listView;

    final String[] projection = new String[]
        { "_id", "word" };

    final String[] displayColumns = new String[]
        { "word" };

    final int[] viewIds = new int[]
        { android.R.id.text1 };
    /**
     * Rebuilt by showWords on every load.
     */
    SimpleCursorAdapter adapter;
    private TextView emptyView;

    /**
     * Used for the first load only; later reloads create new task instances.
     */
    private PhoneticWordsLoadTask loadTask = new PhoneticWordsLoadTask(this, (byte) 0);
    private Cursor clickedCursor;
    private final String okText = "OK";

    /**
     * Set from the table extra; a missing extra leaves it null.
     */
    String tableName = null;

    static void showWords(PhoneticUserWordsActivity activity, Cursor cursor)
    {
        activity.adapter = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, cursor,
                activity.displayColumns, activity.viewIds);
        activity.setListAdapter(activity.adapter);
    }

    final void closeUserDictHelper()
    {
        userDictHelper.close();
    }

    final public void deleteWord(String word)
    {
        // Reassigning database here means onDestroy closes the most recently opened handle.
        this.database = userDictHelper.openDatabase(false);
        // Deletes every row whose word matches, so duplicate entries are removed together; count
        // is the number of rows removed.
        int count = this.database.delete(tableName, "word = ?",
                new String[] { word });
        // No reload happens when count is 0, because the list would be unchanged.
        if (count > 0)
            new PhoneticWordsLoadTask(this, (byte) 0).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonetic_user_words);
        userDictHelper = new DictionaryDatabase(getBaseContext());
        database = userDictHelper.openDatabase(false);
        emptyView = (TextView) findViewById(R.id.empty_user_words);
        listView = getListView();
        listView.setFastScrollEnabled(true);
        listView.setEmptyView(emptyView);
        Intent intent = getIntent();
        tableName = intent.getStringExtra("table");
        this.loadTask.execute();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListView listView = (ListView) parent;
        this.clickedCursor = (Cursor) listView.getItemAtPosition(position);
        // The column is found by name, so its position in the loaded cursor does not matter.
        int columnIndex = this.clickedCursor.getColumnIndex(displayColumns[0]);
        String word = this.clickedCursor.getString(columnIndex);
        // The dialog can be cancelled; OK receives the word text, and cancel goes to
        // PhoneticWordsCancelListener.
        new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(this.getString(R.string.delete_dlg_title))
                .setMessage(this.getString(R.string.delete_dlg_msg))
                .setPositiveButton(android.R.string.ok, new PhoneticWordClickListener(this, word))
                .setNegativeButton(android.R.string.cancel, new PhoneticWordsCancelListener(this))
                .create().show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The cursor is closed before the database; both fields are cleared afterwards.
        if (this.cursor != null) this.cursor.close();
        if (this.userDictHelper != null) DictionaryDatabase.closeDatabase(database);
        this.cursor = null;
        this.userDictHelper = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
