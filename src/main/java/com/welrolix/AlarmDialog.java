/*
 * Shows a prompt screen with two buttons; either button removes three files from the app's
 * databases directory and then closes the screen. onCreate builds the three paths once: the
 * database named by AnyApplication.databaseName, an audio file and an archive file, all in a
 * directory derived from the files directory. onClick deletes each of these files that exists and
 * then calls finish.
 */
package com.welrolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;

import java.io.File;

public class AlarmDialog extends Activity implements View.OnClickListener{
    private String databaseFile;
    private String audioFile;
	private String archiveFile;
	/**
	 * The files directory path is cut at its last slash and /databases/ is appended, e.g.
	 * /data/data/pkg/files becomes /data/data/pkg/databases/.
	 */
	private String getDatabasesDirectory() {
		StringBuilder path = new StringBuilder();
		String s1 = getApplicationContext().getFilesDir().getPath();
		path.append(s1.substring(0, s1.lastIndexOf("/"))).append("/databases/");
		return path.toString();
	}
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.install_button:
			// Each file is checked for existence before it is deleted, so a missing file is
			// skipped; the result of delete is ignored.
			File databaseFileTmp = new File(databaseFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			databaseFileTmp = new File(archiveFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			databaseFileTmp = new File(audioFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			
			break;
        case R.id.no_button:
			databaseFileTmp = new File(databaseFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			databaseFileTmp = new File(archiveFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			databaseFileTmp = new File(audioFile);
			if(databaseFileTmp.exists())
				databaseFileTmp.delete();
			break;
		}
    	// Runs after either branch and also for any other view id, so every click closes the
    	// screen.
    	finish();
		
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paths are built before the listeners are set, so onClick always has them.
        databaseFile = getDatabasesDirectory() + AnyApplication.databaseName;
        audioFile = getDatabasesDirectory() + "drarevan.mp3";
        archiveFile = getDatabasesDirectory() + "drarevan.zip";
        setContentView(R.layout.phonetic_load_database);
        findViewById(R.id.install_button).setOnClickListener(this);
        findViewById(R.id.no_button).setOnClickListener(this);
      }
}
