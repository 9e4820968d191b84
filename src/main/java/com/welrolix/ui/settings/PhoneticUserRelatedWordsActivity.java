/*
 * Lists the user's related-word pairs from the table named by the table intent extra, showing
 * pword and cword in two-line rows. onCreate opens the database and starts a RelatedWordsLoadTask;
 * the cursor it loads goes to showWords, which builds the adapter. Tapping a row opens a
 * confirmation dialog whose OK listener is given the row's _id as text. resetScore sets that row's
 * score to 0 and reloads the list with a new task. onDestroy closes the cursor and the database.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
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

public class PhoneticUserRelatedWordsActivity extends ListActivity implements AdapterView.OnItemClickListener
{
    @SuppressWarnings("unused")
    private final String tag = "PhoneticUserRelatedWordsActivity";

    /**
     * Opens the user dictionary; it is set to null in onDestroy.
     */
    DictionaryDatabase userDictHelper;
    /**
     * Reopened by resetScore before each update.
     */
    SQLiteDatabase database;
    Cursor cursor;
    private ListView listView;

    final String[] projection = new String[]
        { "_id", "pword", "cword" };

    final String[] displayColumns = new String[]
        { "pword", "cword" };

    /**
     * text1 shows pword and text2 shows cword, matched to displayColumns by position.
     */
    final int[] viewIds = new int[]
        { android.R.id.text1, android.R.id.text2 };
    SimpleCursorAdapter adapter;
    private TextView emptyView;

    /**
     * Used for the first load only; later reloads create new task instances.
     */
    private RelatedWordsLoadTask loadTask = new RelatedWordsLoadTask(this, (byte) 0);
    private Cursor clickedCursor;
    private final String okText = "OK";
    
    /**
     * Set from the table extra; a missing extra leaves it null.
     */
    String tableName = null;

    /**
     * Builds a new adapter each time, so a reload replaces the whole list.
     */
    static void showWords(PhoneticUserRelatedWordsActivity activity, Cursor cursor)
    {
        activity.adapter = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_2, cursor,
                activity.displayColumns, activity.viewIds);
        activity.setListAdapter(activity.adapter);
    }

    final void closeUserDictHelper()
    {
        userDictHelper.close();
    }

    final public void resetScore(String scoreId)
    {
        // Reassigning database here means onDestroy closes the most recently opened handle.
        database = userDictHelper.openDatabase(false);
        ContentValues values = new ContentValues();
        // Sets score to 0 for the row whose _id matches scoreId; for example, scoreId "7" updates
        // the row where _id = 7.
        values.put("score", 0);
        String whereClause = " _id = ?";
        String[] whereArgs = new String[] { scoreId };
        database.update(tableName, values, whereClause, whereArgs);
        // A new task instance reloads the list after the update.
        new RelatedWordsLoadTask(this, (byte) 0).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonetic_user_words);
        userDictHelper = new DictionaryDatabase(getBaseContext());
        database = userDictHelper.openDatabase(false);
        emptyView = ((TextView) findViewById(R.id.empty_user_words));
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
        // Column 0 is read as the row id, which relies on the loaded cursor having _id as its
        // first column.
        int rowId = this.clickedCursor.getInt(0);
        String wordId = String.valueOf(rowId);
        // The dialog can be cancelled; OK receives the row id as a string, and cancel goes to
        // RelatedWordsCancelListener.
        new AlertDialog.Builder(this).setCancelable(true)
                .setTitle("用户联想词库").setMessage("确认恢复为默认词频吗？")
                .setPositiveButton(android.R.string.ok, new RelatedWordClickListener(this, wordId))
                .setNegativeButton(android.R.string.cancel, new RelatedWordsCancelListener(this))
                .create().show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The cursor is closed before the database; the null checks matter because both fields are
        // cleared right after.
        if (this.cursor != null) this.cursor.close();
        if (this.userDictHelper != null) DictionaryDatabase.closeDatabase(database);
        this.cursor = null;
        this.userDictHelper = null;
    }
}
