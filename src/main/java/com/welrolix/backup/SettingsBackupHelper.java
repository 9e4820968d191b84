package com.welrolix.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.text.TextUtils;

import com.quavatec.android.welrolix.R;

final class SettingsBackupHelper extends SharedPreferencesBackupHelper {

    final AnyBackupAgent agent;

    SettingsBackupHelper(AnyBackupAgent agent, Context context, String... prefGroups) {
        super(context, prefGroups);
        this.agent = agent;
    }

    @Override
    public final void restoreEntity(BackupDataInputStream data) {
        // split state, zoom and fullscreen settings are not restored
        final String key = data.getKey();
        if (TextUtils.isEmpty(key)
                || (
                !key.equalsIgnoreCase(agent.getApplicationContext().getString(R.string.settings_key_default_split_state))
                        && !key.equalsIgnoreCase("zoom_factor_keys_in_portrait")
                        && !key.equalsIgnoreCase("zoom_factor_keys_in_landscape")
                        && !key.equalsIgnoreCase(agent.getApplicationContext().getString(R.string.settings_key_portrait_fullscreen))
                        && !key.equalsIgnoreCase(agent.getApplicationContext().getString(R.string.settings_key_landscape_fullscreen))
        )) {
            super.restoreEntity(data);
        }
    }
}
