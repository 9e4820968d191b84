/*
 * Sets up the base dictionary with "quick_cangjie" and "chinese_trad_dict", a maximum code length
 * of 2, and two new empty maps passed as code-to-chars and chars-to-code.
 */
package com.welrolix;

import android.content.Context;

import java.util.HashMap;

public final class QuickCangjieDictionary extends DictionaryBase{

	private HashMap charsToCode;
	private HashMap codeToChars;
	
    protected QuickCangjieDictionary(Context context) {
		
    	super(context, "quick_cangjie", "chinese_trad_dict");
		
    	super.setMaxCodeLength(2);
    	
    	this.codeToChars = new HashMap();
    	this.charsToCode = new HashMap();

    	super.setCodeMaps(this.codeToChars, this.charsToCode);
		
	}
	
}
