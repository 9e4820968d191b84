/*
 * Opens the market app's search results for a query from any context; the query is appended to the
 * URI as given, without encoding.
 */
package com.welrolix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MainForm
{
    /**
     * Opens the market's search for the query, in a new task.
     */
    public static void launchMarketSearch(Context context, String query)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query));
        // NEW_TASK lets a context that is not an Activity, such as a service, start the market
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
