/*
 * Exposes the AnySoftKeyboard input service under this package without adding behavior.
 */
package com.quavatec.android.welrolix;

import com.welrolix.AnySoftKeyboard;

public class SoftKeyboard extends AnySoftKeyboard {

}
