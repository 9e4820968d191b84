/*
 * Lets the user set the handwriting reaction time with a seek bar. The value is kept as
 * "reactiontime" in the default shared preferences. onResume loads the stored progress and
 * displays it as 1 plus that number. Releasing the thumb copies the bar into reactionTime, and
 * onPause commits it, so only values ending a touch drag are saved.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

public class hwReactionTime extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueText;
	private SharedPreferences settings;
	/**
	 * Stores seek bar progress from 0 to 9. The value shown to the user is one more than this.
	 */
	private int reactionTime;
	/**
	 * The editor is obtained once in onCreate and reused for each save in onPause.
	 */
	private SharedPreferences.Editor editor;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reactiontime);
        seekBar = (SeekBar) findViewById(R.id.reactionseekbar);
        seekBar.setMax(9); // Values from 1 to 10 in steps of 1
        seekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView) findViewById(R.id.reactiontext);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		editor.putInt("reactiontime", reactionTime);
		// commit() writes synchronously, so the stored value is on disk before the pause finishes.
		editor.commit();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		seekBar.setProgress(progress);
		// The display adds 1 to the progress. For example, progress 0 shows 1 and progress 9 shows
		// 10.
		valueText.setText(getResources().getString(R.string.current_value) + (1+progress));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fallback of 3 applies when nothing is saved yet, and the screen then shows 4.
		reactionTime = settings.getInt("reactiontime", 3);
        seekBar.setProgress(reactionTime);
        valueText.setText(getResources().getString(R.string.current_value) + (1+reactionTime));
	}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// This is the only place reactionTime changes after onResume, so progress changes that
		// don't end a touch aren't saved.
		reactionTime = seekBar.getProgress();
	}
}
