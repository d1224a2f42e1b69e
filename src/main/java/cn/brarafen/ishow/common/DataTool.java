/*
 * Keeps the user's session in two layers: the in-memory singletons User, MyWedding and OtherUser,
 * and JSON strings in shared preferences under the keys user, wedding and other. The save and get
 * pairs write and read those strings. initUser and initWedding refill an empty singleton from the
 * stored JSON. clean resets both layers, along with the login preference keys and some Config
 * fields.
 */
package cn.brarafen.ishow.common;

import android.content.Context;

import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.OtherUser;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.google.gson.Gson;

public class DataTool {
	/**
	 * Sets Config.SHOWTYPE and Config.flag to 1 and Config.avatarString to empty; unlike
	 * cleanSaveData, it leaves the isLogin and other keys untouched.
	 */
	public static void clean(Context context) {
		User.getInstance().setBean(context, null);
		MyWedding.getInstance().setBean(context, null);
		OtherUser.getInstance().setBean(null);
		PreferencesUtils.putString(context, "username", null);
		PreferencesUtils.putString(context, "psw", null);
		PreferencesUtils.putBoolean(context, "OtherLogin", false);
		PreferencesUtils.putBoolean(context, "StartLogin", false);
		PreferencesUtils.putString(context, "third_uid", null);
		PreferencesUtils.putString(context, "nick_name", null);
		PreferencesUtils.putString(context, "head_portrait", null);
		PreferencesUtils.putString(context, "sex", null);
		PreferencesUtils.putString(context, "verify", null);
		PreferencesUtils.putString(context, "type", null);
		Config.SHOWTYPE = 1;
		saveUser(context, null);
		saveWedding(context, null);
		Config.avatarString = "";
		Config.flag = 1;
	}

	/**
	 * shared_prefs
	 */
	public static void saveIsLogin(Context context, boolean isLogin) {
		PreferencesUtils.putBoolean(context, "isLogin", isLogin);
	}

	public static boolean getIsLogin(Context context) {
		return PreferencesUtils.getBoolean(context, "isLogin");
	}

	public static void saveUser(Context context, String user) {
		PreferencesUtils.putString(context, "user", user);
	}

	/**
	 * Gson turns a null User bean into the text "null", which is stored instead of clearing the
	 * key.
	 */
	public static void saveUser(Context context) {
		PreferencesUtils.putString(context, "user",
				new Gson().toJson(User.getInstance().getBean(context)));
	}

	public static String getUser(Context context) {
		return PreferencesUtils.getString(context, "user");
	}

	public static void saveWedding(Context context, String wedding) {
		PreferencesUtils.putString(context, "wedding", wedding);
	}

	public static String getWedding(Context context) {
		return PreferencesUtils.getString(context, "wedding");
	}

	public static void saveOther(Context context, String other) {
		PreferencesUtils.putString(context, "other", other);
	}

	public static String getOther(Context context) {
		return PreferencesUtils.getString(context, "other");
	}

	/**
	 * Only the stored values are reset; the singletons keep their beans, so isLogin() can still
	 * return true afterwards.
	 */
	public static void cleanSaveData(Context context) {
		saveIsLogin(context, false);
		saveUser(context, null);
		saveWedding(context, null);
		saveOther(context, null);
	}

	public static void initUser(Context context) {
		// Runs only when the singleton is empty, so a bean already in memory wins over the stored
		// JSON; with nothing stored, Gson returns null and null is set.
		if (User.getInstance().getBean(context) == null) {
			User.getInstance().setBean(
					context,
					new Gson().fromJson(getUser(context), UserBean.class));
		}
	}

	public static void initWedding(Context context) {
		if (MyWedding.getInstance().getBean(context) == null) {
			// Unlike initUser, a missing wedding string leaves the singleton as it is.
			if (getWedding(context) != null) {
				MyWedding.getInstance().setBean(
						context,
						new Gson().fromJson(getWedding(context),
								WeddingItemBean.class));
			}

		}
	}

	/**
	 * Login is judged only by the in-memory User bean, not by the isLogin preference.
	 */
	public static boolean isLogin(Context context) {
		if (User.getInstance().getBean(context) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when no wedding bean is loaded.
	 */
	public static int getWeddingId(Context context) {
		int id = 0;
		if (MyWedding.getInstance().getBean(context) != null) {
			id = MyWedding.getInstance().getBean(context).getId();
		}
		return id;
	}

	/**
	 * Returns the cover URL, or an empty string when no wedding bean is loaded; the cover URL
	 * itself may still be null.
	 */
	public static String getWeddingImage1(Context context) {
		String id = "";
		if (MyWedding.getInstance().getBean(context) != null) {
			id = MyWedding.getInstance().getBean(context).getCover_url();
		}
		return id;
	}

}
