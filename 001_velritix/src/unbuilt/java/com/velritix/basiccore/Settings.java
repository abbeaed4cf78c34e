package com.velritix.basiccore;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings
extends PreferenceActivity {
    public static String getEditor2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("editor", "default");
    }

    public static boolean isWrapEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wrap", false);
    }

    public static boolean isMonospace(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("monospace", false);
    }

    public static float getFontSize2(Context context) {
        return Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(context).getString("fontsize", "14"));
    }

    public static String getStorageDir(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("storage", "");
        if (string.length() <= 0) {
            string = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return string;
    }

    public static boolean isRootData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rootdata", false);
    }

    public static boolean isTextToSpeech(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("texttospeech", false);
    }

    public static boolean isVibrateOnTouch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrateontouch", true);
    }

    public static boolean isAutoInitVariables(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoinitvariables", true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R2.XmlRes.settings);
        ListPreference listPreference = (ListPreference)this.findPreference("storage");
        String[] stringArray = BigDecimalMath.getStorageRoots();
        String[] stringArray2 = new String[stringArray.length];
        int i = 0;
        do {
            if (i >= stringArray.length) {
                listPreference.setEntries(stringArray2);
                listPreference.setEntryValues(stringArray);
                return;
            }
            // Entry label is the last path segment of the storage root
            stringArray2[i] = StringUtils.getField(stringArray[i], StringUtils.countFields(stringArray[i], '/') - 1, '/');
            ++i;
        } while (true);
    }
}
