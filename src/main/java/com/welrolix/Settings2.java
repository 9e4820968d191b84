package com.welrolix;

import android.content.Context;

/**
 * The phrase-memory setting of the Chinese engines. No preference for it exists, so memory is on.
 */
public final class Settings2 {
	public Settings2(Context context) {
	}

	public boolean isMemoryEnabled() {
		return true;
	}
}
