/*
 * Extends XmlKeymap, passing all constructor arguments to the parent and also keeping the table
 * name.
 */
package com.welrolix;

import android.content.Context;

public final class DictionaryHelper extends XmlKeymap {
	private String dictionaryName;

	protected DictionaryHelper(Context context, String dbName,
			String tableName, int keymapResId) {
		super(context, dbName, tableName, keymapResId);
		this.dictionaryName = tableName;
	}
}
