/*
 * Reads fields from server JSON responses and reads stored developer credentials from preferences.
 * Each parser catches parse failures and returns a fallback: -1 for numbers, an empty string for
 * the message, or the raw input for data.
 */
package cn.brarafen.ishow.util;

import android.content.Context;

import cn.brarafen.ishow.app.Config;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns the top-level code as an int. Returns -1 when the body is not JSON or has no integer
	 * code.
	 */
	public static int getReturnCode(String json){
		try {
			JSONObject jsonTemp = new JSONObject(json);
			return jsonTemp.getInt("code");
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Reads data.<Config.PAGES> as an int. A missing data object or field also yields -1.
	 */
	public static int getPages (String josn) {
		try {
			JSONObject jsonTemp = new JSONObject(josn);
			return jsonTemp.getJSONObject(Config.DATA).getInt(Config.PAGES);
			
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static String getReturnMsg(String json){
		try {
			JSONObject jsonTemp = new JSONObject(json);
			return jsonTemp.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getDevName(Context context){
		return PreferencesUtils.getString(context, "dev_username");
	}
	
	public static String getDevPsw(Context context){
		return PreferencesUtils.getString(context, "dev_password");
	}
	
	/** 取 data.list，失败时取 data 数组，再失败返回原串 */
	public static String getData(String json){
		String jsondata = "";
		// For example, {"data":{"list":[1]}} gives [1], {"data":[2]} gives [2], and a body with
		// neither comes back unchanged.
		try {
			JSONObject jsonTemp = new JSONObject(json);
			jsondata = jsonTemp.getJSONObject("data").getJSONArray("list").toString();
		} catch (Exception e1) {
			try {
				JSONObject jsonTemp = new JSONObject(json);
				jsondata = jsonTemp.getJSONArray("data").toString();
			} catch (Exception e) {
				jsondata = json;
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		return jsondata;
	}
}
