/*
 * Shows the app's preference screen and offers static getters that read each setting from the
 * default shared preferences with a fallback default. On creation the screen is loaded from its
 * XML resource, and then the storage list is filled with the locations FileIO reports, each
 * labelled by its last path segment.
 */
package com.velritix.basiccore;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {

	/**
	 * Values the "editor" preference can hold; OPT_EDITOR_DEFAULT is also what getEditor returns
	 * when none is stored.
	 */
	public final static String OPT_EDITOR_DEFAULT = "default"; //$NON-NLS-1$
	public final static String OPT_EDITOR_JOTA = "jota"; //$NON-NLS-1$
	public final static String OPT_EDITOR_JOTA_PLUS = "jota+"; //$NON-NLS-1$
	public final static String OPT_EDITOR_TEXT_WARRIOR = "text warrior"; //$NON-NLS-1$
			
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		populateStorageList();
	}

	@SuppressWarnings("deprecation")
	private void populateStorageList() {
		ListPreference storage = (ListPreference) findPreference("storage");
		String[] uris = FileIO.getAllStorageLocations();
		String[] labels = new String[uris.length];
		for (int i=0; i<uris.length; i++) {
			// Index of the last '/'-separated item, e.g. "/storage/sdcard1" has 3 items ("",
			// "storage", "sdcard1"), so p is 2 and the label is "sdcard1".
			int p = ItemList.count(uris[i], '/') - 1;  
			labels[i] = ItemList.extract(uris[i], p, '/');
		}
		storage.setEntries(labels);
		// Entries and values come from parallel arrays, so the label at index i stands for the
		// location uris[i].
		storage.setEntryValues(uris);
	}

	public static String getEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("editor", OPT_EDITOR_DEFAULT); //$NON-NLS-1$
	}
	
	public static boolean getWrap(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wrap", false); //$NON-NLS-1$
	}

	public static boolean getMonospace(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("monospace", false); //$NON-NLS-1$
	}

	public static float getFontSize(Context context) {
		// Stored as a string; Float.parseFloat throws NumberFormatException if it is not a number.
		String val = PreferenceManager.getDefaultSharedPreferences(context).getString("fontsize", "14"); //$NON-NLS-1$
		return Float.parseFloat(val);
	}

	public static String getStorageLocation(Context context) {
		String s = PreferenceManager.getDefaultSharedPreferences(context).getString("storage", ""); //$NON-NLS-1$
		// An empty or unset choice falls back to the external storage directory.
		if ( s.length()<1 ) return Environment.getExternalStorageDirectory().getAbsolutePath();
		return s;
	}
	
	public static boolean getRootData(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rootdata", false); //$NON-NLS-1$
	}
	
	public static boolean getTTSEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("texttospeech", false); //$NON-NLS-1$
	}
	
	public static boolean getVibrateEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrateontouch", true); //$NON-NLS-1$
	}

	public static boolean getAutoInitVariables(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoinitvariables", true); //$NON-NLS-1$
	}

}
