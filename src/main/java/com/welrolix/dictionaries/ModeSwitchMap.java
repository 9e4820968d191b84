/*
 * Builds, once at class initialization, a table that maps each DictionaryModes constant, used as a
 * 1-based index, to a fixed case number from 1 to 12.
 */
package com.welrolix.dictionaries;

final class ModeSwitchMap {
   /**
    * The table has one slot per DictionaryModes.values() entry, and slot k holds the number for
    * the constant whose value is k+1. Any slot not filled below stays 0.
    */
   static final int[] caseNumbers = new int[DictionaryModes.values().length];

   static {
      // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
      // slot at 0 and the remaining assignments still run.
      try {
         caseNumbers[DictionaryModes.HANDLED - 1] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.REVERTIBLE - 1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.PICKED - 1] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.CURSOR_TRACKING - 1] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.UNUSED_9 - 1] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.PUNCTUATION - 1] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.UNUSED_12 - 1] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.IN_WORD - 1] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.START - 1] = 9;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.PICKED_SEPARATOR - 1] = 10;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.UNUSED_10 - 1] = 11;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         caseNumbers[DictionaryModes.UNUSED_11 - 1] = 12;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
