/*
 * Runs a Dictionary's word loading on an AsyncTask worker thread. A RuntimeException from
 * loadAllWords is logged and swallowed, so onLoadDone is still called under the dictionary's lock,
 * and the task's result is always null.
 */
package com.welrolix.dictionaries;

import android.os.AsyncTask;
import android.util.Log;

final class DictionaryLoadTask extends AsyncTask {
   final Dictionary dictionary;

   DictionaryLoadTask(Dictionary dictionary) {
      this.dictionary = dictionary;
   }

   private Void loadInBackground() {
      try {
         this.dictionary.loadAllWords();
      } catch (RuntimeException exception) {
         Log.w("ASK UDict", "Failed to load dictionary! Message: " + exception.getMessage());
         exception.printStackTrace();
      }

      // Runs whether or not loading threw, while holding the dictionary's lock.
      synchronized(this.dictionary.lock) {
         this.dictionary.onLoadDone();
      }

      return null;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.loadInBackground();
   }
}
