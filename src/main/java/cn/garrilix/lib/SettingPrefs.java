/*
 * Reads and writes app settings in the private SharedPreferences file "setting" through a static
 * application context. init must be called before any other method, otherwise appContext is null
 * and each call throws NullPointerException. Writes use commit, which saves synchronously.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPrefs {

	private static Context appContext;

	public static void init(Context c){
		appContext = c.getApplicationContext();
	}

	public static void setMv330Enabled(boolean b) {
		appContext.getSharedPreferences("setting", 0).edit().putBoolean("motu_mv330", b).commit();
	}

	/**
	 * 是否默认路径
	 */
	public static Boolean isDirectoryDefault(){
		SharedPreferences pref = appContext.getSharedPreferences("setting", 0);
		return pref.getBoolean("directory_is_default", true);
	}

	/**
	 * 设置是否默认路径
	 */
	public static void setDirectoryDefault(boolean isDefault){
		appContext.getSharedPreferences("setting", 0).edit().putBoolean("directory_is_default", isDefault).commit();
	}

	public static String getDefaultPath(){
		SharedPreferences pref = appContext.getSharedPreferences("setting", 0);
		// Falls back to StoragePaths.getRootDir() when no custom path has been stored.
		return pref.getString("directory_default_path", StoragePaths.getRootDir());
	}

	public static void setDefaultPath(String path){
		appContext.getSharedPreferences("setting", 0).edit().putString("directory_default_path", path).commit();
	}
}
