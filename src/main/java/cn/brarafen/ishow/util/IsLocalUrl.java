/*
 * Maps a URL to one of four local pages configured in Config and records the result in public
 * fields. Each method checks the four entries in a fixed order, stops at the first hit and returns
 * true. On false the fields keep the values from any earlier call, so read them right after a true
 * result.
 */
package cn.brarafen.ishow.util;

import cn.brarafen.ishow.app.Config;

public class IsLocalUrl {
	
	public String type = "";
	public String localUrl = "";
	public String webUrl = "";
	public boolean isLocalIsExist = false;
	
	/**
	 * Matches when the configured URL contains url as a substring, so a fragment of it is enough.
	 * isLocalIsExist records whether the local file is present.
	 */
	public boolean islocalUrl (String url) {
		
		if(Config.MOTHRE_URL.contains(url)){
			isLocalIsExist = FileUtils.isFileExist(Config.MONTHER_PATH);
			localUrl = "file://" + Config.MONTHER_PATH;
			webUrl = Config.MOTHRE_URL;
			type = "1"; //妈咪
			return true;
		}else if (Config.BABY_URL.contains(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.BABY_PATH);
			localUrl = "file://" + Config.BABY_PATH;
			webUrl = Config.BABY_URL;
			type = "2"; //宝贝
			return true;
		}else if (Config.HOME_URL.contains(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.HOME_PATH);
			localUrl = "file://" + Config.HOME_PATH;
			webUrl = Config.HOME_URL;
			type = "3"; //家
			return true;
		}else if (Config.ROOM_URL.contains(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.ROOM_PATH);
			localUrl = "file://" + Config.ROOM_PATH;
			webUrl = Config.ROOM_URL;
			type = "4"; //室
			return true;
		}
		return false;
	}
	
	/**
	 * Exact-match variant of islocalUrl that updates the same fields.
	 */
	public boolean islocalUrlEqual (String url) {
		
		if(Config.MOTHRE_URL.equals(url)){
			isLocalIsExist = FileUtils.isFileExist(Config.MONTHER_PATH);
			localUrl = "file://" + Config.MONTHER_PATH;
			webUrl = Config.MOTHRE_URL;
			type = "1"; //妈咪
			return true;
		}else if (Config.BABY_URL.equals(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.BABY_PATH);
			localUrl = "file://" + Config.BABY_PATH;
			webUrl = Config.BABY_URL;
			type = "2"; //宝贝
			return true;
		}else if (Config.HOME_URL.equals(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.HOME_PATH);
			localUrl = "file://" + Config.HOME_PATH;
			webUrl = Config.HOME_URL;
			type = "3"; //家
			return true;
		}else if (Config.ROOM_URL.equals(url)) {
			isLocalIsExist = FileUtils.isFileExist(Config.ROOM_PATH);
			localUrl = "file://" + Config.ROOM_PATH;
			webUrl = Config.ROOM_URL;
			type = "4"; //室
			return true;
		}
		return false;
	}
	
	public boolean isFileUrl (String url) {
		
		if(url.equals("file://" + Config.MONTHER_PATH)){
			type = "1"; //妈咪
			return true;
		}else if (url.equals("file://" + Config.BABY_PATH)) {
			type = "2"; //宝贝
			return true;
		}else if (url.equals("file://" + Config.HOME_PATH)) {
			type = "3"; //家
			return true;
		}else if (url.equals("file://" + Config.ROOM_PATH)) {
			type = "4"; //室
			return true;
		}
		return false;
	}
	
}
