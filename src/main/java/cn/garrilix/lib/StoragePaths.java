/*
 * Builds app paths as strings under the external storage root, fixed when the class loads, plus a
 * save directory chosen from SettingPrefs. createDirectories creates the tree on disk and must run
 * after SettingPrefs.init, since getSaveDir reads those preferences. It also swaps the emoji
 * folder for the localized one, so getEmojiDir returns the fixed default name until it has run.
 */
package cn.garrilix.lib;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;


import java.io.File;

public class StoragePaths {

	private static final String rootDir = android.os.Environment.getExternalStorageDirectory() + "/photowonder/";
	private static final String materialDir = rootDir + "material/";
	public static final String adInfoDir = rootDir + "advertisement_info/";
	private static final String dcimCameraDir = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
	public static String emojiDir = android.os.Environment.getExternalStorageDirectory() + "/表情相册/";

	public static final String facestarPath = rootDir + ".temp/facestar.jpg";
	private static Uri uri = null;

	public static String getRootDir() {
		return rootDir;
	}

	public static String getSaveDir(){
		// A custom path that is no longer an existing directory resets both preferences to the
		// default root, so later calls return rootDir directly.
		if(SettingPrefs.isDirectoryDefault()){
			return rootDir;
		} else {
			File f = new File(SettingPrefs.getDefaultPath());
			if (f.exists() && f.isDirectory())
				return SettingPrefs.getDefaultPath();
			else {
				SettingPrefs.setDirectoryDefault(true);
				SettingPrefs.setDefaultPath(rootDir);
				return rootDir;
			}
		}
	}

	public static String getDcimCameraDir() {
		return dcimCameraDir;
	}

	/**
	 * 按本地化的文件夹名更新表情目录
	 */
	private static void initEmojiDir(Context c) {
		String emojiSaveFolderName = c.getString(R.string.emoji_save_folder_name);
		emojiDir = android.os.Environment.getExternalStorageDirectory() + "/" + emojiSaveFolderName + "/";
	}

	public static String getEmojiDir() {
		return emojiDir;
	}

	public static String getTempDir() {
		return rootDir + ".temp/";
	}

	public static String getVideoTempDir() {
		return rootDir + ".video_temp/";
	}

	public static String getGifTempDir() {
		return getTempDir()  + "gif_temp/";
	}

	public static String getHistoryHeadDir() {
		return rootDir + ".history_head/";
	}

	public static String getMaterialTempDir() {
		return rootDir + ".temp/material/";
	}

	public static String getCacheDir() {
		// getTempDir already ends in a slash, so the string holds a double slash, which
		// java.io.File collapses to one.
		return getTempDir() + "/cache/";
	}

	public static String getCacheFilePath(String url){
		// Names the file by the URL's hashCode, which may be negative, e.g. -123.jpg. URLs with
		// equal hash codes share one file.
		String saveFileName = url.hashCode() + ".jpg";
		return getCacheDir() + saveFileName;
	}

	public static String getSettingsDir() {
		return rootDir + "settings/";
	}

	public static void createDirectories(Context c) {
		new File(getRootDir()).mkdirs();
		new File(getSettingsDir()).mkdirs();
		new File(getTempDir()).mkdirs();
		new File(getGifTempDir()).mkdirs();
		new File(getDcimCameraDir()).mkdirs();
		new File(getMaterialTempDir()).mkdirs();
		new File(getCacheDir()).mkdirs();

		// Must precede the emoji mkdirs so the localized folder, not the default name, is created.
		initEmojiDir(c);

		new File(getEmojiDir()).mkdirs();
		new File(getHistoryHeadDir()).mkdirs();
		new File(emojiDir).mkdirs();
		if(!new File(getSaveDir()).exists()){
			SettingPrefs.setDirectoryDefault(true);
		}
	}

}
