/*
 * Builds the quick settings panel: a tab host holding a list of function toggles, a wrapping theme
 * gallery and an extension grid. Each tab is filled from a list of maps built out of fixed int
 * tables. The adapters and listeners keep a reference to this object and read its context,
 * preferences, inflater, item lists and selected theme index through package fields. All wiring
 * happens in the constructor.
 */
package com.welrolix.keyboards;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.AnySoftKeyboard;
import com.welrolix.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuickSettings
{
	Context	context;
	Resources resources;
	SharedPreferences preferences;
	LayoutInflater    inflater;
	private View quickSettingsView;
	private View functionTab, themeTab, extensionTab;
	private Gallery themeGallery;
	/**
	 * Each list holds one map per table row, keyed by the matching key array, with resource ids
	 * boxed as Integer.
	 */
	List    functionItems, themeItems, extensionItems;
	TextView  themeTitle;
	/**
	 * rawPosition is the gallery's unbounded position and selectedIndex is that position wrapped
	 * into themeItems; ThemeSelectedListener writes both. selectedIndex starts at 0, which keeps
	 * isThemeDifferent in range before any selection is made.
	 */
	int	rawPosition, selectedIndex;
	/**
	 * The listener is kept in a field because SharedPreferences holds its change listeners only
	 * weakly; without this reference the checkbox sync listener could be garbage-collected and
	 * stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	private int     keyboardHeight;
	private TabHost tabHost;
	AppSettings     appInstance;
	AnySoftKeyboard keyboard;
	private			String[] settingsKeys;
	private			int[][] settingsData;
	private			String[] themeKeys;
	private			int[][] themeData;
	private			int[][] availableThemeData;
	private			String[] extensionKeys;
	private			int[][] extensionData;
	/**
	 * Preference name of the current theme; ThemeChangeDialogListener writes the same literal.
	 */
	private final   String	themeKeyName = "settings_key_keyboard_theme_key";
	private final   String	playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.purewater.full";
	final           String[]	feedbackAddresses = {"helpdesk@example.com"};
	private final   String	instructionUrl = "file:///android_asset/instruction.html";

	public QuickSettings(Context context, int kbHeight){
		// Each table's columns line up with its key array: column 0 is the id, and the remaining
		// columns are string or drawable resource ids.
		settingsKeys = new String[] { "id", "title", "summary", "key" };
		settingsData = new int[][] {
				{ 0, R.string.prediction_title, R.string.prediction_summary, R.string.prediction_key },
				{ 1, R.string.trace_title, R.string.trace_summary, R.string.trace_input_key },
				{ 2, R.string.space_title, R.string.space_summary, R.string.auto_space_key },
				{ 3, R.string.resize_title, R.string.resize_summary, R.string.resize_key },
				{ 4, R.string.all_setting_title, R.string.all_setting_summary, R.string.all_settings_key }
		};
		themeKeys = new String[] { "id", "image", "title", "themeId" };
		themeData = new int[][] {
				{ 0, R.drawable.white2,	R.string.white,	    R.string.settings_default_keyboard_theme_key },
				{ 1, R.drawable.black2,	R.string.black,	    R.string.settings_select_keyboard_theme_key },
				{ 2, R.drawable.wood2,	R.string.wood,	    R.string.settings_select_keyboard_theme_key_2 },
				{ 3, R.drawable.purple2,R.string.purple,    R.string.settings_select_keyboard_theme_key_6 },
				{ 4, R.drawable.lether2,R.string.lether,    R.string.settings_select_keyboard_theme_key_3 },
				{ 5, R.drawable.beige2,	R.string.beige,	    R.string.settings_select_keyboard_theme_key_4 },
				{ 6, R.drawable.blackberry2,R.string.blackberry,R.string.settings_select_keyboard_theme_key_blackberry },
		};
		availableThemeData = new int[][] {
				{ 0, R.drawable.white2,	R.string.white,	    R.string.settings_default_keyboard_theme_key },
				{ 2, R.drawable.wood2,	R.string.wood,	    R.string.settings_select_keyboard_theme_key_2 },
				{ 3, R.drawable.purple2,R.string.purple,    R.string.settings_select_keyboard_theme_key_6 },
				{ 6, R.drawable.blackberry2,R.string.blackberry,R.string.settings_select_keyboard_theme_key_blackberry },
		};
		extensionKeys = new String[] { "id", "image", "title" };
		extensionData = new int[][] {
				{ 0, R.drawable.water_pool,	R.string.water_pool },
				{ 1, R.drawable.user_feedback,  R.string.user_feedback }
		};

		this.context = context;
		resources = this.context.getResources();
		keyboard = (AnySoftKeyboard) context;
		appInstance = AnyApplication.getSettings();
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		// Height in pixels applied to each tab; a zero or negative value falls back to 250, so 0
		// gives 250 and 300 stays 300.
		keyboardHeight = kbHeight > 0 ? kbHeight : 250;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		quickSettingsView = inflater.inflate(R.layout.quick_settings, null);
		tabHost = quickSettingsView.findViewById(R.id.tabhost);
		// setup() must run before any addTab call when the host is not inside a TabActivity.
		tabHost.setup();

		functionItems = buildItemList(settingsKeys, settingsData);
		themeItems = buildItemList(themeKeys, themeData);
		extensionItems = buildItemList(extensionKeys, extensionData);

		// Inflating with a root attaches the layout to the tab content container and returns that
		// container, so the lookups below search that container. setViewHeight requires the
		// container's layout params to be LinearLayout.LayoutParams.
		functionTab = inflater.inflate(R.layout.qs_function_tab, tabHost.getTabContentView());
		setViewHeight(functionTab, keyboardHeight);
		ListView functionListView = functionTab.findViewById(R.id.qs_function_listview);
		functionListView.setAdapter(new FunctionAdapter(this));

		preferenceListener = new CheckBoxSyncListener(this, functionListView);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

		themeTab = inflater.inflate(R.layout.qs_theme_tab, tabHost.getTabContentView());
		setViewHeight(themeTab, keyboardHeight);

		themeTitle = themeTab.findViewById(R.id.theme_title);
		themeGallery = themeTab.findViewById(R.id.qs_theme_gallery);
		themeGallery.setAdapter(new ThemeGalleryAdapter(this, this.context));
		themeGallery.setOnItemSelectedListener(new ThemeSelectedListener(this));
		// Selecting a gallery item updates the title and selectedIndex; a click acts only on the
		// selected item.
		themeGallery.setOnItemClickListener(new ThemeClickListener(this));

		extensionTab = inflater.inflate(R.layout.qs_extension_tab, tabHost.getTabContentView());
		setViewHeight(extensionTab, keyboardHeight);
		GridView extensionGrid = extensionTab.findViewById(R.id.qs_extension_gridview);
		extensionGrid.setAdapter(new ExtensionAdapter(this));

		int titleResId[] = { R.string.function_settings, R.string.theme, R.string.extension };
		int iconResId[] = { R.drawable.e116, R.drawable.e006, R.drawable.e231 };
		int layoutResId[] = { R.layout.qs_tabspec_first_indicator, R.layout.qs_tabspec_indicator	};

		// Only the first tab's indicator has a back image; tapping it rebuilds the input view.
		View indicator = createTabIndicator(layoutResId[0], titleResId[0], iconResId[0]);
		((ImageView) indicator.findViewById(R.id.tab_indicator_back)).setOnClickListener(new BackClickListener(this));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(indicator).setContent(R.id.qs_function_listview));
		indicator = createTabIndicator(layoutResId[1], titleResId[1], iconResId[1]);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(indicator).setContent(R.id.qs_theme));
		indicator = createTabIndicator(layoutResId[1], titleResId[2], iconResId[2]);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(indicator).setContent(R.id.qs_extension_gridview));
	}

	private View createTabIndicator(int layoutId, int titleId, int iconId){
		View view = inflater.inflate(layoutId, null);
		((ImageView) view.findViewById(R.id.tab_indicator_image)).setImageResource(iconId);
		((TextView) view.findViewById(R.id.tab_indicator_label)).setText(titleId);
		return view;
	}

	/**
	 * Turns each data row into a map from keys[j] to row[j], boxing each int. For example,
	 * settingsData's row {3, resize_title, ...} becomes a map with id 3 plus title, summary and
	 * key entries. A row shorter than keys throws ArrayIndexOutOfBoundsException, and extra
	 * columns are ignored.
	 */
	private static List buildItemList(String[] keys, int[][] data){
		List items = new ArrayList();
		for(int i = 0; i < data.length; i++){
			Map  map = new HashMap();
			for(int j = 0; j < keys.length; j++)
				map.put(keys[j], data[i][j]);
			items.add(map);
		}
		return items;
	}

	/**
	 * The cast is unchecked, so the view's current params must be LinearLayout params;
	 * setLayoutParams is called again so the new height is applied.
	 */
	private static void setViewHeight(View v, int height){
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) v.getLayoutParams();
		para.height = height;
		v.setLayoutParams(para);
	}

	final void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Passes the keyboard's current editor info to resetInputView on the shared keyboard instance.
	 * The back image, the feedback action, the resize action and an applied theme change all call
	 * this method.
	 */
	final void refreshInputView(){
		EditorInfo info = keyboard.getCurrentInputEditorInfo();
		AnySoftKeyboard.getInstance().resetInputView(info);
	}

	/**
	 * Returns true when the theme stored under themeKeyName differs from the themeId of the
	 * selected gallery entry. When nothing is stored, the default theme key is assumed, so
	 * selecting entry 0 (white) returns false.
	 */
	final boolean isThemeDifferent(){
		boolean flag = false;;
		String currTheme = preferences.getString(themeKeyName, resources.getString(R.string.settings_default_keyboard_theme_key));
		String selctedTheme = resources.getString((Integer) ((Map) themeItems.get(selectedIndex)).get("themeId"));
		if(!selctedTheme.equals(currTheme))
			flag = true;
		return flag;
	}

	/**
	 * Returns the panel inflated in the constructor, with all three tabs already added.
	 */
	public final View getRootView(){
		return quickSettingsView;
	}
}
