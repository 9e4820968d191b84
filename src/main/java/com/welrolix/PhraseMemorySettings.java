/*
 * Always reports phrase memory as enabled, whatever context it was built with.
 */
package com.welrolix;

import android.content.Context;

/**
 * The phrase-memory setting of the Chinese engines. No preference for it exists, so memory is on.
 */
public final class PhraseMemorySettings {
	public PhraseMemorySettings(Context context) {
	}

	public boolean isMemoryEnabled() {
		return true;
	}
}
