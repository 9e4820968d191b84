/*
 * Keymap named "cangjie" over "chinese_trad_dict", capped at five candidates. On the first
 * loadKeymap call its key-to-code and code-to-key maps are filled from the Cangjie keymap; later
 * calls do nothing.
 */
package com.welrolix;

import android.content.Context;

import java.util.HashMap;

public final class CangjieKeymap extends DictionaryBase  
{   
	 private HashMap keyToCode, codeToKey;
	 
	 protected CangjieKeymap(final Context aContext) 
	 {
	        super(aContext, "cangjie", "chinese_trad_dict");
	        super.setMaxCandidates(5);
	 }	 
	
	 @Override
	 protected final void loadKeymap() 
	 {
		 if(keyToCode == null)
		 {
			 keyToCode = new HashMap();
			 codeToKey = new HashMap();
			 super.loadKeyCodes(keyToCode, codeToKey);		
		 }
	 }
}
