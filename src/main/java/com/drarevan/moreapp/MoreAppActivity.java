/*
 * Shows a fixed list of eight promoted apps and opens the store details page of the tapped one.
 * The constructor fills a flat table of string resource ids with three entries per app, in the
 * order title, description, package. onCreate reads the titles and descriptions from that table
 * into MoreAppItem objects and hands them to MoreAppAdapter. onItemClick reads the package entry
 * for the same index and starts a view intent for it.
 */
package com.drarevan.moreapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.p;
import com.quavatec.android.welrolix.R;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds the MoreAppItem objects built in onCreate; the adapter shares this list, so a list
	 * position equals an app index in the table.
	 */
	private List items = new ArrayList();
	private ListView listView;
	/**
	 * App i's title, description and package ids sit at 3i, 3i+1 and 3i+2, for example app 2 at 6,
	 * 7 and 8; the 24 entries cover exactly eight apps.
	 */
	private int[] itemStringIds;

	public MoreAppActivity() {
		int[] arrayOfInt = new int[24];
		arrayOfInt[0] = R.string.more_app_01_title;
		arrayOfInt[1] = R.string.more_app_01_desc;
		arrayOfInt[2] = R.string.more_app_01_pkg;
		arrayOfInt[3] = R.string.more_app_02_title;
		arrayOfInt[4] = R.string.more_app_02_desc;
		arrayOfInt[5] = R.string.more_app_02_pkg;
		arrayOfInt[6] = R.string.more_app_03_title;
		arrayOfInt[7] = R.string.more_app_03_desc;
		arrayOfInt[8] = R.string.more_app_03_pkg;
		arrayOfInt[9] = R.string.more_app_04_title;
		arrayOfInt[10] = R.string.more_app_04_desc;
		arrayOfInt[11] = R.string.more_app_04_pkg;
		arrayOfInt[12] = R.string.more_app_05_title;
		arrayOfInt[13] = R.string.more_app_05_desc;
		arrayOfInt[14] = R.string.more_app_05_pkg;
		arrayOfInt[15] = R.string.more_app_06_title;
		arrayOfInt[16] = R.string.more_app_06_desc;
		arrayOfInt[17] = R.string.more_app_06_pkg;
		arrayOfInt[18] = R.string.more_app_07_title;
		arrayOfInt[19] = R.string.more_app_07_desc;
		arrayOfInt[20] = R.string.more_app_07_pkg;
		arrayOfInt[21] = R.string.more_app_08_title;
		arrayOfInt[22] = R.string.more_app_08_desc;
		arrayOfInt[23] = R.string.more_app_08_pkg;
		itemStringIds = arrayOfInt;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_list);
		listView = (ListView) findViewById(R.id.moreAppList);
		listView.setOnItemClickListener(this);
		// The count of 8 must match the table, since 8 apps times 3 ids gives the 24 entries the
		// loop reads.
		for (int i = 0; i < 8; i++) {
			MoreAppItem localMoreAppItem = new MoreAppItem();
			// The id is the position as text, e.g. "0" for the first app.
			localMoreAppItem.setItemId(Integer.toString(i));
			localMoreAppItem.setTitle(getString(this.itemStringIds[(i * 3)]));
			localMoreAppItem
					.setDesc(getString(itemStringIds[(1 + i * 3)]));
			getString(itemStringIds[(2 + i * 3)]);
			this.items.add(localMoreAppItem);
		}
		MoreAppAdapter localMoreAppAdapter = new MoreAppAdapter(this,
				this.items);
		this.listView.setAdapter(localMoreAppAdapter);
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("https://play.google.com/store/apps/details?id=");
		// The list keeps the table's order, so position 2 reads index 8, the third app's package.
		localStringBuilder
				.append(getString(this.itemStringIds[(2 + position * 3)]));
		Uri localUri = Uri.parse(localStringBuilder.toString());
		Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no activity can handle the URI, startActivity throws; the error is logged and the
		// screen stays open.
		try {
			startActivity(localIntent);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.e("more app", "error");
		}
	}

	protected void onStart() {
		super.onStart();
		p.a((Context) this).a(this);
	}

	protected void onStop() {
		super.onStop();
		p.a((Context) this).a();
	}
}
