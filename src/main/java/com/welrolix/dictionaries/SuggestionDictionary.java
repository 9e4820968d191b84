package com.welrolix.dictionaries;

/**
 * The words SuggestionController learns from top picks, kept in memory only.
 */
public final class SuggestionDictionary extends Dictionary {
}
