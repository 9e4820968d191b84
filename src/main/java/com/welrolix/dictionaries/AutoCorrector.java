/*
 * Declares how a word prefix is looked up for its correction, if any.
 */
package com.welrolix.dictionaries;

public interface AutoCorrector {
	/** Returns the correction of the first length chars of word, or null. */
	String getCorrection(String word, int length);
}
