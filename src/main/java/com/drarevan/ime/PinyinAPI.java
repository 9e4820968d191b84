/*
 * Wraps a native Pinyin and T9 decoder library in static Java calls and opens its dictionaries.
 * The static block loads the library and logs, rather than throws, if it is absent. Constructing
 * an instance resolves the user dictionary, system frequency and contacts dictionary paths under
 * the app's private files directory, then opens the decoder from the raw system dictionary
 * resource. The outcome lands in the static initialized flag, which closeDecoder clears and
 * several wrappers test before reaching native code. Paths cross to native code as byte arrays
 * holding each char's low byte plus a terminating zero.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.quavatec.android.welrolix.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PinyinAPI {

    static {
        try {
            // The link error is only logged, so the class still loads, but any native method
            // called later throws UnsatisfiedLinkError because nothing is bound to it.
            System.loadLibrary("drarevanPYIME");
        }
        catch (UnsatisfiedLinkError e) {
            Log.e("PinyinDecoderService", "WARNING: Could not load jni_pinyinime natives");
        }
    }

    /**
     * Receives a region of a file descriptor, given as start offset and length, plus
     * zero-terminated paths for the user dictionary and the system frequency file.
     */
    static native boolean nativeImOpenDecoderFd(FileDescriptor fd, long startOffset,
            long length, byte[] userDictTmp, byte[] sysFreqTmp);

    static native boolean nativeImOpenDecoder(byte[] fileName, byte[] userDictName);

    static native int nativeOpenExtDict(byte[] fileName);

    static native int nativeRemoveExtDict(byte[] fileName);

    static native int nativeSearchT9(byte[] keys, int num);

    static native String nativeGetComposingT9();

    static native int nativeRemoveLastT9();

    static native String nativeGetNumStrT9();

    static native int nativeChooseCandT9(int candId);

    static native String nativeGetSpellingStrT9(int splStrStart);

    static native int nativeGetFixedLenT9();

    static native String nativeGetChoicet9(int splStrStart);

    static native int nativeChooseSpellingT9(int splStrStart);

    static native String nativeGetSplidsT9();

    static native int nativeImSearch(byte[] pys, int pysLen);

    static native int nativeImDelSearch(int pos, boolean isPosInSpl, boolean clearFixedThis);

    static native void nativeImResetSearch();

    static native int nativeImGetPredictsNum(String fixedStr);

    static native String nativeImGetPredictItem(int pos);

    static native void updatePsbForPredictItem(int predictNo);

    static native int nativeImAddLetter(byte ch);

    static native String nativeImGetPyStr(boolean refresh);

    static native int nativeImGetPyStrLen(boolean segmentedStr);

    static native int[] nativeImGetSplStart();

    static native int nativeImChoose(int candId);

    static native int nativeImCancelLastChoice();

    static native int nativeImGetFixedLen();

    static native boolean nativeImCancelInput();

    static native boolean nativeImFlushCache();

    static native void nativeImSetMaxLens(int maxSpsLen, int maxHzsLen);

    static native String nativeImGetChoice(int choiceId);

    static native boolean nativeImCloseDecoder();

    static native boolean nativeSyncBegin(byte[] userDictInTmp);

    static native String nativeSyncUserDict(byte[] userDictOutTmp, String userDictPath);

    static native boolean nativeSyncFinish();

    static native boolean nativeSyncClearLastGot();

    static native int nativeSyncGetTotalCount();

    static native int nativeSyncGetLastCount();

    static native int nativeSyncGetCapacity();

    static native int nativeSyncPutLemmas(String lemmaStr);

    static native String nativeSyncGetLemmas();

    static native boolean nativeOpenContactslist(byte[] fileName);

    static native int nativeAppendContactslist(byte[] contacts_list, String tel);

    static native void nativeCloseContactslist();

    /**
     * Gates only the debug logging in this class; it starts false and no method here sets it.
     */
    private boolean debugEnabled = false;
    /**
     * Static, so it reflects the most recent open or close across all instances. While it is
     * false, the gated wrappers return 0 or null, or skip the native call.
     */
    private static boolean initialized = false;
    private String userDictPath;
    private String sysFreqPath;
    private String contactsDictPath;

    public PinyinAPI(Context context) {
        // Each path points into the app's private files directory, and the files need not exist
        // yet.
        userDictPath = context.getFileStreamPath("usr_dict.dat").getPath();
        sysFreqPath = context.getFileStreamPath("sys_freq.dat").getPath();
        contactsDictPath = context.getFileStreamPath("mContracts_dict.dat").getPath();
        try {
            // openFileOutput creates the private files directory if needed, so the empty file
            // written here ensures the directory exists before native code gets paths inside it. A
            // failure is only printed.
            FileOutputStream outputStream = context.openFileOutput("dummy", 0);
            outputStream.close();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // Runs last so that the three path fields are already set when initDecoder reads them.
        initDecoder(context);
    }

    /**
     * removeLastT9 and chooseCandidateT9 skip the initialized check and call native code directly.
     */
    public static int removeLastT9() {
        return nativeRemoveLastT9();
    }

    public static int chooseCandidateT9(int chooseId) {
        return nativeChooseCandT9(chooseId);
    }

    /**
     * Passes is_pos_in_spl as the native clearFixedThis argument, with false for isPosInSpl.
     * Returns 0 without a native call while the decoder is not open.
     */
    public static int deleteSearch(int pos, boolean is_pos_in_spl) {
        int result = 0;
        if (initialized) {
            result = nativeImDelSearch(pos, false, is_pos_in_spl);
        }
        return result;
    }

    public static int imSearch(byte[] pyChars, int size) {
        int result = 0;
        result = nativeImSearch(pyChars, size);
        return result;
    }

    /**
     * The fixed 100-byte buffer must hold every char's low byte plus the terminator, so str must
     * be at most 99 chars long. The phone number goes across as a String.
     */
    public static void appendContacts(String str, String number) {
        byte[] tmp = new byte[100];
        int i = 0;
        for (i = 0; i < str.length(); i++) {
            tmp[i] = (byte)str.charAt(i);
        }
        tmp[i] = 0;
        nativeAppendContactslist(tmp, number);
    }

    private static final int BUFFER_SIZE = 5120;

    /**
     * Copies in 5120-byte chunks until read returns -1, then flushes. copied becomes true only
     * after both the loop and the flush finish.
     */
    private static boolean copyStream(AssetManager.AssetInputStream istream, FileOutputStream ostream) {
        byte[] buffer;
        buffer = new byte[BUFFER_SIZE];
        int j;
        boolean copied = false;
        try {
            while ((j = istream.read(buffer)) != -1)
                ostream.write(buffer, 0, j);
            ostream.flush();
            copied = true;
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            // Close errors are swallowed, so one failed close neither skips the other nor changes
            // the result.
            try { istream.close(); } catch (IOException e) { }
            try { ostream.close(); } catch (IOException e) { }
        }
        // False after a read or write error; both streams are closed either way.
        return copied;
    }

    /**
     * @desc 获取联想词条数量
     */
    public static int getPredictsNum(String key) {
        // Unlike most Pinyin wrappers, this call and getPredictItem do not check initialized.
        int predictsSize = 0;
        predictsSize = nativeImGetPredictsNum(key);
        return predictsSize;
    }

    /**
     * @desc 匹配g9词库并返回匹配结果
     */
    public static int searchT9(byte[] key, final int size) {
        int chooiceId = 0;
        chooiceId = nativeSearchT9(key, size);
        return chooiceId;
    }

    /**
     * @desc 获取匹配T9组字
     */
    public static String getComposingString() {
        // Lower-cases the native composing string; a null result passes through unchanged.
        String composStr = nativeGetComposingT9();
        if (composStr != null)
            composStr = composStr.toLowerCase();
        return composStr;
    }

    /**
     * @desc 获取拼音输入法候选词条
     */
    public static String getChoice(int choiceId) {
        // Returns null while the decoder is not open, without calling native code.
        String Choice = null;
        if (!initialized) {
            return Choice;
        }
        Choice = nativeImGetChoice(choiceId);
        return Choice;
    }

    /**
     * @desc 获取T9输入法候选词条
     */
    public static String getChoiceT9(int pos) {
        String choice = null;
        if (!initialized) {
            return choice;
        }
        choice = nativeGetChoicet9(pos);
        return choice;
    }

    private void initDecoder(Context context) {
        // Each buffer has one extra byte for the zero written after the copy loop. Chars above
        // 0xFF keep only their low byte.
        byte[] ptmp1 = new byte[userDictPath.length() + 1];
        byte[] ptmp2 = new byte[sysFreqPath.length() + 1];
        // The raw dictionary is handed over as a descriptor with its start offset and length, and
        // the descriptor is closed after the native open returns, whatever the result.
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.dict_pinyin);
        if (debugEnabled) {
            Log.d("SYS_DICT", context.getResources().getResourceName(R.raw.dict_pinyin));
            Log.d("SYS_DICT", context.getResources().getResourceEntryName(R.raw.dict_pinyin));
            Log.d("SYS_DICT", context.getResources().getResourceTypeName(R.raw.dict_pinyin));
            Log.d("mUsr_dict_file", userDictPath);
        }
        int i = 0;
        for (i = 0; i < userDictPath.length(); i++) {
            ptmp1[i] = (byte)userDictPath.charAt(i);
        }
        ptmp1[i] = 0;
        if (debugEnabled) {
            Log.d("mSys_freq_file", sysFreqPath);
        }
        for (i = 0; i < sysFreqPath.length(); i++) {
            ptmp2[i] = (byte)sysFreqPath.charAt(i);
        }
        ptmp2[i] = 0;
        // Overwrites the static flag, so a failed open here also disables the gated wrappers for
        // every instance.
        initialized = nativeImOpenDecoderFd(afd.getFileDescriptor(), afd.getStartOffset(),
                afd.getLength(), ptmp1, ptmp2);
        if (debugEnabled) {
            Log.d("PINYINAPI", "inited : " + initialized);
        }
        try {
            afd.close();
        } catch (IOException e) {
        }

    }

    /**
     * @desc 删除指定路径输入法扩展词库
     */
    public static void removeExtDict(String ExtDictName, Context context) {
        // The name is resolved to a full path in the private files directory and then
        // zero-terminated like the other paths.
        String filePath = context.getFileStreamPath(ExtDictName).getPath();
        byte[] tmp = new byte[filePath.length() + 1];
        int i = 0;
        for (i = 0; i < filePath.length(); i++) {
            tmp[i] = (byte)filePath.charAt(i);
        }
        tmp[i] = 0;
        nativeRemoveExtDict(tmp);
    }

    /**
     * @desc 关闭拼音输入法
     */
    public static void closeDecoder() {
        // The flag is cleared whatever the native close returns, so the gated wrappers stop
        // reaching native code.
        nativeImCloseDecoder();
        initialized = false;
    }

    /**
     * @desc 选择候选词条
     */
    public static int chooseImCandidate(int candId) {
        int result = 0;
        if (!initialized) {
            return result;
        }
        result = nativeImChoose(candId);
        return result;
    }

    /**
     * @desc 重置拼音匹配数据
     */
    public static void resetSearch() {
        if (initialized) {
            nativeImResetSearch();
        }
    }

    /**
     * @desc 拼音输入法匹配结果
     */
    public static String getPyStr() {
        String segmentedStr = null;
        if (!initialized) {
            return segmentedStr;
        }
        segmentedStr = nativeImGetPyStr(false);
        return segmentedStr;
    }

    /**
     * @desc 获取所选拼音输入法词条
     */
    public static String getPredictItem(int pos) {
        String str = null;
        str = nativeImGetPredictItem(pos);
        return str;
    }

    /**
     * @desc 获取拼音输入法词条长度
     */
    public static int getPyStrLen() {
        int pyStrLen = 0;
        if (!initialized) {
            return pyStrLen;
        }
        pyStrLen = nativeImGetPyStrLen(true);
        return pyStrLen;
    }

    /**
     * @desc 用于拼音输入法选择码
     */
    public static int chooseSpellingT9(int splStrStart) {
        int choiceId = 0;
        choiceId = nativeChooseSpellingT9(splStrStart);
        return choiceId;
    }

    /**
     * @desc 用于拼音输入法选择码
     */
    public static String getSpellingStrT9(int splStrStart) {
        String Spelling = null;
        Spelling = nativeGetSpellingStrT9(splStrStart);
        return Spelling;
    }

    /**
     * @desc 获取拼音切分的起始位置
     */
    public static int[] getSplStart() {
        // Returns the native array as is, without testing initialized.
        int[] ttt = nativeImGetSplStart();
        return ttt;
    }

    /**
     * @desc 返回已固定的长度
     */
    public static int getFixedLen() {
        int id = 0;
        if (!initialized) {
            return id;
        }
        id = nativeImGetFixedLen();
        return id;
    }

    /**
     * @desc 刷新系统候选词词库缓存
     */
    public static void flushCache() {
        if (initialized) {
            nativeImFlushCache();
        }
    }

    public static String getSplidsT9() {
        String choicet9 = nativeGetSplidsT9();
        return choicet9;
    }

    /**
     * @desc 加载扩展词库函数
     */
    public final int openExtDict(String fileName) {
        if (debugEnabled) {
            Log.d("EXT_DICT", "the full path to be open :" + fileName);
        }
        // Expects a full path.
        byte[] byteFileName = new byte[fileName.length() + 1];
        int i = 0;
        for (i = 0; i < fileName.length(); i++) {
            byteFileName[i] = (byte)fileName.charAt(i);
        }
        byteFileName[i] = 0;
        // The native int result is returned unchanged to the caller.
        int count = nativeOpenExtDict(byteFileName);
        return count;
    }

    /**
     * @desc 加载扩展词库函数
     */
    public final int loadExtDict(String inputFile, Context context) {
        // The asset is copied only when no file of that name exists yet in the private files
        // directory, so later loads reuse the local copy. The full local path then goes to
        // openExtDict in every case.
        String outputFile = context.getFileStreamPath(inputFile).getPath();
        if (!(context.getFileStreamPath(inputFile).exists())) {
            File ttfFile = new File(outputFile);
            try {
                if (debugEnabled) {
                    Log.d("EXT_DICT", "file name :" + inputFile);
                }
                // The asset carries the dictionary name plus a .mp3 suffix. It is opened before the
                // file is made, and a failed copy removes the file, so the next load copies again.
                AssetManager.AssetInputStream is = (AssetManager.AssetInputStream) context.getResources().getAssets().open(inputFile + ".mp3");
                FileOutputStream fos = new FileOutputStream(ttfFile);
                if (!copyStream(is, fos))
                    ttfFile.delete();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // A missing file opens no words.
        return openExtDict(outputFile);
    }

    /**
     * @desc 加载通讯录词库
     */
    public final boolean loadContactsList(Context context) {
        // Path is built the same way as contactsDictPath, so the same contacts file is first
        // removed from the extension dictionaries and then opened as the native contacts list. The
        // return value is that open's result.
        boolean inited = false;
        String Path = context.getFileStreamPath("mContracts_dict.dat").getPath();
        byte[] ptmp1 = new byte[Path.length() + 1];
        int i = 0;
        for (i = 0; i < Path.length(); i++) {
            ptmp1[i] = (byte)Path.charAt(i);
        }
        ptmp1[i] = 0;
        nativeRemoveExtDict(ptmp1);
        byte[] ptmp2 = new byte[contactsDictPath.length() + 1];
        if (debugEnabled) {
            Log.d("mContracts_dict_file", contactsDictPath);
        }
        for (i = 0; i < contactsDictPath.length(); i++) {
            ptmp2[i] = (byte)contactsDictPath.charAt(i);
        }
        ptmp2[i] = 0;
        inited = nativeOpenContactslist(ptmp2);
        return inited;
    }

    /**
     * @desc 关闭通讯录词库
     */
    public final void closeContactsList() {
        // This reverses loadContactsList: the native contacts list is closed and the same file is
        // reopened as an extension dictionary, and the count returned by the open is dropped.
        nativeCloseContactslist();
        openExtDict(contactsDictPath);
    }

    /**
     * @desc 获取通讯录词库路径
     */
    public final String getContactsPath() {
        return contactsDictPath;
    }
}
