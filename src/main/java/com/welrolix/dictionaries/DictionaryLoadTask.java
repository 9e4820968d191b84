package com.welrolix.dictionaries;

import android.os.AsyncTask;
import android.util.Log;

final class DictionaryLoadTask extends AsyncTask {
   final Dictionary loader;

   private DictionaryLoadTask(Dictionary loader) {
      this.loader = loader;
   }

   DictionaryLoadTask(Dictionary loader, byte unused) {
      this(loader);
   }

   /**
    * Runs on the AsyncTask worker thread. A RuntimeException while loading is logged and
    * swallowed.
    */
   private Void loadInBackground() {
      try {
         this.loader.loadAllWords();
      } catch (RuntimeException exception) {
         Log.w("ASK UDict", "Failed to load dictionary! Message: " + exception.getMessage());
         exception.printStackTrace();
      }

      // Runs whether or not loading threw, while holding the loader's lock.
      synchronized(this.loader.lock) {
         this.loader.onLoadDone();
      }

      return null;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.loadInBackground();
   }
}
