package com.welrolix.ui.settings;

import android.content.DialogInterface;
import android.provider.UserDictionary;

import com.welrolix.dictionaries.DictionaryProvider;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final UserDictionaryEditorActivity activity;

    DeleteAllConfirmListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.getContentResolver().delete(UserDictionary.Words.CONTENT_URI, null, null);
        activity.dictionaryObserver.onDictionaryChanged((DictionaryProvider) null);
    }
}
