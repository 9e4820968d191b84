/*
 * Implements BackupNotifier by passing each request to Android's BackupManager, which only marks
 * the app's data as changed; the system schedules the actual backup later.
 */
package com.welrolix.backup;

import android.app.backup.BackupManager;
import android.content.Context;

final public class BackupManagerNotifier implements BackupNotifier {
	
	private final BackupManager mBackupManager;
	
	public BackupManagerNotifier(Context context){
		mBackupManager = new BackupManager(context);
	}

	@Override
	public final void requestBackup() {
		mBackupManager.dataChanged();
	}
}
