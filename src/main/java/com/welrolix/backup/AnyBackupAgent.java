package com.welrolix.backup;

import android.app.backup.BackupAgentHelper;

public class AnyBackupAgent extends BackupAgentHelper {


    @Override
    public void onCreate() {
        SettingsBackupHelper settingsHelper =
                new SettingsBackupHelper(this,
                        this.getApplicationContext(),
                        "com.quavatec.android.anysoftkeyboard_preferences");
        addHelper("prefs", settingsHelper);
    }
}
