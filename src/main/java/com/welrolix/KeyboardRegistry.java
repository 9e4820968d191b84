/*
 * Maps keyboard string-resource ids to keymap objects and routes key translation to the selected
 * one. The constructor registers each keymap, some under two ids, and loads a code-to-word
 * punctuation table from an XML resource. selectKeyboard must be called before isDeadKey and
 * mapKeys translate anything. Until then, and for id 0 or an unregistered id, isDeadKey returns
 * false and mapKeys returns the key code unchanged.
 */
package com.welrolix;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quavatec.android.welrolix.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class KeyboardRegistry {

	private Context context;
	/**
	 * Raw map from Integer resource id to keymap; selectKeyboard casts values to XmlKeymap, so
	 * each registered object must be of that type or selection throws ClassCastException.
	 */
	private HashMap keyboardsById;
	private HashMap punctuationMap;
	private int currentKeyboardId;
	
	private XmlKeymap currentKeyboard;
	
	KeyboardRegistry(Context context){
		this.context = context;

		this.keyboardsById	= new HashMap();
		
		DictionaryHelper engKeymap = new DictionaryHelper(this.context, "english", "en_dict", 0);
		DictionaryHelper brKeymap = new DictionaryHelper(this.context, "portuguese", null, R.xml.pt_keymap);
		CangjieKeymap cangKeymap = new CangjieKeymap(this.context);
		QuickCangjieDictionary suchengKeymap = new QuickCangjieDictionary(this.context);
		// Index 0 and index 1 build two separate PinyinDictionary instances with different
		// dictionary names.
		PinyinDictionary zhuyinKeymap = new PinyinDictionary(this.context, 0);
		
		PinyinDictionary simpChKeymap = new PinyinDictionary(this.context, 1);

		// eng_keyboard and UK map to one instance, as do portuguese and brportuguese, so either id
		// selects and loads the same object.
		this.keyboardsById.put(Integer.valueOf(R.string.eng_keyboard), engKeymap);	
		this.keyboardsById.put(Integer.valueOf(R.string.UK), engKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.portuguese), brKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.brportuguese), brKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.cangjie), cangKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.sucheng), suchengKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.zhuyin), zhuyinKeymap);
		this.keyboardsById.put(Integer.valueOf(R.string.simp_chinese), simpChKeymap);

		this.loadPunctuationMap();
	}

	/**
	 * Collects every Punch tag, matched ignoring case, that has a nonzero Code and a Word into
	 * punctuationMap. A missing Code reads as 0 and is skipped, and a repeated Code keeps the last
	 * Word. A parse error is printed and leaves the entries read so far; the parser is closed in
	 * every case.
	 */
	private void loadPunctuationMap(){

        final XmlResourceParser xpp = this.context.getResources().getXml(R.xml.punc_map);
        
        this.punctuationMap = new HashMap();
         
        try{

            for(int i = xpp.getEventType(); i != XmlPullParser.END_DOCUMENT;){

                i = xpp.getEventType();
                if(i == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("Punch")){

                    int code = xpp.getAttributeIntValue(null, "Code", 0);
                    String word = xpp.getAttributeValue(null,"Word");

                    if(code != 0 && word != null){

                        Integer tempCode = new Integer(code);

                        this.punctuationMap.put(tempCode, word);
                    
                    }

                }

                xpp.next();
            }

        }catch(Exception localException){
            localException.printStackTrace();
        }finally{
            xpp.close();
        }
        
    }
	
	/**
	 * Reloads the keymap on every call, even when the same id is selected again.
	 */
	public final void selectKeyboard(int keyboardId){
		
		this.currentKeyboardId = keyboardId;
		
		this.currentKeyboard = this.currentKeyboardId == 0 ? null : (this.keyboardsById.containsKey(Integer.valueOf(this.currentKeyboardId)) ? 
				        (XmlKeymap)this.keyboardsById.get(Integer.valueOf(this.currentKeyboardId)) : null);
		
		if(this.currentKeyboard != null)
			this.currentKeyboard.loadKeymap();
					
	}
			
	public final boolean isDeadKey(int[] primaryCodes){
		
		return this.currentKeyboard != null ?  this.currentKeyboard.isDeadKey(primaryCodes) : false;
	}
	
	/**
	 * Without a selected keymap, metaState is ignored and the key comes back as a one-element
	 * array.
	 */
	public final int[] mapKeys(int keyCode, int metaState){

        int[] ret = new int[1];

        ret[0] = keyCode;

        return this.currentKeyboard == null ? ret : this.currentKeyboard.getOutCodes(keyCode, metaState);
		
	}
	
	/**
	 * Arguments reach getDeadCharCodes in the order keyCode, metaState, deadKey, unlike this
	 * method's own order.
	 */
	public final int[] mapKeys(int deadKey, int metaState, int keyCode) {

        int[] ret = new int[1];

        ret[0] = keyCode;

        return this.currentKeyboard == null ? ret : this.currentKeyboard.getDeadCharCodes(keyCode, metaState, deadKey);
		
	}
}
