package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import cn.brarafen.ishow.activity.FoucsFriendsItemActivity;
import cn.brarafen.ishow.activity.FriendsActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.MsgActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.ImageTextActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.ShowMsgActivity;
import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.util.PreferencesUtils;

/** J29 to J32: following people, messages, friends' memorable days, photo posts. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

	private static final String A = "13800000001", B = "13800000002", PSW = "secret1";

	/** Registers B (用户0002) and then A (用户0001) through the register screen; A stays logged in. */
	private void registerTwo() {
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		register(B);
		DataTool.clean(context);
		register(A);
	}

	private void register(String phone) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_phone)).setText(phone);
		register.findViewById(R.id.register_getcodeButton).performClick();
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) register.findViewById(R.id.register_message)).setText(server.smsCode(phone));
		((EditText) register.findViewById(R.id.register_psw)).setText(PSW);
		register.findViewById(R.id.register_checkBox1).performClick();
		register.findViewById(R.id.register_rgst).performClick();
		waitFor(() -> DataTool.isLogin(context) && phone.equals(User.getInstance().getBean(context).getPhone()));
	}

	/** Logs out and logs in as that phone through the login screen. */
	private void logInAs(String phone) {
		DataTool.clean(context);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(PSW);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> DataTool.isLogin(context));
	}

	private int uid(String phone) {
		return server.userByPhone(phone).get("uid").getAsInt();
	}

	/** A searches 0002, follows B from the result row and opens B's profile. */
	private FoucsFriendsItemActivity followBFromSearch(FriendsActivity friends) {
		friends.findViewById(R.id.search).performClick();
		SearchActivity search = follow(friends, SearchActivity.class);
		EditText key = search.findViewById(R.id.search);
		shadowOf(search).setCurrentFocus(key); // the field the user typed in
		key.setText("0002");
		search.findViewById(R.id.tv_search).performClick();
		AbsListView list = search.findViewById(R.id.list);
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		Button foucs = row.findViewById(R.id.foucs);
		assertEquals("用户0002", ((TextView) row.findViewById(R.id.weddingName)).getText().toString());
		assertEquals("关注", foucs.getText().toString());
		foucs.performClick();
		waitFor(() -> "已关注".equals(foucs.getText().toString()));
		list.performItemClick(row, 0, 0);
		return follow(search, FoucsFriendsItemActivity.class);
	}

	@Test
	public void findAUserBySearchFollowThemAndTheyGainAFan() {
		registerTwo();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView follows = first(page(friends, 0), AbsListView.class);
		waitFor(() -> follows.getAdapter() != null && rows(follows) == 0);

		FoucsFriendsItemActivity profile = followBFromSearch(friends);
		assertNotNull(follow(uid(A), uid(B)));
		waitFor(() -> "用户0002".equals(((TextView) profile.findViewById(R.id.tv_my_name)).getText().toString()));
		assertFalse(profile.findViewById(R.id.iv_add).isShown());
		waitFor(() -> profile.findViewById(R.id.iv_bg_friendstory_default).getVisibility() == View.VISIBLE);
		FriendsActivity again = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView followsNow = first(page(again, 0), AbsListView.class);
		waitFor(() -> rows(followsNow) == 1);

		logInAs(B);
		FriendsActivity bFriends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView fans = first(page(bFriends, 1), AbsListView.class);
		waitFor(() -> fans.getAdapter() != null && rows(fans) == 1);
		View fan = fans.getAdapter().getView(headers(fans), null, fans);
		assertEquals("用户0001", ((TextView) fan.findViewById(R.id.weddingName)).getText().toString());
		assertEquals("关注", ((Button) fan.findViewById(R.id.foucs)).getText().toString());
	}

	// ---- helpers ----

	private JsonObject follow(int from, int to) {
		for (JsonObject f : server.table("follows").asList().stream().map(e -> e.getAsJsonObject()).toList()) {
			if (f.get("uid").getAsInt() == from && f.get("item_id").getAsInt() == to && f.get("type").getAsInt() == 1) {
				return f;
			}
		}
		return null;
	}

	private static View page(Activity activity, int index) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		waitFor(() -> pager.getChildCount() == 2);
		return pager.getChildAt(index);
	}

	private static int headers(AbsListView list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() : 0;
	}

	private static int rows(AbsListView list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a == null) {
			return -1;
		}
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
