package com.velritix.basiccore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.ItemList;

public class Settings
  extends PreferenceActivity
{
  public static final String OPT_EDITOR_TEXT_WARRIOR = "text warrior";
  public static final String OPT_EDITOR_JOTA = "jota";
  public static final String OPT_EDITOR_JOTA_PLUS = "jota+";
  public static final String OPT_EDITOR_DEFAULT = "default";
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    addPreferencesFromResource(R.xml.settings);
    
    loadStorageOptions();
  }
  
  private void loadStorageOptions()
  {
    ListPreference pref = (ListPreference)findPreference("storage");
    String[] values = FileIO.getAllStorageLocations();
    String[] entries = new String[values.length];
    for (int i = 0; i < values.length; i++)
    {
      String entry = ItemList.extract(values[i], ItemList.count(values[i], '/') - 1, '/');
      entries[i] = entry;
    }
    pref.setEntries(entries);
    pref.setEntryValues(values);
  }
  
  public static String getEditor(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    String editor = sharedPref.getString("editor", "default");
    
    return editor;
  }
  
  public static boolean getWrap(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean wrap = sharedPref.getBoolean("wrap", false);
    
    return wrap;
  }
  
  public static boolean getMonospace(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean monospace = sharedPref.getBoolean("monospace", false);
    
    return monospace;
  }
  
  public static float getFontSize(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    String size = sharedPref.getString("fontsize", "14");
    return Float.parseFloat(size);
  }
  
  public static String getStorageLocation(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    String stored = sharedPref.getString("storage", "");
    if (stored.length() < 1) {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return stored;
  }
  
  public static boolean getRootData(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean value = sharedPref.getBoolean("rootdata", false);
    
    return value;
  }
  
  public static boolean getTTSEnabled(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean value = sharedPref.getBoolean("texttospeech", false);
    
    return value;
  }
  
  public static boolean getVibrateEnabled(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean value = sharedPref.getBoolean("vibrateontouch", true);
    
    return value;
  }
  
  public static boolean getAutoInitVariables(Context context)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    boolean value = sharedPref.getBoolean("autoinitvariables", true);
    
    return value;
  }
  
  // The names the editor and the launcher (com.velritix.basic) use
  public static boolean isWrapEnabled(Context context)
  {
    return getWrap(context);
  }
  
  public static boolean isMonospace(Context context)
  {
    return getMonospace(context);
  }
  
  public static float getFontSize2(Context context)
  {
    return getFontSize(context);
  }
  
  public static String getStorageDir(Context context)
  {
    return getStorageLocation(context);
  }
  
  public static boolean isVibrateOnTouch(Context context)
  {
    return getVibrateEnabled(context);
  }
}
