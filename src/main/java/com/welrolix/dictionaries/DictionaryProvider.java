/*
 * Ties one language's word source to its optional auto-corrector, both created on request.
 */
package com.welrolix.dictionaries;

/**
 * One main (language) dictionary: creates its word source and its auto-corrector.
 */
public interface DictionaryProvider {
	WordSource createDictionary();

	/** May return null. */
	AutoCorrector getAutoCorrector();

	String getLanguage();
}
