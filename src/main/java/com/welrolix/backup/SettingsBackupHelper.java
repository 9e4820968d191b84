/*
 * Restores the default shared preferences the way the standard helper does, then deletes a fixed
 * set of split-state, zoom and fullscreen keys from the restored file. Reads of those keys then
 * fall back to whatever defaults the callers supply.
 */
package com.welrolix.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import com.quavatec.android.welrolix.R;

final class SettingsBackupHelper extends SharedPreferencesBackupHelper {

    final AnyBackupAgent agent;

    /**
     * The agent is kept so the application context can be fetched at restore time, not only at
     * construction.
     */
    SettingsBackupHelper(AnyBackupAgent agent, Context context, String... prefGroups) {
        super(context, prefGroups);
        this.agent = agent;
    }

    @Override
    public final void restoreEntity(BackupDataInputStream data) {
        // The base restore must run first; removing the keys before the data is written would have
        // no lasting effect.
        super.restoreEntity(data);
        // split state, zoom and fullscreen settings are not restored
        final Context context = agent.getApplicationContext();
        // The entity key is the preferences file name passed to the constructor, so these edits
        // hit the file that was just restored. commit writes it synchronously, before
        // restoreEntity returns.
        context.getSharedPreferences(data.getKey(), Context.MODE_MULTI_PROCESS).edit()
                .remove(context.getString(R.string.settings_key_default_split_state))
                .remove("zoom_factor_keys_in_portrait")
                .remove("zoom_factor_keys_in_landscape")
                .remove(context.getString(R.string.settings_key_portrait_fullscreen))
                .remove(context.getString(R.string.settings_key_landscape_fullscreen))
                .commit();
    }
}
