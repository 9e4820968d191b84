/*
 * Holds a keyboard keymap read from an XML resource and answers lookups on it. loadKeymap puts
 * Keycode and Deadkey elements into a flat key list and files the Keycode entries nested in each
 * Deadkey under that dead key's first output code. getOutCodes maps an input character and
 * right-Alt state to output codes, isDeadKey tests an output sequence against the flat list, and
 * getDeadCharCodes resolves a key pressed after a dead key. Before loading, getOutCodes echoes its
 * input and the other lookups find nothing. loadKeyCodes separately fills two code maps from the
 * Cangjie keymap.
 */
package com.welrolix;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.KeyEvent;

import com.quavatec.android.welrolix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

public class XmlKeymap
{
	protected Context context = null;
	
	/** name of a keymap/dictionary */
	private String name = null;

	private String dictName = null;
	
	/** list of KeyEntry */
	private List keys = null;

	/** dead key's first output code -> list of KeyEntry */
	private HashMap deadKeyLists = null;
	
	/** keymap's resource ID */
	private int keymapResId = 0;  
	
	/** word separator characters */
    protected String wordSeparators;	
    
    protected boolean enabled = false;
    
    /** maximum candidates */
    protected int maxCandidates = 20;

    /** context; keymap name */
    private XmlKeymap(final Context aContext, final String aName)
    {
        this.context = aContext;
        this.name = aName;
        // Every constructor chains here, so each instance reads word_separators from resources
        // when it is created.
        this.wordSeparators = context.getResources().getString(R.string.word_separators);
    }

    protected XmlKeymap(final Context aContext, final String aName, String aDict)
    {
        this(aContext, aName);
        this.dictName = aDict;
    }
    
    /**
     * Only this constructor sets a nonzero resource ID, which the base loadKeymap needs before it
     * parses anything.
     */
    protected XmlKeymap(final Context aContext, final String aName, String aDict, final int aResId)
    {
        this(aContext, aName, aDict);
        this.keymapResId = aResId;
    }
    
    /** parse a key, @parm bIsDeadKey - if aKey is a dead key? */
    private KeyEntry parseKey(final XmlResourceParser aParam, final boolean bIsDeadKey)
    {
    	final String key = aParam.getAttributeValue(null, "key");
        final String code = aParam.getAttributeValue(null, "code");
        final boolean bIsRightAltOn = aParam.getAttributeBooleanValue(null, "RightAltOn", false);
        
        int keyCode = 0;
        int[] outCode = new int[] { 0 };      

        // A missing or empty key attribute fails the assertion, which throws, so only a non-empty
        // key reaches codePointAt below.
        final boolean bK = key != null && key.length() > 0;
        if (bK == false)
        {
            Assert.assertTrue("attribute key is wrong!", false);
        }
        
        if (bK)
        {
            // Only the first code point is used, e.g. a key of "ab" maps to the code of 'a'.
            keyCode = key.codePointAt(0);
        }       
        
        // Without a code attribute the output stays the single code 0.
        if (code != null && code.length() > 0)
        {
            outCode = new int[code.codePointCount(0, code.length())];
            
            // The array has one slot per code point, and the loop steps one or two chars so a
            // surrogate pair becomes one code; e.g. "a" plus an emoji is 3 chars but 2 codes.
            for (int ii = 0, jj = 0; ii < code.length(); ii += Character.charCount(outCode[jj++]))
            {                
                outCode[jj] = code.codePointAt(ii);                
            }
        }        
        
        return new KeyEntry(this, keyCode, outCode, bIsDeadKey, bIsRightAltOn);
    }
    
