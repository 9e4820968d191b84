/*
 * Lets the user set the handwriting pen size with a seek bar. The setting is saved as "pensize" in
 * the default shared preferences. onResume loads the stored progress and shows it as 5 plus that
 * value. Letting go of the thumb copies the bar into penSize, and onPause commits penSize.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

public class hwPenSize extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueText;
	private SharedPreferences settings;
	/**
	 * Holds the raw bar progress from 0 to 10, not the displayed size. The displayed size is this
	 * value plus 5.
	 */
	private int penSize;
	/**
	 * One editor is created in onCreate and reused for every commit in onPause.
	 */
	private SharedPreferences.Editor editor;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekbar);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setMax(10); // Values from 5 to 15 in steps of 1
        seekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView) findViewById(R.id.seekbarvalue);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		editor.putInt("pensize", penSize);
		// commit() writes synchronously each time the screen pauses, including when the value
		// hasn't changed.
		editor.commit();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		seekBar.setProgress(progress);
		// The label adds 5 to the progress. For example, progress 3 shows 8, and the full range 0
		// to 10 shows 5 to 15.
		valueText.setText(getResources().getString(R.string.current_value) + (5+progress));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With nothing stored, progress 4 is used, and the label reads 9.
		penSize = settings.getInt("pensize", 4);
        seekBar.setProgress(penSize);
        valueText.setText(getResources().getString(R.string.current_value) + (5+penSize));
	}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// penSize changes only here, when a touch drag ends, so onPause saves the position where
		// the thumb was let go.
		penSize = seekBar.getProgress();
	}
}
