package com.tordavel;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no behaviour beyond the default; it sets no content.
 */
public class tordavel extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
