/*
 * Screen that inflates the dele_user_dict layout in onCreate and keeps the application context.
 * The constructor starts it with an empty word list and selectedIndex 0. onStart and onStop make
 * paired calls into the analytics library.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quavatec.android.welrolix.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemoryActivty extends Activity
{
    private Context appContext;

    private List words;

    /**
     * Column names: row id, word text and frequency.
     */
    private final static String[] columns =
    { "_id", "word", "frequency" };

    private int selectedIndex;

    public DeleteMemoryActivty()
    {
        words = new ArrayList();
        selectedIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dele_user_dict);
        appContext = getApplicationContext();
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
