/*
 * Robolectric tests drive the app's screens as two registered users and check following, fans,
 * phone-contact lookup, message notices, push handling, a friend's-day popup and photo posting,
 * then read the server's tables to confirm what was stored. registerTwo and logInAs decide who is
 * logged in, and followBFromSearch leaves a follow from A to B that several tests build on. rows
 * and headers read a list's adapter and unwrap a HeaderViewListAdapter, so header rows are not
 * counted and the first data row sits at index headers(list). follow(int, int) finds a follow in
 * the server's "follows" table.
 */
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

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import cn.brarafen.ishow.activity.AddNoticeActivity;
import cn.brarafen.ishow.activity.FoucsFriendsItemActivity;
import cn.brarafen.ishow.activity.FriendsActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.MsgActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.ImageTextActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.ShowMsgActivity;
import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.util.PreferencesUtils;

/** Following people, messages, friends' memorable days, photo posts. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

	/**
	 * The searches for "0002" match only B's number, and both accounts use the same password so
	 * logInAs can switch between them.
	 */
	private static final String A = "13800000001", B = "13800000002", PSW = "secret1";

	/** Registers B (用户0002) and then A (用户0001) through the register screen; A stays logged in. */
	private void registerTwo() {
		launch();
		// Registration starts only after the launch has set the dev_init flag in the "ishow"
		// preferences.
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		register(B, PSW);
		// Forgetting B between the two registrations makes A's registration start from a
		// logged-out app, so A is the account left logged in.
		forgetUser();
		register(A, PSW);
	}

	/** Logs out and logs in as that phone through the login screen. */
	private void logInAs(String phone) {
		// Logging out first makes the login screen start from a clean state even when a user is
		// stored.
		forgetUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(PSW);
		login.findViewById(R.id.login).performClick();
		// Blocks until DataTool reports a login, so the screens built after this call load as the
		// new user.
		waitFor(() -> DataTool.isLogin(context));
	}

	private int uid(String phone) {
		// The uid comes from the server's user record, the same id the follows table stores, so
		// the two can be compared.
		return server.userByPhone(phone).get("uid").getAsInt();
	}

	/** A searches 0002, follows B from the result row and opens B's profile. */
	private FoucsFriendsItemActivity followBFromSearch(FriendsActivity friends) {
		SearchActivity search = searchUsers(friends, "0002");
		AbsListView list = search.findViewById(R.id.list);
		// Exactly one result is expected: only B's number contains "0002".
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		Button foucs = row.findViewById(R.id.foucs);
		assertEquals("用户0002", ((TextView) row.findViewById(R.id.weddingName)).getText().toString());
		assertEquals("关注", foucs.getText().toString());
		foucs.performClick();
		// The button turns from 关注 to 已关注 once the follow is done; waiting here makes the follow
		// exist before B's profile opens.
		waitFor(() -> "已关注".equals(foucs.getText().toString()));
		// Clicking the row opens B's profile screen, which follow(search, ...) returns.
		list.performItemClick(row, 0, 0);
		return follow(search, FoucsFriendsItemActivity.class);
	}

	@Test
	public void findAUserBySearchFollowThemAndTheyGainAFan() {
		registerTwo();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView follows = first(page(friends, 0), AbsListView.class);
		// rows returns -1 while no adapter is set, so this waits for a loaded, empty follows list
		// rather than an unloaded one.
		waitFor(() -> follows.getAdapter() != null && rows(follows) == 0);

		FoucsFriendsItemActivity profile = followBFromSearch(friends);
		// The server now holds a type 1 follow from A's uid to B's uid.
		assertNotNull(follow(uid(A), uid(B)));
		waitFor(() -> "用户0002".equals(((TextView) profile.findViewById(R.id.tv_my_name)).getText().toString()));
		// B's profile, seen by A, does not show the add button.
		assertFalse(profile.findViewById(R.id.iv_add).isShown());
		waitFor(() -> profile.findViewById(R.id.iv_bg_friendstory_default).getVisibility() == View.VISIBLE);
		// A new FriendsActivity reloads the follows page, which now lists B.
		FriendsActivity again = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView followsNow = first(page(again, 0), AbsListView.class);
		waitFor(() -> rows(followsNow) == 1);

		logInAs(B);
		FriendsActivity bFriends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		// Page 1 of the pager is the fans list; logged in as B, it holds A.
		AbsListView fans = first(page(bFriends, 1), AbsListView.class);
		waitFor(() -> fans.getAdapter() != null && rows(fans) == 1);
		View fan = fans.getAdapter().getView(headers(fans), null, fans);
		assertEquals("用户0001", ((TextView) fan.findViewById(R.id.weddingName)).getText().toString());
		// The fan row still offers 关注, since B follows no one.
		assertEquals("关注", ((Button) fan.findViewById(R.id.foucs)).getText().toString());
	}

	@Test
	public void unfollowFromMyFollowsAndTheRowsKeepTheirButton() {
		registerTwo();
		followBFromSearch(Robolectric.buildActivity(FriendsActivity.class).setup().get());
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		AbsListView follows = first(page(friends, 0), AbsListView.class);
		waitFor(() -> rows(follows) == 1);
		// Index headers(follows) is the first data row after any header rows.
		Button foucs = follows.getAdapter().getView(headers(follows), null, follows).findViewById(R.id.foucs);
		assertEquals("已关注", foucs.getText().toString());
		foucs.performClick();
		waitFor(() -> "关注".equals(foucs.getText().toString()));
		// Unfollowing removes the follow from the server, so follow() finds no row.
		assertNull(follow(uid(A), uid(B)));
		// The row as the list lays it out again, e.g. scrolled back into view: B can be followed again.
		View row = follows.getAdapter().getView(headers(follows), null, follows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.foucs).getVisibility());
	}

	/** The phone's address book, as the contacts provider serves it: a friend who uses the app and one who does not. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection and fills it in order, so each row holds a
			// name and then a number; only the first number belongs to a registered user (B).
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "小B", "+86 138 0000-0002" });
			cursor.addRow(new Object[] { "老张", "139 0000 0000" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; the write methods below change
			// nothing and report no rows.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsFindTheFriendsWhoUseTheApp() {
		// Registered under the contacts authority, this provider answers the app's contacts
		// queries in place of a real address book.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		registerTwo();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		friends.findViewById(R.id.add_phone_linkman).performClick();
		SearchActivity search = follow(friends, SearchActivity.class);
		AbsListView list = search.findViewById(R.id.list);
		// Only 小B's number matches an account, so one row, B's, is expected; 老张 uses no account.
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("用户0002", ((TextView) row.findViewById(R.id.weddingName)).getText().toString());
	}

	@Test
	public void phoneContactsAskForTheContactsPermissionFirst() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		registerTwo();
		// With READ_CONTACTS denied, the contacts button has to ask for it before opening the
		// search.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		friends.findViewById(R.id.add_phone_linkman).performClick();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(friends).getLastRequestedPermission();
		assertNotNull(ask);
		// The request is for READ_CONTACTS as its first permission.
		assertEquals(android.Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
		// What opens is the system's question, not the search yet.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(friends).getNextStartedActivity().getAction());

		// The user allows it, and the contacts search opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
		// The request code and permissions are passed back unchanged, the way the system answers
		// the same request.
		friends.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
				new int[] { android.content.pm.PackageManager.PERMISSION_GRANTED });
		// Only now is the search started, and it finds B from the contacts as in the test above.
		SearchActivity search = follow(friends, SearchActivity.class);
		waitFor(() -> rows(search.findViewById(R.id.list)) == 1);
	}

	@Test
	public void tabQingYouShowsWhomIFollow() {
		registerTwo();
		followBFromSearch(Robolectric.buildActivity(FriendsActivity.class).setup().get());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.qing_you).performClick();
		// The second tab's fragment builds its view after the tab click, so its grid is looked up
		// only once that view exists.
		waitFor(() -> main.fragments[1].getView() != null);
		AbsListView grid = first(main.fragments[1].getView(), AbsListView.class);
		waitFor(() -> rows(grid) == 1);
		// Built at index headers(grid), the first data item, which shows B's name.
		View item = grid.getAdapter().getView(headers(grid), null, grid);
		assertEquals("用户0002", ((TextView) item.findViewById(R.id.showfragment_list_text)).getText().toString());
	}

	@Test
	public void aNewFanIsToldInTheMessages() {
		registerTwo();
		followBFromSearch(Robolectric.buildActivity(FriendsActivity.class).setup().get());
		logInAs(B);
		MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
		AbsListView notices = msgs.findViewById(R.id.listview) == null ? null
				: first(msgs.findViewById(R.id.listview), AbsListView.class);
		// B has one notice, written by A's follow in followBFromSearch.
		waitFor(() -> rows(notices) == 1);
		View row = notices.getAdapter().getView(headers(notices), null, notices);
		assertEquals("新粉丝", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("用户0001 关注了你", ((TextView) row.findViewById(R.id.msg)).getText().toString());

		// The home title's button on any tab but the first opens all messages.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.qing_you).performClick();
		// With the second tab selected, the title's right button opens ShowMsgActivity.
		main.findViewById(R.id.btn_right).performClick();
		ShowMsgActivity all = follow(main, ShowMsgActivity.class);
		AbsListView list = first(all.findViewById(R.id.pulltorefesh), AbsListView.class);
		waitFor(() -> rows(list) == 1);
		View item = list.getAdapter().getView(headers(list), null, list);
		// The message list names the follower, 用户0001, as the title.
		assertEquals("用户0001", ((TextView) item.findViewById(R.id.messageTitle)).getText().toString());
	}

	@Test
	public void pushesMarkMessagesUnreadAndALoginElsewhereLogsOut() {
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		register(A, PSW);
		// A custom push message raises the "msg" unread count in preferences from 0 to 1 while the
		// user stays logged in.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
		waitFor(() -> PreferencesUtils.getInt(context, "msg", 0) == 1);
		assertTrue(DataTool.isLogin(context));

		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"dev_login\"}"));
		waitFor(() -> !DataTool.isLogin(context));
		assertTrue(Config.DEV_LOGIN);
		// Config.DEV_LOGIN is a static field, so it is put back to false once checked.
		Config.DEV_LOGIN = false;
	}

	@Test
	public void aFriendsDayInTwoDaysPopsUpOnHome() {
		registerTwo();
		// AddNoticeActivity has no entry in the app: it is started as the manifest declares it,
		// for the friend (Config.ID) whose birthday, 28 years ago in two days, A saves.
		AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class,
				new Intent(context, AddNoticeActivity.class).putExtra(Config.ID, (long) uid(B))).setup().get();
		// Today plus two days, less 28 years: the day and month fall two days ahead, so the
		// friend's day is in two days.
		LocalDate birthday = LocalDate.now().plusDays(2).minusYears(28);
		add.findViewById(R.id.date).performClick();
		waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("datepicker") != null
				&& add.getSupportFragmentManager().findFragmentByTag("datepicker").getView() != null);
		DatePickerDialog picker = (DatePickerDialog) add.getSupportFragmentManager().findFragmentByTag("datepicker");
		// The picker takes a zero-based month, so getMonthValue() - 1 is passed; March, 3, goes in
		// as 2.
		picker.onDayOfMonthSelected(birthday.getYear(), birthday.getMonthValue() - 1, birthday.getDayOfMonth());
		picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		add.findViewById(R.id.right_text).performClick();
		// Saving the day finishes the add screen.
		waitFor(add::isFinishing);

		Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening home shows a popup for the day two days ahead.
		waitFor(() -> popup() != null && popup().isShowing());
		String msg = ((TextView) popup().getContentView().findViewById(R.id.msg)).getText().toString();
		// The popup text ends with 是你好友用户0002生日; the start of the text is not checked.
		assertTrue(msg, msg.endsWith("是你好友用户0002生日"));
	}

	@Test
	public void publishAPhotoPostFromTheHomeTitle() throws IOException {
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		register(A, PSW);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home title's right button opens a popup menu whose photo entry starts a picker for a
		// result.
		main.findViewById(R.id.btn_right).performClick();
		popup().getContentView().findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// The picker is started with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The album's part: the cropped picture lands where the app asked (Config.PATH).
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		// A 64x64 JPEG is written to Config.CAMERA_PATH/addshow.jpg before the result comes back,
		// so the file exists when the app reads it.
		try (FileOutputStream out = new FileOutputStream(Config.CAMERA_PATH + "/addshow.jpg")) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries an empty intent with RESULT_OK; the picture itself is the file
		// written above, and ImageTextActivity opens next.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
		ImageTextActivity post = follow(main, ImageTextActivity.class);

		((EditText) post.findViewById(R.id.content)).setText("新家的第一张照片");
		post.findViewById(R.id.open_layout).performClick();
		// After the open_layout click the post reads 公开.
		assertEquals("公开", ((TextView) post.findViewById(R.id.lock)).getText().toString());
		post.findViewById(R.id.title_rightlayout).performClick();
		waitFor(post::isFinishing);

		// One image_shows row is expected, with the typed text, is_public 1 and A's uid.
		List<JsonObject> shows = server.table("image_shows").asList().stream().map(e -> e.getAsJsonObject()).toList();
		assertEquals(1, shows.size());
		assertEquals("新家的第一张照片", shows.get(0).get("describes").getAsString());
		assertEquals(1, shows.get(0).get("is_public").getAsInt());
		assertEquals(uid(A), shows.get(0).get("uid").getAsInt());
		// The uploaded picture reaches the files table with a size above zero.
		assertTrue(server.table("files").get(0).getAsJsonObject().get("size").getAsInt() > 0);
	}

	private static PopupWindow popup() {
		// The latest popup window shown anywhere in the application, as Robolectric records it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// ---- helpers ----

	private JsonObject follow(int from, int to) {
		for (JsonObject f : server.table("follows").asList().stream().map(e -> e.getAsJsonObject()).toList()) {
			// Only rows of type 1 match; a row from A to B with another type is not returned.
			if (f.get("uid").getAsInt() == from && f.get("item_id").getAsInt() == to && f.get("type").getAsInt() == 1) {
				return f;
			}
		}
		return null;
	}

	private static View page(Activity activity, int index) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// The pager holds two pages, the follows list at 0 and the fans list at 1; waiting for
		// both keeps getChildAt from returning null.
		waitFor(() -> pager.getChildCount() == 2);
		return pager.getChildAt(index);
	}

	private static int headers(AbsListView list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// A plain adapter has no header rows, so 0.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() : 0;
	}

	private static int rows(AbsListView list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		if (a == null) {
			// -1 when no adapter is set yet, so a wait for 0 or 1 rows cannot pass before the list
			// has loaded.
			return -1;
		}
		// The wrapped adapter's count leaves out header and footer rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}
}
