package com.welrolix.dictionaries;

final class ModeSwitchMap {
   /**
    * Indexed by a DictionaryModes value minus one, so the values are 1-based. Each slot holds a
    * case number from 1 to 12.
    */
   static final int[] a = new int[DictionaryModes.a().length];

   static {
      // A NoSuchFieldError is swallowed, so a constant that cannot be resolved leaves its slot at
      // 0.
      try {
         a[DictionaryModes.h - 1] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.g - 1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.c - 1] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.d - 1] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.i - 1] = 5;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.e - 1] = 6;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.l - 1] = 7;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.b - 1] = 8;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.a - 1] = 9;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.f - 1] = 10;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.j - 1] = 11;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         a[DictionaryModes.k - 1] = 12;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
