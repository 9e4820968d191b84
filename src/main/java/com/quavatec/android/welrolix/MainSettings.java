/*
 * Exposes the shared settings screen under this package without changing it.
 */
package com.quavatec.android.welrolix;

public class MainSettings extends com.welrolix.ui.settings.MainSettings {
}
