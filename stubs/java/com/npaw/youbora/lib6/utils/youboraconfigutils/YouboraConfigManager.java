// Replacement for the analytics library's config manager (lib6 can't be had here): builds Options
// from the settings the config screen stores in the default SharedPreferences.
package com.npaw.youbora.lib6.utils.youboraconfigutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.npaw.youbora.lib6.plugin.Options;

public class YouboraConfigManager {

    public static final Companion Companion = new Companion();

    private static final YouboraConfigManager INSTANCE = new YouboraConfigManager();

    public Options getOptions(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Options options = new Options();
        options.setAccountCode(preferences.getString("AccountCode", null));
        options.setContentTitle(preferences.getString("ContentTitle", null));
        options.setContentResource(preferences.getString("ContentResource", null));
        return options;
    }

    public static final class Companion {

        private Companion() {
        }

        public YouboraConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
