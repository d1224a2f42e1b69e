/*
 * Reports and clears the app's image caches. getCacheSize adds up the file sizes in the
 * xBitmapCache folder under the app's external Android/data cache directory and formats the total.
 * clearCache empties the xUtils and afinal caches held by the application's bitmap helper, then
 * passes the camera folder from Config to FileUtils.deleteAllFiles.
 */
package cn.brarafen.ishow.util;

import android.content.Context;
import android.os.Environment;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;

import java.io.File;

public class CacheUtils {
	private CacheUtils(){
	}
	/**获取当前应用缓存占用空间
	 * @param context
	 * @return
	 */
	public static String getCacheSize(Context context){
		File file = new File(Environment.getExternalStorageDirectory(), "Android");
		file = new File(file, "data");
		file = new File(file+"/"+context.getPackageName(), "cache");
		file = new File(file, "xBitmapCache");
		long fileLen= getFileLen(file);
		
		return formatStr(fileLen);
	}
	/**清除当前应用的缓存
	 */
	public static void clearCache(){
		IshowApplication.getBitmapUtils().clearCache();
		IshowApplication.getBitmapUtils().clearDiskCache();
		IshowApplication.getBitmapUtils().clearMemoryCache();
		IshowApplication.getBitmapUtils().clearAfinalCash();
		
		FileUtils.deleteAllFiles(new File(Config.CAMERA_PATH));
	}
	
	/**
	 * Integer division truncates the value, so 1,572,864 bytes gives 1MB, and anything under 1024
	 * bytes reads 0KB.
	 */
	private static  String formatStr(long fileLen){
		String strLen = null;
		if(fileLen<1024){
			strLen = "0KB";
		}else if (fileLen <1048576) {
			fileLen = fileLen/1024;
			strLen = fileLen+"KB";
		}else if (fileLen < 1073741824) {
			fileLen = fileLen / 1048576;
			strLen = fileLen +"MB";
		}else {
			fileLen = fileLen / 1073741824;
			strLen = fileLen +"GB";
		}
		return strLen;
	}
	
	/**
	 * Adds the lengths of the folder's direct entries only. If the folder is absent, listFiles
	 * returns null, the loop throws, the exception is caught, and 0 is returned.
	 */
	private static long getFileLen(File f){
		long common = 0;
		File[] files = f.listFiles();
		try {
			for(int i=0,len=files.length;i<len;i++){
				common += files[i].length();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return common;
	}
}
