/*
 * Background thread that creates a dictionary helper on the application context and unpacks the
 * dictionaries, but only if the keyboard reports them not yet loaded. An IOException is only
 * printed, and the helper stays assigned.
 */
package com.welrolix;

import android.content.Context;

import java.io.IOException;

final class KeyboardInitThread extends Thread
{
    final AnySoftKeyboard keyboard;

    KeyboardInitThread(AnySoftKeyboard ime)
    {
        keyboard = ime;
    }

    @Override
    public final void run()
    {
        if(!keyboard.isDictionaryLoaded())
        {
            Context context = keyboard.getApplicationContext();
            keyboard.dictionaryHelper = new DictionaryDatabaseHelper(context);
            try
            {
                keyboard.dictionaryHelper.unpackDictionaries();
            }
            catch(IOException e)
            {
            	 e.printStackTrace(); 
            }
        }
    }
}
