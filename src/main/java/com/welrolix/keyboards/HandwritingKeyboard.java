/*
 * A keyboard built from the handwriting layout. Its constructor drops the extra arguments, such as
 * the dictionary, characters and separators, before delegating.
 */
package com.welrolix.keyboards;

import android.content.Context;

/**
 * The full-screen handwriting layout. Only the arguments that describe the layout, its name,
 * mode, locale and short name are used.
 */
public class HandwritingKeyboard extends Keyboard {

    public HandwritingKeyboard(Context ime, Context context, int xmlResId, int landscapeXmlResId, String id,
            int nameResId, int iconResId, int descriptionResId, String defaultDictionary, String additionalChars,
            String sentenceSeparators, int mode, String prefId, String localeName, String shortName) {
        // Uses context rather than ime to load the layout and the name.
        super(context, xmlResId, landscapeXmlResId, id, nameResId, mode, shortName, localeName);
    }
}
