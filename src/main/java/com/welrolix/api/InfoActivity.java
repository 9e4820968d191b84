/*
 * Declares an empty activity that adds nothing to the Activity base class.
 */
package com.welrolix.api;

import android.app.Activity;

public class InfoActivity extends Activity {
}
