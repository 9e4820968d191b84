/*
 * Callback interface for receiving a piece of text as a String.
 */
package com.welrolix;

public interface TextListener {
	
	public abstract void onText(final String text);

}
