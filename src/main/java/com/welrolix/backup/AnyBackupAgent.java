/*
 * When the agent is created, it registers one SettingsBackupHelper with the Android backup
 * framework under the key "prefs". That helper covers the app's default preferences file, whose
 * name is the package name plus "_preferences".
 */
package com.welrolix.backup;

import android.app.backup.BackupAgentHelper;

public class AnyBackupAgent extends BackupAgentHelper {


    @Override
    public void onCreate() {
        SettingsBackupHelper settingsHelper =
                new SettingsBackupHelper(this,
                        this.getApplicationContext(),
                        getPackageName() + "_preferences");
        addHelper("prefs", settingsHelper);
    }
}
