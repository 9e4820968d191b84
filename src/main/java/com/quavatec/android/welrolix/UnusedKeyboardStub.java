/*
 * Declares an empty final class with no fields or methods.
 */
package com.quavatec.android.welrolix;

public final class UnusedKeyboardStub {}
