/*
 * Turns a growing key string into candidate lists for one typing session, querying a
 * DictionaryDatabase that is opened on first use. processInput is the entry point. For zhuyin it
 * first updates keyStack with the newly typed or deleted key. It then takes whole-string
 * dictionary matches or, when there are none, calls updateSyllables to split the input into
 * syllables and build a combined phrase candidate. The two shape-code methods only switch the
 * dictionary table and query it directly. Each returned list is also copied into lastResults,
 * which getCandidates exposes, and zhuyin lists may be stored in the static phoneticCache, which
 * all instances share.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavatec.android.welrolix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CandidateSession {
  // Candidate lists of earlier phonetic inputs, keyed by "phonetic" + input
  private static ConcurrentHashMap phoneticCache = new ConcurrentHashMap(300);
  /**
   * Opened lazily by openDictionary; public methods that query it check for null first, and
   * updateSyllables relies on processInput having opened it.
   */
  private DictionaryDatabase dictionary = null;
  /**
   * Working list of LabeledText entries for the zhuyin path; processInput replaces it with a copy
   * of each result, and updateSyllables rewrites its head to hold the composed phrase.
   */
  private List candidates = new LinkedList();
  /**
   * Copy of the list last returned by processInput; getCandidates returns it, and a tone-key input
   * returns it unchanged.
   */
  private List lastResults = new LinkedList();
  /**
   * Input string from the previous zhuyin call; a longer new input means a key was typed, anything
   * else means a key was removed.
   */
  private String previousInput = "";
  /**
   * Part of the input already assigned to earlier syllables; it is stripped from the input so only
   * the newest segment is looked up.
   */
  private String committedPrefix = "";
  /**
   * Input split into segments by updateSyllables; the last element is the segment still being
   * typed.
   */
  public List syllables = new LinkedList();
  /**
   * Turned on while input spans several syllables; it is forwarded to the dictionary and is
   * required before phoneticCache is written.
   */
  public boolean learning = false;
  /**
   * Set when the head candidate's label reaches nine characters; read through isLongCandidate.
   */
  private boolean longCandidate = false;
  /**
   * Label of the head candidate, kept so buildPhraseList can offer what remains after the first i
   * characters are used.
   */
  private String pendingLabel = "";
  /**
   * Zhuyin key segments; a new key is merged into the top segment when that join's first result
   * has a one-character label.
   */
  private List keyStack = new LinkedList();
  private String lastZhuyinInput = "";
  public boolean cacheHit = false;
  public boolean toneEntered = false;
  /**
   * True when the whole input matched on the last zhuyin call; it makes updateSyllables replace
   * all syllables with the input and is passed to rebuildPrefix.
   */
  private boolean wholeMatch = false;
  /**
   * Set inside one updateSyllables call when the last syllable was cut back to the previous key
   * segment.
   */
  private boolean merged = false;
  private Context context;

  public CandidateSession(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Removes a just-typed tone key from the top keyStack segment, but only if that segment ends in
   * paramChar: a one-key segment is popped, a longer one loses its last character, so "ab3"
   * becomes "ab".
   */
  private void dropLastKey(char paramChar)
  {
    if (this.keyStack.size() > 0)
    {
      String str = (String)this.keyStack.get(this.keyStack.size() - 1);
      if (1 == str.length())
      {
        if (str.charAt(str.length() - 1) == paramChar)
          this.keyStack.remove(this.keyStack.size() - 1);
      }
      else if (str.charAt(str.length() - 1) == paramChar)
      {
        String str2 = str.substring(0, str.length() - 1);
        this.keyStack.remove(this.keyStack.size() - 1);
        this.keyStack.add(str2);
      }
    }
  }

  /**
   * Re-splits the zhuyin input s into syllables and rebuilds the head candidate; flag allows the
   * cache lookup and phrase building when the input grew, and flag1 enables the branch for a
   * shortened input.
   */
  private void updateSyllables(String s, boolean flag, boolean flag1)
  {
    if(s.length() > previousInput.length())
    {
      // With several candidates and a head label of nine or more characters, only the long flag is
      // set and syllables stay as they are.
      if(candidates.size() > 1 && ((LabeledText)candidates.get(0)).getLabel().length() >= 9)
      {
        longCandidate = true;
      } else
      if(wholeMatch)
      {
        // After a whole-string match, the entire input becomes the single syllable.
        syllables.clear();
        syllables.add(s);
      } else
      {
        longCandidate = false;
        merged = false;
        // The newest segment is the input with the first occurrence of committedPrefix removed;
        // input "abcd" with prefix "ab" gives "cd".
        String s2 = s.replaceFirst(committedPrefix, "");
        List list;
        boolean flag2;
        if(s2.length() >= 2 && (list = dictionary.queryWords(s2, true)) != null && list.size() > 0)
          flag2 = true;
        else
          flag2 = false;
        // When a segment of two or more keys has no results and the top key segment has several
        // keys, the previous segment is joined to the top one without its final key. If that
        // equals the last syllable, for example "ab" + "cd" giving "abc", the syllable goes back
        // to "ab", its leading candidates are dropped and the prefix is rebuilt from all
        // syllables.
        if(!flag2 && syllables.size() > 0 && keyStack.size() > syllables.size() && ((String)keyStack.get(keyStack.size() - 1)).length() > 1)
        {
          StringBuilder stringbuilder = new StringBuilder();
          stringbuilder.append((String)keyStack.get(keyStack.size() - 2));
          stringbuilder.append((String)keyStack.get(keyStack.size() - 1));
          stringbuilder.setLength(stringbuilder.length() - 1);
          String s11 = (String)syllables.get(syllables.size() - 1);
          if(stringbuilder.toString().equals("" + s11))
          {
            removeCandidatesFor((String)syllables.get(syllables.size() - 1));
            syllables.set(syllables.size() - 1, keyStack.get(keyStack.size() - 2));
            rebuildPrefix(true);
            merged = true;
          }
        }
        // Recomputed because rebuildPrefix may just have changed committedPrefix.
        String s4 = s.replaceFirst(committedPrefix, "");
        // '3', '4', '6', '7' and '#' are tone keys
        if(s4.length() == 1)
        {
          // A lone tone key after the prefix adds no syllable: it sets toneEntered, comes off
          // keyStack, and processInput then returns the previous results.
          char c = s4.charAt(s4.length() - 1);
          if(c == '3' || c == '4' || c == '6' || c == '7' || c == '#')
          {
            toneEntered = true;
            dropLastKey(c);
            return;
          }
        }
        // A segment that still has results extends the current syllable: with several syllables,
        // no merge and more than one key, it replaces the last syllable; otherwise it is appended.
        List list1 = dictionary.queryWords(s4, true);
        if(list1 != null && list1.size() > 0)
        {
          if(syllables.size() == 0)
            return;
          if(1 != syllables.size() && !merged && s4.length() != 1)
          {
            syllables.remove(syllables.size() - 1);
            syllables.add(s4);
          } else
          {
            syllables.add(s4);
          }
        } else
        {
          // No results: a trailing tone key is handled as above; otherwise the previous input
          // becomes the committed prefix and the new keys start a new syllable.
          if(s4.length() > 0)
          {
            char c1 = s4.charAt(s4.length() - 1);
            if(c1 == '3' || c1 == '4' || c1 == '6' || c1 == '7' || c1 == '#')
            {
              toneEntered = true;
              dropLastKey(c1);
              return;
            }
          }
          committedPrefix = previousInput;
          s4 = s.replaceFirst(previousInput, "");
          syllables.add(s4);
          list1 = dictionary.queryWords(s4, true);
        }
        // When the input grew and flag is set, a cached list for the full input wins; otherwise
        // the head is rebuilt by joining the earlier phrase to the new syllable's first label.
        if(flag)
        {
          if(phoneticCache.containsKey("phonetic" + s))
          {
            candidates = (List)phoneticCache.get("phonetic" + s);
            cacheHit = true;
          } else
          if(candidates.size() > 0 && list1.size() > 0)
          {
            String s5 = "";
            // For a multi-key segment, the label length of the segment without its last key is cut
            // from the head label, so that part is replaced. For example, a 3-character head and a
            // 1-character label for the shortened segment leave 2 characters, and a 1-character
            // new label gives 3 again.
            if(s4.length() > 1)
            {
              String s6 = s4.substring(0, s4.length() - 1);
              List list2 = dictionary.queryWords(s6, true);
              int i;
              if(list2.size() > 0)
                i = ((LabeledText)list2.get(0)).getLabel().length();
              else
                i = 0;
              s5 = ((LabeledText)candidates.get(0)).getLabel();
              if(s5.length() - i >= 0)
                s5 = s5.substring(0, s5.length() - i);
            }
            // If trimming left an empty string, the full head label is used as the start.
            String s6 = (s5.length() <= 0 ? ((LabeledText)candidates.get(0)).getLabel() : s5) + ((LabeledText)list1.get(0)).getLabel();
            LabeledText labeledtext1 = new LabeledText();
            labeledtext1.setText(s);
            labeledtext1.setLabel(s6);
            String s7 = candidates.size() > 0 ? ((LabeledText)candidates.get(0)).getText() : "";
            boolean flag3 = false;
            // If the head's text equals some syllable, it is a single-syllable entry: the phrase
            // is inserted before it rather than replacing it.
            for(int j = 0; j < syllables.size(); j++)
            {
              if(s7.equalsIgnoreCase((String)syllables.get(j)))
              {
                flag3 = true;
                break;
              }
            }
            if(flag3)
            {
              candidates.add(0, labeledtext1);
              return;
            }
            candidates.set(0, labeledtext1);
            return;
          }
        }
      }
    } else
    if(flag1 && syllables.size() > 0)
      if(phoneticCache.containsKey("phonetic" + s))
      {
        // A shortened input with a cached list reuses that list and removes one key from the last
        // syllable, dropping the syllable if it had only one key.
        candidates = (List)phoneticCache.get("phonetic" + s);
        cacheHit = true;
        if(1 == ((String)syllables.get(syllables.size() - 1)).length())
        {
          syllables.remove(syllables.size() - 1);
        } else
        {
          String s8 = (String)syllables.get(syllables.size() - 1);
          syllables.remove(syllables.size() - 1);
          if(s8.length() > 0)
          {
            String s9 = s8.substring(0, s8.length() - 1);
            syllables.add(s9);
          }
        }
        // When the input has shrunk back to the committed prefix, the prefix is cut by the length
        // of the new last syllable, so prefix "abcd" with last syllable "cd" becomes "ab" and that
        // syllable is active again.
        if(s.equals(committedPrefix) && syllables.size() > 0)
        {
          int l1 = ((String)syllables.get(syllables.size() - 1)).length();
          int i2 = committedPrefix.length();
          if(i2 - l1 > 0 && i2 - l1 <= committedPrefix.length())
            committedPrefix = committedPrefix.substring(0, i2 - l1);
        }
      } else
      {
        // Without a cache hit, the head label loses the label length of the last syllable's first
        // result; for a multi-key syllable the shortened syllable's first label is then appended
        // back.
        String s10 = null;
        if(candidates.size() > 0)
          s10 = ((LabeledText)candidates.get(0)).getLabel();
        if(s10 != null && s10.length() != 0)
        {
          if(1 == ((String)syllables.get(syllables.size() - 1)).length())
          {
            String s1 = (String)syllables.get(syllables.size() - 1);
            List list3 = dictionary.queryWords(s1, true);
            try
            {
              int l;
              if(list3.size() > 0)
                l = ((LabeledText)list3.get(0)).getLabel().length();
              else
                l = 0;
              // A label no longer than the removed part is kept whole here, whereas the multi-key
              // case below empties it.
              s10 = s10.length() - l > 0 ? s10.substring(0, s10.length() - l) : s10;
            }
            catch(Exception exception1) { }
            syllables.remove(syllables.size() - 1);
          } else
          {
            String s2 = (String)syllables.get(syllables.size() - 1);
            List list4 = dictionary.queryWords(s2, true);
            int i1;
            if(list4.size() > 0)
              i1 = ((LabeledText)list4.get(0)).getLabel().length();
            else
              i1 = 0;
            if(s10.length() - i1 > 0)
              s10 = s10.substring(0, s10.length() - i1);
            else
              s10 = "";
            syllables.remove(syllables.size() - 1);
            if(s2.length() > 1)
            {
              String s3 = s2.substring(0, s2.length() - 1);
              syllables.add(s3);
              if(s3 != null && s3.length() > 0)
              {
                List list2 = dictionary.queryWords(s3, true);
                if(list2.size() > 0)
                  s10 = s10 + ((LabeledText)list2.get(0)).getLabel();
              }
            }
          }
          // The rebuilt head carries only a label; its text is left unset.
          LabeledText labeledtext = new LabeledText();
          labeledtext.setLabel(s10);
          candidates.set(0, labeledtext);
          if(s.equals(committedPrefix) && syllables.size() > 0)
          {
            int j1 = ((String)syllables.get(syllables.size() - 1)).length();
            int k1 = committedPrefix.length();
            if(k1 - j1 > 0)
              committedPrefix = committedPrefix.substring(0, k1 - j1);
          }
        }
      }
  }

  /**
   * Joins the syllables into committedPrefix, using all of them when flag is true and all but the
   * last otherwise; ["ab","cd","e"] with false gives "abcd". With nothing to join, the old prefix
   * is kept.
   */
  private void rebuildPrefix(boolean flag)
  {
    StringBuilder stringbuilder = new StringBuilder();
    int i;
    if(flag)
      i = syllables.size();
    else
      i = syllables.size() - 1;
    for(int j = 0; j < i; j++)
      stringbuilder.append((String)syllables.get(j));

    if(stringbuilder.length() > 0)
      committedPrefix = stringbuilder.toString();
  }

  /**
   * Drops leading candidates whose text equals s ignoring case, stopping at the first one that
   * differs.
   */
  private void removeCandidatesFor(String s)
  {
    while(candidates.size() > 0 && ((LabeledText)candidates.get(0)).getText().equalsIgnoreCase(s))
      candidates.remove(0);
  }

  private void openDictionary()
  {
    dictionary = new DictionaryDatabase(context);
  }

  private void enableLearning()
  {
    learning = true;
    if(dictionary != null)
      dictionary.setLearning(learning);
  }

  /**
   * Label length of the first dictionary result for s, or 0 when there is none.
   */
  public final int getPhraseLength(String s)
  {
    int i = 0;
    if(dictionary == null)
      openDictionary();
    List list = dictionary.queryWords(s, false);
    return list.size() > 0 ? ((LabeledText)list.get(0)).getLabel().length() : i;
  }

  /**
   * Returns key segment i, or an empty string when i is out of range.
   */
  public final String getZhuyinKey(int i)
  {
    return keyStack.size() > i ? (String)keyStack.get(i) : "";
  }

  public final List getCandidates()
  {
    return lastResults;
  }

  /**
   * Handles each new input string s under the method named s1; flag marks a deletion. Returns null
   * for empty input, the previous results after a tone key, and otherwise the new list, which is
   * also copied into lastResults.
   */
  public final List processInput(String s, String s1, boolean flag)
  {
    int i = 0;
    List list;
    if(s.length() <= 0)
    {
      list = null;
    } else
    {
      if(dictionary == null)
        openDictionary();
      Resources resources = context.getResources();
      // For zhuyin, keyStack is updated before the lookup: a longer input merges or pushes the new
      // keys, and a deletion removes the top segment's last key.
      if(s1.equals(resources.getString(R.string.zhuyin)))
      {
        if(dictionary == null)
          openDictionary();
        if(lastZhuyinInput.length() > 0)
        {
          if(s.length() > lastZhuyinInput.length())
          {
            // With previous input "ab" and new input "abc", "c" is joined to the top segment; if
            // that join's first result has a one-character label the join replaces the top
            // segment, otherwise "c" is pushed on its own.
            String s2 = s.replaceFirst(lastZhuyinInput, "");
            String s3;
            if(keyStack.size() > 0)
              s3 = (String)keyStack.get(keyStack.size() - 1) + s2;
            else
              s3 = s2;
            List list1 = dictionary.queryWords(s3, false);
            if(list1.size() > 0)
            {
              if(((LabeledText)list1.get(0)).getLabel().length() > 1)
              {
                keyStack.add(s2);
              } else
              {
                keyStack.remove(keyStack.size() - 1);
                keyStack.add(s3);
              }
            } else
            {
              keyStack.add(s2);
            }
          } else
          if(flag && keyStack.size() > 0)
          {
            try
            {
              String s6 = (String)keyStack.get(keyStack.size() - 1);
              String s7 = s6.substring(0, s6.length() - 1);
              if(s7.length() > 0)
              {
                keyStack.remove(keyStack.size() - 1);
                keyStack.add(s7);
              } else
              {
                keyStack.remove(keyStack.size() - 1);
              }
            }
            catch(Exception exception1) { }
          }
        } else
        {
          // The first zhuyin input of a composition is pushed whole.
          keyStack.add(s);
        }
      }
      list = new LinkedList();
      boolean extended;
      if(s != null)
      {
        // Both shape-code methods switch the dictionary table and return its direct results
        // without tracking syllables.
        if(s1.equals(resources.getString(R.string.sucheng)))
        {
          dictionary.setTable("ecj");
          List list2 = dictionary.queryWords(s, false);
          if(list2.size() > 0)
            list.addAll(list2);
          extended = false;
        } else
        if(s1.equals(resources.getString(R.string.cangjie)))
        {
          dictionary.setTable("scj");
          List list3 = dictionary.queryWords(s, false);
          if(list3.size() > 0)
            list.addAll(list3);
          extended = false;
        } else
        {
          // Any other method, zhuyin included, first tries the whole input string.
          toneEntered = false;
          List list4 = dictionary.queryWords(s, false);
          if(list4.size() > 0)
          {
            // Whole-string match: with earlier syllables and several key segments, updateSyllables
            // still runs without phrase building; otherwise learning is cleared and the whole
            // input becomes the committed prefix.
            wholeMatch = true;
            cacheHit = false;
            int k = syllables.size();
            if(keyStack.size() <= 1)
              syllables.clear();
            if(k > 0 && keyStack.size() > 1)
            {
              enableLearning();
              updateSyllables(s, false, flag);
              extended = true;
            } else
            {
              clearReloadPending();
              committedPrefix = s;
              extended = false;
            }
            // On deletion with a cache hit, the cached list comes before the whole-string results.
            if(flag && cacheHit)
              list.addAll(candidates);
            list.addAll(list4);
          } else
          {
            // No whole-string match: syllables are seeded with the prefix or the prefix is
            // rebuilt, then updateSyllables builds the phrase candidate.
            enableLearning();
            if(syllables.size() <= 0)
              syllables.add(committedPrefix);
            else
              rebuildPrefix(wholeMatch);
            wholeMatch = false;
            updateSyllables(s, true, flag);
            // A tone key leaves the shown list unchanged and refreshes pendingLabel from its head.
            if(toneEntered)
            {
              if(lastResults.size() > 0)
                pendingLabel = ((LabeledText)lastResults.get(0)).getLabel();
              return lastResults;
            }
            // list is the same object as candidates here; the copy below gives candidates a
            // separate list, while list is returned and may be cached.
            list = candidates;
            extended = false;
          }
        }
      } else
      {
        extended = false;
      }
      if(s1.equals(resources.getString(R.string.zhuyin)))
      {
        previousInput = s;
        lastZhuyinInput = s;
        // With several key segments, no cache hit, and either learning off or the whole-match path
        // taken, the first key segment's own results are appended.
        if(keyStack.size() > 1 && !cacheHit && (!learning || extended))
        {
          String s4 = (String)keyStack.get(0);
          List list8 = dictionary.queryWords(s4, false);
          if(list8.size() > 0)
            list.addAll(list8);
        }
        // Arrays.asList of a null-filled array gives a list of the right size, which
        // Collections.copy needs because the destination must be at least as long as the source.
        candidates = new ArrayList(Arrays.asList(new Object[list.size()]));
        Collections.copy(candidates, list);
        if(candidates.size() > 0)
        {
          pendingLabel = ((LabeledText)candidates.get(0)).getLabel();
          if(syllables.size() > 0)
          {
            if(((LabeledText)candidates.get(0)).getLabel().length() >= 9)
              longCandidate = true;
            else
              longCandidate = false;
          }
        }
        if(learning)
        {
          // The shared cache is emptied completely once it holds 300 entries; only the first list
          // stored for a given input is kept.
          if(phoneticCache.size() >= 300)
            phoneticCache.clear();
          if(!phoneticCache.containsKey("phonetic" + s) && keyStack.size() > 0)
            phoneticCache.put("phonetic" + s, list);
        }
      }
      if(lastResults.size() > 0)
        lastResults.clear();
      for(; i < list.size(); i++)
        lastResults.add(list.get(i));
    }
    return list;
  }

  /**
   * Returns dictionary results for s. When flag is set, the first i characters of pendingLabel are
   * treated as used and the rest is put first with text s1, so "ABC" with i = 1 leaves "BC". A
   * two-character label with no syllables and i of at least 2 keeps its last character, and a
   * failed substring empties the label.
   */
  public final List buildPhraseList(String s, boolean flag, int i, String s1)
  {
    List list;
    if(s.length() <= 0)
    {
      list = null;
    } else
    {
      if(dictionary == null)
        openDictionary();
      if(flag)
      {
        try
        {
          if(2 == pendingLabel.length() && syllables.size() == 0 && i >= pendingLabel.length())
            pendingLabel = pendingLabel.substring(pendingLabel.length() - 1, pendingLabel.length());
          else
            pendingLabel = pendingLabel.substring(i, pendingLabel.length());
        }
        catch(Exception exception)
        {
          pendingLabel = "";
        }
      }
      list = new LinkedList();
      if(s != null)
      {
        List list1 = dictionary.queryWords(s, false);
        if(list1.size() > 0)
          list.addAll(list1);
      }
      if(flag)
      {
        LabeledText labeledtext = new LabeledText();
        labeledtext.setLabel(pendingLabel);
        labeledtext.setText(s1);
        list.add(0, labeledtext);
      }
    }
    return list;
  }

  /**
   * Records a relation between s and s1 in one transaction; nothing happens for an empty s1, and
   * once opened the database is closed on each path.
   */
  public final void learnRelation(String s, String s1)
  {
    if(s1.length() != 0)
    {
      if(dictionary == null)
        openDictionary();
      SQLiteDatabase sqlitedatabase = dictionary.openDatabase(false);
      if(sqlitedatabase != null)
      {
        try
        {
          sqlitedatabase.beginTransaction();
        }
        catch(Exception exception)
        {
          Log.e("related_Memory", "In SearchDB function error:", exception);
          sqlitedatabase.close();
          return;
        }
        try
        {
          dictionary.updateRelatedScore(sqlitedatabase, s, s1);
          sqlitedatabase.setTransactionSuccessful();
        }
        catch(Exception exception1)
        {
          return;
        }
        finally
        {
          sqlitedatabase.endTransaction();
          sqlitedatabase.close();
        }
      }
    }
  }

  /**
   * Saves s with s1 in a transaction and passes the save result and i to promoteCandidate before
   * the transaction ends; failures are logged, and the database is always ended and closed.
   */
  public final void insertMemory(String s, String s1, int i)
  {
    if(s1.length() != 0)
    {
      if(dictionary == null)
        openDictionary();
      SQLiteDatabase sqlitedatabase = dictionary.openDatabase(false);
      if(sqlitedatabase != null)
      {
        try
        {
          sqlitedatabase.beginTransaction();
        }
        catch(Exception exception)
        {
          Log.e("insertMemory", "In SearchDB function error:", exception);
          sqlitedatabase.close();
          return;
        }
        try
        {
          boolean flag = dictionary.saveWord(sqlitedatabase, s, s1);
          sqlitedatabase.setTransactionSuccessful();
          dictionary.promoteCandidate(flag, s, s1, i);
        }
        catch(Exception exception1)
        {
          Log.e("insertMemory", "In SearchDB function:insertMemory", exception1);
        }
        finally
        {
          sqlitedatabase.endTransaction();
          sqlitedatabase.close();
          Log.d("DevTrace", "end insert");
        }
      }
    }
  }

  public final String getSyllable(int i)
  {
    return syllables.size() > i ? (String)syllables.get(i) : "";
  }

  /**
   * Copies the dictionary's convertToSimplified result for s into a new list.
   */
  public final List getRelatedCandidates(String s)
  {
    if(dictionary == null)
      openDictionary();
    List list = new LinkedList();
    List list1 = dictionary.convertToSimplified(s);
    if(list1.size() > 0)
      list.addAll(list1);
    return list;
  }

  public final void resetLongCandidate()
  {
    longCandidate = false;
  }

  public final List lookupCodes(String s)
  {
    if(dictionary == null)
      openDictionary();
    return dictionary.lookupRelated(s);
  }

  public final boolean isLongCandidate()
  {
    return longCandidate;
  }

  /**
   * Turns learning off and forwards the flag to the dictionary if it is open.
   */
  public final void clearReloadPending()
  {
    learning = false;
    if(dictionary != null)
      dictionary.setLearning(learning);
  }

  /**
   * Changes the dictionary table only when s differs from the current one.
   */
  public final void setDictionary(String s)
  {
    if(dictionary == null)
      openDictionary();
    if(!dictionary.getTable().equals(s))
      dictionary.setTable(s);
  }

  public final int getSyllableCount()
  {
    return syllables.size();
  }

  /**
   * Ends syllable tracking; keyStack and lastZhuyinInput are cleared separately by
   * clearZhuyinKeys.
   */
  public final void reset()
  {
    syllables.clear();
    clearReloadPending();
    wholeMatch = false;
  }

  public final void clearZhuyinKeys()
  {
    keyStack.clear();
    lastZhuyinInput = "";
  }

  public final int getKeyCount()
  {
    return keyStack.size();
  }

  /**
   * True when a tone key was entered or the top key segment ends in '3', '4', '6', '7' or '#'.
   */
  public final boolean isToneEnding()
  {
    boolean flag1 = toneEntered;
    boolean flag;
    if(keyStack.size() > 0)
    {
      String s = (String)keyStack.get(keyStack.size() - 1);
      char c = s.charAt(s.length() - 1);
      flag = c == '3' || c == '4' || c == '6' || c == '7' || c == '#';
    } else
    {
      flag = false;
    }
    return flag || flag1;
  }
}
