/*
 * Looks up, ranks and learns input-method words stored in a prebuilt SQLite file, which is opened
 * by path rather than created by the helper. queryWords picks a per-first-key phonetic table or
 * another set table, reads the memory table first and the main table second, and deduplicates
 * through seenWords. Results go into static caches shared by all instances: resultCache for hits
 * and missCache for empty lookups. buildWhereClause turns a key code into a hash-plus-pattern
 * filter, using isPartial and codeBuffer that buildSplitCode and insertSeparators set just before.
 * saveWord, promoteCandidate and updateRelatedScore feed choices back into scores, memory rows and
 * cache order.
 */
package com.drarevan.ime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrolix.PhraseMemorySettings;
import com.quavatec.android.welrolix.AnyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class DictionaryDatabase extends SQLiteOpenHelper
{

  private static final String dbName = AnyApplication.databaseName;
  private Context context;
  /**
   * When non-null, phonetic queries reuse this connection, closeDatabase never closes it, and
   * saveWord repeats its phonetic memory writes on it.
   */
  private static SQLiteDatabase sharedDb = null;
  
  /**
   * Current lookup table; in phonetic mode each query switches it to a per-first-key table such as
   * phonetic_a, and any name starting with phonetic keeps that mode.
   */
  private String table = "phonetic";
  private String memoryTable = "phonetic_memory";
  /**
   * Words already returned during the current queryWords call; cleared before each database lookup
   * so a word found in both the memory rows and the main-table rows is listed once.
   */
  private HashMap seenWords = new HashMap();
  /**
   * Static cache from table name plus code to the result list; created on the first query with
   * capacity 500 and emptied once it reaches 500 entries.
   */
  private static ConcurrentHashMap resultCache = null;
  /**
   * Static record of table-plus-code keys that returned nothing, so they skip the database;
   * emptied once it grows past 300 entries, and single keys are removed by promoteCandidate.
   */
  private static HashMap missCache = new HashMap();
  private boolean useMemory = true;
  private boolean prefixEnabled = true;
  private ArrayList history = new ArrayList();
  private boolean splitEnabled = true;
  private boolean learning = false;

  /**
   * Keys accepted by isInitialKey, matched by substring search on the uppercased single key.
   */
  private String firstKeys = "1|Q|A|Z|2|W|S|X|E|D|C|R|F|V|5|T|G|B|Y|H|N";
  /**
   * Keys that isSplitAt may treat as split points when they are not paired with the previous key.
   */
  private String medialKeys = "U|J|M";

  private String zKeys = "|1U|AU|2U|QU|WU|SU|XU|RU|FU|VU";
  private String sKeys = "|SM|XM|RM|FM|VM";
  private String jKeys = "|1J|AJ|2J|QJ|ZJ|WJ|SJ|XJ|EJ|DJ|CJ|5J|TJ|GJ|BJ|YJ|HJ|NJ";
  /**
   * Two-key pairs in which a U, J or M stays attached to the key before it; isSplitAt searches
   * this joined string with the uppercased pair.
   */
  private String allKeys = this.zKeys + this.sKeys + this.jKeys;
  private FirstWordMap firstWordMapper = null;
  private static HashMap firstWordMap = null;
  
  /**
   * Each bracket is a character class, so a match is any one of the first listed keys (or a bar)
   * directly followed by 3, 4, 6, # (or a bar); letters match only in lowercase.
   */
  private String tonePatternText = "[5|t|g|b|y|h|n|u|j|m][3|4|6|#]";
  private Pattern tonePattern = Pattern.compile(this.tonePatternText);
  /**
   * Second pattern built by insertSeparators and read right after by buildWhereClause for its
   * code3r filter; it is only valid until the next insertSeparators call.
   */
  private StringBuilder codeBuffer = new StringBuilder();
  /**
   * Set by buildSplitCode and read by buildWhereClause to choose between the partial-code pattern
   * and the hash filter.
   */
  private boolean isPartial = false;
  /**
   * Related table picked by the last lookupRelated call; updateRelatedScore builds its SQL from
   * it, so lookupRelated has to run first.
   */
  private String relatedTable = null;

  // 建構方法
  public DictionaryDatabase(Context context)
  {
    // The name and version go to SQLiteOpenHelper, but onCreate and onUpgrade do nothing, so the
    // tables have to exist in the file already; the memory flag is read from settings here, and
    // setTable later turns it on again.
    super(context, dbName, null, 66);
    this.context = context;
    this.useMemory = new PhraseMemorySettings(context).isMemoryEnabled();
    this.firstWordMapper = new FirstWordMap(context);
  }

  // 查詢首碼資料表中的最高分數
  private int queryScore(SQLiteDatabase db, String code)
  {
	// Returns 0 for non-phonetic tables, on query failure and on an empty result; otherwise the
	// highest score among rows whose codemh equals the hash of the code's first key alone.
	int score = 0;
    if (table.startsWith("phonetic"))
    {
      // 以查詢的首碼字取得資料表
      String localTable = phoneticTable(code.charAt(0));
      // Example: code ab reads phonetic_a where codemh = '97', since hashing the single key a
      // gives 0 * 131 + 97 = 97.
      String sql = "select Max(score) as score from " + quoteIdentifier(localTable) + " where codemh = '" + computeHash(new StringBuilder(String.valueOf(code.charAt(0)))) + "'";
      // 執行查詢
      Cursor cursor;
      try
      {
        cursor = db.rawQuery(sql, null);
      }
      catch (Exception e)
      {
        return score;
      }
      // 讀取最高分數
      if (cursor.getCount() > 0)
      {
        cursor.moveToFirst();
        score = cursor.getInt(cursor.getColumnIndex("score"));
        // 關閉資料集合
        cursor.close();
      }
    }
    return score;
  }

  // 以首碼字取得注音資料表名稱，標點按鍵對應具名資料表
  private static String phoneticTable(char first)
  {
    // Punctuation keys map by their index in this string, e.g. ',' is index 1 and gives
    // phonetic_comma; any other key is appended directly, so a gives phonetic_a.
    int i = "/,.-;".indexOf(first);
    return i < 0 ? "phonetic_" + first : new String[] { "phonetic_slash", "phonetic_comma", "phonetic_dot", "phonetic_midline", "phonetic_semicolon" }[i];
  }

  // 以雙引號標示資料表名稱
  private static String quoteIdentifier(String name)
  {
    // Wraps the name in double quotes and doubles any inner double quote, so the table name is
    // read as one identifier.
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  // 分析並計算注音碼雜湊
  private static int computeHash(StringBuilder builder)
  {
    // Polynomial hash with base 131 over every character, wrapping on int overflow, and the final
    // mask clears the sign bit so the result is never negative; e.g. ab gives 97 * 131 + 98 =
    // 12805. An empty builder gives 0.
    int hash = 0;
    if (builder.length() > 0)
    {
      char ch = builder.charAt(0);
      int i = 0;
      // 計算雜湊
      for (; String.valueOf(ch).length() > 0; ch = builder.charAt(i))
      {
        // The loop test is always true for a single character, so the loop ends only through the
        // break once every character has been added.
        hash = hash * 131 + ch;
        i++;
        if (i >= builder.length())
          break;
      }
      // 傳回雜湊
      return hash & 2147483647;
    }
    return 0;
  }

  // 讀取查詢結果中的詞彙
  private List readWords(String code, Cursor cursor, boolean firstOnly)
  {
	  // Turns each row into a LabeledText with the row's word as label and the code as text,
	  // skipping blank words and any label already in seenWords; with firstOnly, reading stops at
	  // the first non-blank row even if it was a duplicate. An empty cursor gives an empty list.
	  List words = new ArrayList();
	  int i = 0;
	  if (cursor.moveToFirst())
	  {
      int j = cursor.getColumnIndex("word");
      int k = cursor.getColumnIndex("related");
      String related = null;
      do
      {
        LabeledText labeledText = new LabeledText();
        labeledText.setLabel(cursor.getString(j));
        labeledText.setText(code);
        // k is -1 when the query did not select related, so only such queries read it, and only
        // the first non-null value is kept.
        if ((k > 0) && (related == null) && (cursor.getString(k) != null))
          related = cursor.getString(k);
        if ((labeledText.getLabel() != null) && (!labeledText.getLabel().trim().equals("")))
        {
          if (this.seenWords.get(labeledText.getLabel()) == null)
          {
            words.add(labeledText);
            this.seenWords.put(labeledText.getLabel(), labeledText.getLabel());
          }
          System.currentTimeMillis();
          if (firstOnly)
            break;
        }
      }
      while (cursor.moveToNext());
      // 加入相關詞彙
      if ((related != null) && (related.indexOf("|") != -1))
      {
        // A related value without a bar adds nothing; otherwise its parts become extra labels
        // without text, deduplicated the same way. The counter is checked before each addition, so
        // at most 21 are added.
        String[] relatedWords = related.split("\\|");
        int m = relatedWords.length;
        j = 0;
        while (j < m)
        {
          String word = relatedWords[j];
          if (i > 20)
            break;
          if (this.seenWords.get(word) == null)
          {
            LabeledText relatedText = new LabeledText();
            relatedText.setLabel(word);
            words.add(relatedText);
            this.seenWords.put(word, word);
            i++;
            if (firstOnly)
              break;
          }
          j++;
        }
      }
    }
    return words;
  }

  /**
   * Opens the database file in the databases directory beside the app's files directory, read-only
   * or read-write; returns null and prints the stack trace when opening fails.
   */
  public final SQLiteDatabase openDatabase(boolean readOnly)
  {
    SQLiteDatabase database = null;
    try
    {
      StringBuilder pathBuilder = new StringBuilder();
      String str = this.context.getFilesDir().getPath();
      // Everything after the last slash of the files path is cut off, so the result is that path's
      // parent plus /databases/ plus the name.
      pathBuilder.append(str.substring(0, str.lastIndexOf("/"))).append("/databases/").append(dbName);
      String pathName = pathBuilder.toString();
      if (readOnly)
      	database = SQLiteDatabase.openDatabase(pathName, null, SQLiteDatabase.OPEN_READONLY);
      else
      	database = SQLiteDatabase.openDatabase(pathName, null, SQLiteDatabase.OPEN_READWRITE);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return database;
  }

  public final String getTable()
  {
    return this.table;
  }

  // 查詢注音碼對應的詞彙
  public final List queryWords(String code, boolean firstOnly)
  {
    // Returns an empty list for null or empty code. In phonetic mode the table is switched to the
    // one for the code's first key before the caches are consulted, so cache keys include that
    // table name.
    List words = new LinkedList();
    if ((code != null) && (code.length() != 0))
    {
      // The caches are static, so these size limits apply across all instances.
      if (resultCache == null)
        resultCache = new ConcurrentHashMap(500);
      else if (resultCache.size() >= 500)
        resultCache.clear();
      // The fixed first-key words are loaded once and only while a phonetic table is active; the
      // shortcut below tests the table first, so it never reads the map before it is loaded.
      if ((this.table.startsWith("phonetic")) && (firstWordMap == null))
        firstWordMap = this.firstWordMapper.getMap();
      if (missCache.size() > 300)
        missCache.clear();
      char first = code.charAt(0);
      if (this.table.startsWith("phonetic"))
      {
        if (first == '/')
          setTable("phonetic_slash");
        else if (first == ',')
          setTable("phonetic_comma");
        else if (first == '.')
          setTable("phonetic_dot");
        else if (first == '-')
          setTable("phonetic_midline");
        else if (first == ';')
          setTable("phonetic_semicolon");
        else
        {
          // Because table is assigned before setTable, setTable sees an unchanged name and
          // returns, so memoryTable and useMemory keep their values on this path.
          this.table = ("phonetic_" + first);
          setTable(this.table);
        }
      }
      // A cached list with two or more entries is added to the fresh result and returned; a cached
      // list with one entry is dropped and looked up again.
      List cached = (List)resultCache.get(this.table + code);
      if (cached != null)
      {
        if (cached.size() > 1)
        {
          words.addAll(cached);
          return words;
        }
        resultCache.remove(this.table + code);
      }
      // Keys recorded as misses return an empty list without touching the database.
      if (!missCache.containsKey(this.table + code))
      {
        // A single key asked for with firstOnly is answered from the fixed first-word map without
        // a query, and that answer is not cached.
        if ((this.table.startsWith("phonetic")) && (firstOnly) && (code.length() == 1) && (firstWordMap.get(code) != null))
        {
          LabeledText firstWord = new LabeledText();
          firstWord.setLabel(firstWordMap.get(code).toString());
          firstWord.setText(code);
          words.add(firstWord);
        }
        else
        {
          if ((code != null) && (!code.trim().equals("")))
          {
            // Lowercasing lets tonePattern match, and doubling single quotes keeps the code inside
            // the SQL string literals built below.
            code = code.toLowerCase();
            SQLiteDatabase db;
            // Phonetic lookups reuse sharedDb when it is set; otherwise a read-only connection is
            // opened, and closeDatabase closes it afterwards.
            if ((this.table.startsWith("phonetic")) && (sharedDb != null))
              db = sharedDb;
            else
              db = openDatabase(true);
            if (code != null)
              code = code.replaceAll("'", "''");
            try
            {
              // Cleared here so deduplication spans only the memory read and the main-table read
              // of this call.
              this.seenWords.clear();
              // Memory rows come first; the list is reversed after the score DESC read, so among
              // memory rows the lowest score ends up first.
              if (this.useMemory)
              {
                String selection = "code = '" + code + "'";
                String orderBy = "score DESC";
                Cursor cursorMemory = db.query(this.memoryTable, null, selection, null, null, null, orderBy, null);
                words = readWords(code, cursorMemory, firstOnly);
                if (cursorMemory != null)
                {
                  cursorMemory.deactivate();
                  cursorMemory.close();
                }
                if (words.size() > 0)
                  Collections.reverse(words);
              }
              String wordflag = new String("word");
              // Only scj and ecj rows are read with their related column, which readWords expands
              // into extra words.
              if ((this.table.equals("scj")) || (this.table.equals("ecj")))
              {
                wordflag = new String("word, related");
              }
              // firstOnly limits the main-table query to one row; otherwise up to 150 rows are
              // read.
              String limit = "150";
              if (firstOnly)
                limit = "1";
              String sql = "select " + wordflag + " from " + quoteIdentifier(this.table) + " where " + buildWhereClause(code) + " order by score DESC limit " + limit;
              Cursor cursor = db.rawQuery(sql, null);
              words.addAll(readWords(code, cursor, firstOnly));
              if (cursor != null)
              {
                cursor.deactivate();
                cursor.close();
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            closeDatabase(db);
          }
          // Only non-empty results of full lookups are cached; any empty result, firstOnly or not,
          // is recorded as a miss.
          if ((words.size() > 0) && (!firstOnly))
            resultCache.put(this.table + code, words);
          else if (words.size() == 0)
            missCache.put(this.table + code, 1);
        }
      }
    }
    return words;
  }

  // 移除特定按鍵之後的萬用字元
  private static StringBuilder stripSeparators(StringBuilder builder)
  {
    // Removes a % that directly follows any key in 5tgbyhnujm, e.g. t%3 becomes t3; after a
    // removal the next index holds the character that followed the %.
    for (int i = 0; i < builder.length(); ++i)
    {
      char ch = builder.charAt(i);
      int j;
      for (j = 0; (j < "5tgbyhnujm".length()) && (ch != "5tgbyhnujm".charAt(j)); j++) {}
      if ((j < "5tgbyhnujm".length()) && (i + 1 < builder.length()) && (builder.charAt(i + 1) == '%'))
        builder.replace(i + 1, i + 2, "");
    }
    return builder;
  }

  // 判斷是否為聲母按鍵
  private boolean isInitialKey(String code)
  {
    // True when the uppercased key occurs in firstKeys, e.g. q becomes Q and matches; null or
    // empty code gives false.
    return (code != null) && (code.length() > 0) && (this.firstKeys.indexOf(code.toUpperCase()) != -1);
  }

  // 移除指定字元
  private static String stripSpecialCodes(String code)
  {
    // Drops the tone marks 3, 4, 6 and # and the % wildcard, e.g. su3 becomes su; null and empty
    // strings are returned unchanged.
    if ((code != null) && (code.length() > 0))
      return code.replaceAll("[346#%]", "");
    return code;
  }

  // 判斷指定位置是否為可分隔的介音按鍵
  private boolean isSplitAt(String targetString, int targetChar)
  {
    // A U, J or M at index 0 always splits; later in the code it splits only when the uppercased
    // pair with the previous key is absent from allKeys, e.g. au stays joined because AU is
    // listed, while ku splits. Indexes past the end give false.
    boolean result = false;
    if (targetChar < targetString.length())
    {
      String str = String.valueOf(targetString.charAt(targetChar));
      if ((str != null) && (str.length() > 0) && (this.medialKeys.indexOf(str.toUpperCase()) != -1))
      {
        if (targetChar <= 0)
          result = true;
        else
        {
          int start = targetChar - 1;
          int end = targetChar + 1;
          try
          {
            String pair = targetString.substring(start, end);
            if (this.allKeys.indexOf(pair.toUpperCase()) == -1)
              result = true;
          }
          catch (Exception e)
          {
          }
        }
      }
    }
    return result;
  }

  // 在注音碼中插入萬用字元，並同步寫入 codeBuffer
  private StringBuilder insertSeparators(String code)
  {
    // Rebuilds codeBuffer for this code, so buildWhereClause must read it before the next call.
    // Initial keys and split points get a % in both strings when followed by another such key or a
    // tone mark, or at the end; other non-tone keys get a % only in the returned pattern, before
    // an initial key, a split point or the end.
    int i = 0;
    if (this.codeBuffer.length() > 0)
      this.codeBuffer.setLength(0);
    StringBuilder builder;
    // Empty code gives null, with codeBuffer already emptied.
    if (code.length() <= 0)
      builder = null;
    else
    {
      builder = new StringBuilder();
      for (; i < code.length(); i++)
      {
        char c = code.charAt(i);
        builder.append(c);
        this.codeBuffer.append(c);
        // Example: qu gives the pattern qu% and codeBuffer qu, since u after q stays joined, so q
        // gets no % and only the pattern gets the trailing %.
        if ((!isInitialKey(String.valueOf(c))) && (!isSplitAt(code, i)))
        {
          if ((c != '#') && (c != '3') && (c != '4') && (c != '6'))
          {
            if (i + 1 < code.length())
            {
              if ((isInitialKey(String.valueOf(code.charAt(i + 1)))) || (isSplitAt(code, i + 1)))
                builder.append("%");
            }
            else
              builder.append("%");
          }
        }
        else if (i + 1 < code.length())
        {
          char next = code.charAt(i + 1);
          if ((isInitialKey(String.valueOf(next))) || (isSplitAt(code, i + 1)) || (next == '3') || (next == '4') || (next == '6') || (next == '#'))
          {
            builder.append('%');
            this.codeBuffer.append('%');
          }
        }
        else
        {
          builder.append('%');
          this.codeBuffer.append('%');
        }
      }
    }
    return builder;
  }

  // 取出聲母、介音與聲調，並判斷是否為不完整的注音碼
  private StringBuilder buildSplitCode(String code)
  {
    // Keeps initial keys and split points as they are and writes each tone mark as % plus the
    // mark, dropping every other key; returns null when the code holds only tone marks and
    // wildcards, leaving isPartial unchanged.
    String stripped = stripSpecialCodes(code);
    StringBuilder builder;
    if (stripped.length() <= 0)
      builder = null;
    else
    {
      builder = new StringBuilder();
      int i = 0;
      int j = 0;
      for (int k = 0; k < code.length(); k++)
      {
        String key = String.valueOf(code.charAt(k));
        if ((!isInitialKey(key)) && (!isSplitAt(code, k)))
        {
          if ((key.equals("3")) || (key.equals("4")) || (key.equals("6")) || (key.equals("#")))
          {
            builder.append("%");
            builder.append(key);
            i++;
          }
        }
        else
        {
          builder.append(key);
          j++;
        }
      }
      // The code counts as complete only when every key left after stripping marks was kept and
      // there are no more tone marks than kept keys. Example: q3 keeps q and adds %3, so it is
      // complete; qu keeps only q, so it is partial.
      if ((j == stripped.length()) && (i <= j))
        this.isPartial = false;
      else
        this.isPartial = true;
    }
    return builder;
  }

  // 產生查詢條件
  private String buildWhereClause(String code)
  {
    // Non-phonetic tables match code exactly; phonetic tables fall back to matching code3r or code
    // when splitting is off or yields nothing.
    String str = "code3r = '" + code + "' or code = '" + code + "'";
    String exact = "code = '" + code + "'";
    String where = "code = '" + code + "'";
    if (this.table.startsWith("phonetic"))
    {
      boolean hasTone = this.tonePattern.matcher(code).find();
      if (this.splitEnabled)
      {
        StringBuilder splitCode = buildSplitCode(code);
        if ((splitCode != null) && (splitCode.length() > 0))
        {
          String stripped = stripSpecialCodes(splitCode.toString());
          // Hash of the kept keys alone; both q3 and qu reduce to q and give 113.
          int k = computeHash(new StringBuilder(stripped));
          if (this.isPartial)
          {
            // Partial codes add a LIKE on the separated pattern and on codeBuffer, which
            // insertSeparators fills on this line. For qu this gives codemh = '113' and code like
            // 'qu%' and code3r like 'qu'.
            StringBuilder separated = insertSeparators(code);
            where = "code like '" + (hasTone ? stripSeparators(separated) : separated) + "'";
            if (k > 0)
              where = "codemh = '" + k + "' and " + where;
            if (this.codeBuffer.length() > 0)
              where = where + " and code3r like '" + this.codeBuffer.toString().replaceAll("[3467#]", "") + "'";
            return where;
          }
          // A complete code with tone marks adds a LIKE on the split code, so q3 gives codemh =
          // '113' and code like 'q%3'; a complete code without marks is filtered by the hash
          // alone.
          if ((code.indexOf("3") != -1) || (code.indexOf("4") != -1) || (code.indexOf("6") != -1) || (code.indexOf("#") != -1))
            return "codemh = '" + k + "'" + " and code like '" + (hasTone ? stripSeparators(splitCode) : splitCode) + "'";
          return "codemh = '" + k + "'";
        }
      }
      where = str;
    }
    else if (!this.table.equals("ecj"))
      where = exact;
    return where;
  }

  /**
   * Ignores empty or unchanged names; a real change picks the memory table (phonetic_memory for
   * every phonetic table) and turns useMemory on again, whatever the settings said.
   */
  public final void setTable(String tableName)
  {
    if (tableName.length() > 0)
      if (!this.table.equals(tableName))
      {
        this.table = tableName;
        if (this.table.startsWith("phonetic"))
          this.memoryTable = "phonetic_memory";
        else
        this.memoryTable = (tableName + "_memory");
        this.useMemory = true;
      }
  }

  // 將選取的候選字移到快取清單最前面
  public final void promoteCandidate(boolean enabled, String code, String word, int index)
  {
    // Does nothing unless enabled and the code is non-empty; the table is selected the same way
    // queryWords does it, so the cache key matches.
    if ((code != null) && (code.length() != 0) && (enabled))
    {
      if (this.table.startsWith("phonetic"))
      {
        char ch = code.charAt(0);
        if (ch == '/')
          setTable("phonetic_slash");
        else if (ch == ',')
          setTable("phonetic_comma");
        else if (ch == '.')
          setTable("phonetic_dot");
        else if (ch == '-')
          setTable("phonetic_midline");
        else if (ch == ';')
          setTable("phonetic_semicolon");
        else
        {
          this.table = ("phonetic_" + ch);
          setTable(this.table);
        }
      }
      if (resultCache != null)
      {
        List cached = (List)resultCache.get(this.table + code);
        if (cached != null)
        {
          // Only lists of two or more entries with index in range are reordered, and only when the
          // entry there carries the chosen word.
          if ((cached.size() <= 1) || (index + 1 > cached.size()))
            return;
          if (((LabeledText)cached.get(index)).getLabel().equals(word))
          {
            // Adding at the front shifts the old entry to index + 1, which is then removed: [A, B,
            // C] with index 2 becomes [C, A, B].
            cached.add(0, cached.get(index));
            cached.remove(index + 1);
            resultCache.replace(this.table + code, cached);
          }
        }
      }
      // A recorded miss for this key is dropped so the next query goes to the database.
      if ((missCache != null) && (missCache.containsKey(this.table + code)))
        missCache.remove(this.table + code);
    }
  }

  // 將選取的詞彙存入記憶資料表
  public final boolean saveWord(SQLiteDatabase db, String code, String word)
  {
    boolean saved;
    // Returns false without writing when memory is off, the code is blank or the word is null, and
    // also returns false when a write throws.
    if ((this.useMemory) && (code != null) && (!code.trim().equals("")) && (word != null))
    {
      String str1;
      if (this.table.startsWith("phonetic"))
        str1 = "phonetic_memory";
      else
      {
        str1 = this.table + "_memory";
      }
      ContentValues values = new ContentValues();
      ContentValues splitValues = new ContentValues();
      values.put("code", code);
      values.put("word", word);
      // Each memory write deletes the code-word pair and then inserts it, so the pair is stored
      // once.
      String sql1 = "delete from " + str1 + " where code=? and word =?";
      String sql2 = "";
      String scoreTable = this.table;
      int i;
      String str2;
      if (scoreTable.startsWith("phonetic"))
      {
        // Phonetic saves read the highest score in the first-key table and also store the word
        // under its split code without tone marks.
        i = queryScore(db, code);
        scoreTable = phoneticTable(code.charAt(0));
        str2 = stripSpecialCodes(buildSplitCode(code).toString());
        if (str2.length() > 0)
        {
          sql2 = "delete from " + str1 + " where code=? and word =?";
          splitValues.put("code", str2);
          splitValues.put("word", word);
        }
      }
      else
      {
        str2 = "";
        i = 0;
      }
      try
      {
        db.execSQL(sql1, new Object[] { code, word });
        db.insert(str1, null, values);
        if (str1.startsWith("phonetic"))
        {
          // Matching rows get the table's highest score plus one, e.g. a maximum of 7 becomes 8;
          // with a maximum of 0 no update runs. Building this clause also sets isPartial and may
          // rebuild codeBuffer.
          String str3 = "update " + quoteIdentifier(scoreTable) + " set score=" + (i + 1) + " where " + buildWhereClause(code.replaceAll("'", "''")) + " and word =?";
          if (i > 0)
            db.execSQL(str3, new Object[] { word });
          // The same memory writes and score update are repeated on sharedDb when it is set.
          if (sharedDb != null)
          {
            sharedDb.execSQL(sql1, new Object[] { code, word });
            sharedDb.insert(str1, null, values);
            if (i > 0)
              sharedDb.execSQL(str3, new Object[] { word });
          }
          if (sql2.length() > 0)
          {
            db.execSQL(sql2, new Object[] { str2, word });
            db.insert(str1, null, splitValues);
            if (sharedDb != null)
            {
              sharedDb.execSQL(sql2, new Object[] { str2, word });
              sharedDb.insert(str1, null, splitValues);
            }
            // The cached result for the split code is dropped so the next lookup sees the new
            // memory row.
            if ((str2 != null) && (str2.length() != 0) && (resultCache != null))
              resultCache.remove("phonetic_" + str2.charAt(0) + str2);
          }
        }
        saved = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        saved = false;
      }
    }
    else
      saved = false;
    return saved;
  }

  // 將繁體字逐字轉換為簡體字
  public final List convertToSimplified(String traditional)
  {
    // Looks up each character in tctosc and adds every sc row found, so one character can yield
    // several entries; characters without a row are passed through. Returns an empty list for null
    // or empty input or when the database cannot be opened.
    List res = new LinkedList();
    if ((traditional != null) && (traditional.length() != 0))
    {
      SQLiteDatabase db = openDatabase(true);
      if (db != null)
      {
        try
        {
          for (int i = 0; i < traditional.length(); ++i)
          {
            char ch = traditional.charAt(i);
            // A single quote would end the SQL literal below, so it is passed through without a
            // query.
            if (ch == '\'')
            {
              LabeledText quote = new LabeledText();
              quote.setLabel("'");
              res.add(quote);
              continue;
            }
            Cursor cursor;
            try
            {
              cursor = db.query("tctosc", null, "tc = '" + ch + "'", null, null, null, null);
            }
            catch (Exception e)
            {
              // A failed query closes the database and returns the entries gathered so far.
              closeDatabase(db);
              return res;
            }
            if ((cursor != null) && (cursor.moveToFirst()))
            {
              int k = cursor.getColumnIndex("sc");
              do
              {
                LabeledText simplified = new LabeledText();
                simplified.setLabel(cursor.getString(k));
                res.add(simplified);
              }
              while (cursor.moveToNext());
            }
            else
            {
              LabeledText unchanged = new LabeledText();
              unchanged.setLabel(String.valueOf(ch));
              res.add(unchanged);
            }
            if (cursor != null)
            {
              cursor.deactivate();
              cursor.close();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        closeDatabase(db);
      }
    }
    return res;
  }

  // 更新相關詞彙的分數
  public final void updateRelatedScore(SQLiteDatabase db, String pword, String cword)
  {
    // The new score is the highest score for pword plus one, e.g. 4 becomes 5; it stays 0 when db
    // is null or the lookup throws.
    int i = 0;
    if (db != null)
    {
      try
      {
        Cursor cursor = db.rawQuery("SELECT max(score) as score FROM " + this.relatedTable + " WHERE pword = ?", new String[] { pword });
        if (cursor.getCount() > 0)
        {
          cursor.moveToFirst();
          i = cursor.getInt(cursor.getColumnIndex("score")) + 1;
          cursor.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // The table name comes from relatedTable, set by the last lookupRelated call.
    String str = "update " + this.relatedTable + " set score=" + i + " where pword =? and cword =?";
    try
    {
      db.execSQL(str, new Object[] { pword, cword });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void setLearning(boolean mode)
  {
    this.learning = mode;
  }

  // 依詞彙長度查詢相關詞彙
  public final List lookupRelated(String word)
  {
	// Chooses the table by word length and remembers it in relatedTable for updateRelatedScore.
	// Quotes are removed, not doubled.
	List res = new LinkedList();
	String wd = word;
    if (wd != null)
    {
      try
      {
        if (!wd.trim().equals(""))
        {
          SQLiteDatabase db = openDatabase(true);
          if (wd != null && wd.length() > 0)
            wd = wd.replaceAll("'", "");
          String str;
          Cursor cursor;
          try
          {
            // Words of length 4, 3 and 2 use related4, related3 and related2; every other length
            // uses related.
            if (wd.length() == 4)
              str = "related4";
            else if (wd.length() == 3)
              str = "related3";
            else if (wd.length() == 2)
            {
              this.relatedTable = "related2";
              str = "related2";
            }
            else
            {
              this.relatedTable = "related";
              str = "related";
            }
            this.relatedTable = str;
            cursor = db.query(str, null, "pword = '" + wd + "'", null, null, null, "score DESC", null);
          }
          catch (Exception e)
          {
            // A failed query closes the connection directly and returns an empty list.
            db.close();
            return res;
          }
          // Results are the cword values in descending score order.
          if (cursor.moveToFirst())
          {
            int j = cursor.getColumnIndex("cword");
            do
            {
              LabeledText relatedText = new LabeledText();
              relatedText.setLabel(cursor.getString(j));
              res.add(relatedText);
            }
            while (cursor.moveToNext());
          }
          if (cursor != null)
          {
            cursor.deactivate();
            cursor.close();
          }
          closeDatabase(db);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return res;
  }

  // 關閉非共用的資料庫
  public static void closeDatabase(SQLiteDatabase db)
  {
    // Closes any connection except sharedDb, which stays open for reuse; null is ignored.
    if ((db != null) && ((sharedDb == null) || (db != sharedDb)))
      db.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {}

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
