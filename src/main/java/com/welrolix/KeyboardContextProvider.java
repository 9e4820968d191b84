package com.welrolix;

/**
 * The service that hosts the keyboard views; the views hand it to the popup keyboards they build.
 */
public interface KeyboardContextProvider {
}
