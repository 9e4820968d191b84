package com.welrolix.dictionaries;

import android.database.ContentObserver;

/**
 * Any change only sets the owner's reloadNeeded flag. With a null Handler, onChange is called
 * directly instead of being posted.
 */
final class DictionaryObserver extends ContentObserver {
   final AndroidUserDictionary owner;

   DictionaryObserver(AndroidUserDictionary owner) {
      super(null);
      this.owner = owner;
   }

   @Override
   public final void onChange(boolean selfChange) {
      this.owner.reloadNeeded = true;
   }
}