    /** find a KeyEntry whose output codes equal aKeyCode ; not taking into account with AltRight/ModifierMask */
    private KeyEntry findKey(int[] aKeyCode)
    {
        KeyEntry key = null;

        // Only the flat list is searched, so Keycode entries nested under a dead key are never
        // found here.
        if (keys != null)
        {
            for (KeyEntry akey : (List<KeyEntry>)keys)
            {
                // An entry matches only with equal length and the same codes in order; the first
                // match in list order wins, so earlier entries hide later duplicates.
                if (akey.outCodes.length != aKeyCode.length)
                {
                    continue;
                }
                
                boolean bFoundIt = true;
                for (int ii = 0; ii < akey.outCodes.length; ++ii)
                {
                    if (akey.outCodes[ii] != aKeyCode[ii])
                    {
                        bFoundIt = false;
                    }
                }
                
                if (bFoundIt)
                {
                    key = akey;
                    break;                    
                }
            }
        }
        
        return key;
    }
    
    /** load the keymap associated with a dictionary( keymap==keyboard) */
    protected void loadKeymap()
    {
        // Loading happens once: a filled list or a zero resource ID returns at once. If parsing
        // fails midway, the partly built list still counts as loaded.
        if (keys != null || keymapResId == 0)
        {
            return;
        }
        
        final int resId = keymapResId;
        XmlResourceParser parser = null;
        
        try
        {       	
            parser = context.getResources().getXml(resId);
            KeyEntry deadkey = null;
            List listdeadkey = null;
            
           
            keys = new ArrayList();
            deadKeyLists = new HashMap();
                        
            int eventType = parser.getEventType();
            
            while (eventType != XmlResourceParser.END_DOCUMENT)
            {   
            	// The loop condition tests the event read on the previous pass, so END_DOCUMENT
            	// itself is read and checked once more before the loop ends.
            	eventType = parser.getEventType();
            	
                if (eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("deadkey"))
                {                    
                    // A Deadkey start tag adds the dead key to the flat list and opens a new list
                    // for the Keycode entries that follow until its end tag.
                    deadkey = parseKey(parser, true);                    
                    keys.add(deadkey);
                    listdeadkey = new ArrayList();
                }
                
                if (eventType == XmlResourceParser.END_TAG && parser.getName().equalsIgnoreCase("deadkey"))
                {
                	// The nested list is filed under the dead key's first output code, which
                	// getDeadCharCodes looks up; a later dead key with the same first code
                	// replaces it.
                	deadKeyLists.put(deadkey.outCodes[0], listdeadkey);
                	deadkey = null;
                	listdeadkey = null;                	
                }
               
                
                if (eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("Keycode"))
                {
                    KeyEntry akey = parseKey(parser, false);
                    
                    // Keycode entries inside a Deadkey go only to its nested list, so getOutCodes
                    // and findKey never see them.
                    if (deadkey != null)
                    {
                        listdeadkey.add(akey);
                    }
                    else
                    {
                        keys.add(akey);
                    }
                }                
                parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
        finally
        {
            if (parser != null)
            {
                parser.close();
            }
        }
    }

    protected final void setMaxCandidates(int maxCandidate)
    {
        maxCandidates = maxCandidate;
    }
    
    protected final void loadKeyCodes(HashMap keyToCode, HashMap codeToKey)
    {
    	// Always reads R.xml.cangjie_keymap and ignores keymapResId. Here "key" is an integer
    	// attribute, not a character as in parseKey. Pairs with key 0 or first code 0 are skipped,
    	// and a missing or empty code counts as 0. A repeated key or code overwrites the earlier
    	// pair in that map.
    	XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.cangjie_keymap);
	    	
	        int eventType = parser.getEventType();
	           
	        while (eventType != XmlResourceParser.END_DOCUMENT)
	        {   
	        	eventType = parser.getEventType();
	                       
	            if (eventType == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("Keycode"))
	            {
	            	int physicalKey = parser.getAttributeIntValue(null, "key", 0);
	            	String code = parser.getAttributeValue(null, "code");
	            	// Only the first code point of code is kept, so a multi-character code is
	            	// mapped by its first character alone.
	            	int mainCode = code == null || code.length() == 0 ? 0 : code.codePointAt(0);
	            	
	            	if (physicalKey != 0 && mainCode != 0)
	            	{
	            		keyToCode.put(physicalKey, mainCode);
	            		codeToKey.put(mainCode, physicalKey);
	            	}
	            }                
	            
	            parser.next();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}	
    }
    
    protected final boolean isDeadKey(int[] aKeyCodes)
    {
        // Matching uses findKey, so aKeyCodes must equal an entry's whole output sequence; a dead
        // key with outputs {'^'} matches {'^'} but not {'^', 'e'}. An unknown sequence or an
        // unloaded keymap gives false.
        KeyEntry key = findKey(aKeyCodes);
        if (key != null)
        {
        	Log.e("Tattoo", "key.isdead=" + key.isDead);
        }
        
        return  (key != null && key.isDead);
    }
    
    /** get characters associated with aKeyCode with input mode */
    protected final int[] getOutCodes(int aKeyCode, final int aKeyModifierMask)
    {
        int[] outCodes = new int[] { 0 };
        
        // With no keymap loaded, the input code passes through unchanged as a one-element array.
        if (keys == null)
        {
            outCodes[0] = aKeyCode;
        }
        else
        {
        	KeyEntry key = null;
        	
        	
            if (keys != null)
            {
                // Only the right-Alt bit of the modifier mask matters, and an entry matches only
                // when its RightAltOn attribute equals that bit.
                boolean bIsRightAltOn = (aKeyModifierMask &
                			KeyEvent.META_ALT_RIGHT_ON) != 0;
                
                for (KeyEntry akey : (List<KeyEntry>)keys)
                {
                    if (akey.inputCode == aKeyCode && akey.isRightAltOn == bIsRightAltOn)
                    {
                        key = akey;
                        break;
                    }
                }               
            }

            // A loaded keymap with no matching entry yields {0}, not the input code.
            if (key != null)
            {
                for (int ii = 0; ii < key.outCodes.length; ++ii)
                {
                	Log.e("Tattoo", "worddictionary outcode=" + key.outCodes[ii]);
                }
                
                // The entry's own array is returned, so a caller that changes it changes the
                // keymap.
                outCodes = key.outCodes;
            }
        }  
        
        return outCodes;
    }
    
    /** 
     * get the real char with aDeadKey & aKeyCode
     * @param aDeadKey - deadkey's output code
     */    
    protected final int[] getDeadCharCodes(final int aKeyCode, final int aKeyModifierMask, int aDeadKey)
    {
    	int[] outCodes = new int[] { 0 };
    	
    	boolean bRightAltOn = false;
    	
    	// The dead key is searched as a one-code output sequence, so a dead key whose output has
    	// several codes is never found; a found key that is not dead yields {0}.
    	KeyEntry deadKey = findKey(new int[] {aDeadKey});
    	
        if (deadKey != null)
        {
        	if (deadKey.isDead)
        	{        		        		
                // The nested list is looked up by the same first output code loadKeymap filed it
                // under.
                List deadKeyList = (List)deadKeyLists.get(deadKey.outCodes[0]); 
                bRightAltOn = (aKeyModifierMask & KeyEvent.META_ALT_RIGHT_ON) != 0;
                
                
                Log.e("Tattoo","getdeadchar bisralton="+bRightAltOn+";Key.outCode[0]="+deadKey.outCodes[0]+";ListKeyCode.size="+deadKeyList.size());
                for(Object object:deadKeyList)
                {
                	KeyEntry entry = (KeyEntry)object;
                	Log.e("Tattoo", "aKeyCode.bIsRAltOn="+entry.isRightAltOn+";aKeyCode.inKey="+entry.inputCode);
                	// Matching follows the getOutCodes rule of same input character and same
                	// right-Alt state; with no match the result stays {0}.
                	if (entry.inputCode == aKeyCode && entry.isRightAltOn == bRightAltOn)
                	{
                		Log.e("Tattoo", "getdeadcher="+entry.outCodes[0]);
                		outCodes = entry.outCodes;
                		break;
                	}
                }           	
        	}
        }
    	return outCodes;    	
    }
}
