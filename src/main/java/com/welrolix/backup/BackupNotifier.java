/*
 * Declares the single call through which other code asks for a backup.
 */
package com.welrolix.backup;

public interface BackupNotifier {
    void requestBackup();
}
