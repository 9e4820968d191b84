/*
 * Orders words by descending value in SuggestionEngine's static frequencies map, so a word at 80
 * sorts before one at 30.
 */
package com.welrolix.dictionaries;

import java.util.Comparator;

final class EngineWordComparator implements Comparator {
   final SuggestionEngine engine;

   EngineWordComparator(SuggestionEngine engine) {
      this.engine = engine;
   }

   @Override
   public final int compare(Object first, Object second) {
      return (Integer)SuggestionEngine.frequencies.get(second) - (Integer)SuggestionEngine.frequencies.get(first);
   }
}
