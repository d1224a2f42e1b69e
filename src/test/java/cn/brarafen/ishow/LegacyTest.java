/*
 * Opens the legacy wedding screens directly with the intents and extras their callers would pass,
 * and checks the results through the server tables, share logs and shown texts. Two users, a groom
 * and a guest, are registered through the app with the password secret5. `groomWithWedding`
 * creates the wedding through its own form, and `follow` and `logIn` switch who follows whom.
 * Payments go through the pay-password screens, which are typed on by clicking keypad texts.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.FamilyFriendActivity;
import cn.brarafen.ishow.ui.GiftRedPkgActivity;
import cn.brarafen.ishow.ui.PacketActivity;
import cn.brarafen.ishow.ui.SearchWeddingActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.ui.SetPayPswAgainActivity;
import cn.brarafen.ishow.ui.ShowWeddingActivity;
import cn.brarafen.ishow.activity.FoucsFriendsItemActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.app.Config;
import stubserver.WalletApi;

/** The legacy wedding screens that have no starter on show: they are opened as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest extends AppTest {

	/**
	 * Two fixed phone numbers; each test registers whichever of them it needs.
	 */
	private static final String GROOM = "13800000051", GUEST = "13800000052";

	@Test
	public void weddingPageIsShared() {
		JsonObject wedding = groomWithWedding();
		Intent open = new Intent(context, ShowWeddingActivity.class).putExtra("id", wedding.get("id").getAsInt())
				.putExtra("title", "小明和小红").putExtra("url", "http://127.0.0.1/cover.png")
				.putExtra("create_id", uid(GROOM));
		ShowWeddingActivity page = Robolectric.buildActivity(ShowWeddingActivity.class, open).setup().get();
		// The log is cleared before the click, so entry 0 for the share tag is this click's share.
		ShadowLog.clear();
		page.findViewById(R.id.packet).performClick();
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		// The share text must carry the wedding's page path, its id and the title passed in the
		// intent.
		assertTrue(shared, shared.contains("/wedding/wedding_info.html?&android=")
				&& shared.contains("&weddingId=" + wedding.get("id").getAsInt())
				&& shared.contains("小明和小红的婚礼，快来围观点赞！！"));
	}

	@Test
	public void weddingsAreFoundBySearch() {
		groomWithWedding();
		SearchWeddingActivity search = Robolectric.buildActivity(SearchWeddingActivity.class).setup().get();
		((EditText) search.findViewById(R.id.searchuser_editText)).setText("小明");
		search.findViewById(R.id.searchuser_searchbtn).performClick();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.pulltorefesh)).getRefreshableView();
		// The result list loads asynchronously, so the test waits until the wedding's name appears
		// among its texts.
		waitFor(() -> StartApp.texts(list).contains("小明和小红的婚礼"));
	}

	@Test
	public void giftsOfAFollowedWeddingAreListed() {
		JsonObject wedding = groomWithWedding();
		// The groom's wish (as GiftTest's screens make one).
		JsonObject gift = server.table("gifts").get(0).getAsJsonObject().deepCopy();
		// The copy gets its own id so it does not clash with the seed gift it was copied from, and
		// the seed row stays unchanged.
		gift.addProperty("id", 100);
		gift.addProperty("uid", uid(GROOM));
		server.table("gifts").add(gift);
		// Registering leaves the app logged in as the guest, who then follows the groom.
		register(GUEST);
		follow(GROOM);
		GiftRedPkgActivity gifts = Robolectric.buildActivity(GiftRedPkgActivity.class).setup().get();
		GridView grid = first(gifts.findViewById(R.id.giftredpkg_girdview), GridView.class);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// The screen's title is the followed wedding's name.
		assertEquals(wedding.get("name").getAsString(), ((TextView) gifts.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void relativesAreListedAndSearched() {
		// Registering both users leaves the guest logged in, and the guest has no relatives yet.
		register(GROOM);
		register(GUEST);
		FamilyFriendActivity none = Robolectric.buildActivity(FamilyFriendActivity.class).setup().get();
		waitFor(() -> "你还没有亲友".equals(((TextView) none.findViewById(R.id.noData)).getText().toString()));
		// The guest follows the groom. Then the groom logs in and follows the guest, after which
		// the groom's list should hold one relative.
		follow(GROOM);
		logIn(GROOM);
		follow(GUEST);
		FamilyFriendActivity family = Robolectric.buildActivity(FamilyFriendActivity.class).setup().get();
		ListView list = first(family.findViewById(R.id.pulltorefesh), ListView.class);
		waitFor(() -> rows(list) == 1);
		((EditText) family.findViewById(R.id.familyfriend_editText)).setText(GUEST);
		family.findViewById(R.id.familyfriend_searchbtn).performClick();
		// The title switches to the search result heading.
		assertEquals("搜索亲友结果", ((TextView) family.findViewById(R.id.title)).getText().toString());
		waitFor(() -> rows(list) == 1);
		// The searched row is the first data row, after the headers, and it must be the guest.
		assertEquals(uid(GUEST), ((cn.brarafen.ishow.bean.OtherUserBean) list.getAdapter()
				.getItem(list.getHeaderViewsCount())).getUid());
	}

	@Test
	public void cashRedPacketGoesToTheGroom() {
		register(GROOM);
		register(GUEST);
		WalletApi.wallet(server, uid(GUEST)).addProperty("balance", "100.00");
		Intent open = new Intent(context, PacketActivity.class).putExtra("groom_uid", uid(GROOM));
		PacketActivity packet = Robolectric.buildActivity(PacketActivity.class, open).setup().get();
		// The bride's button is hidden, since the intent names only the groom.
		assertEquals(View.GONE, packet.findViewById(R.id.cashredpkg_woman).getVisibility());
		packet.findViewById(R.id.cashredpkg_man).performClick();
		((EditText) packet.findViewById(R.id.cashredpkg_name)).setText("小李");
		((EditText) packet.findViewById(R.id.cashredpkg_price)).setText("66");
		((EditText) packet.findViewById(R.id.cashredpkg_blessing)).setText("百年好合");
		// Drains the screens the registrations started, so the password screens are the only ones
		// queued after payment.
		while (shadowOf(packet).getNextStartedActivity() != null) {
			// the screens registering opened
		}
		packet.findViewById(R.id.cashredpkg_save).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog option shows the balance set above, 100.00, so the text must match it
		// exactly.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额支付(帐户余额：100.00元)");
		waitFor(() -> shadowOf(packet).peekNextStartedActivity() != null);
		SetPayPswActivity first = follow(packet, SetPayPswActivity.class);
		// The same six digits are typed three times: to set the password, to confirm it and to
		// pay.
		type(first, "123456");
		SetPayPswAgainActivity again = follow(first, SetPayPswAgainActivity.class);
		type(again, "123456");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		CashInputPswActivity pay = follow(again, CashInputPswActivity.class);
		type(pay, "123456");
		waitFor(pay::isFinishing);
		JsonObject hb = server.table("red_packets").get(0).getAsJsonObject();
		// The packet goes to the groom's uid, with 66 stored as "66.00".
		assertEquals(uid(GROOM), hb.get("to_uid").getAsInt());
		assertEquals("66.00", hb.get("amount").getAsString());
		assertTrue(hb.get("paid").getAsBoolean());
	}

	/** GROOM registers and creates his wedding through the app; returns it as the server holds it. */
	private JsonObject groomWithWedding() {
		register(GROOM);
		AddWeddingActivity add = Robolectric.buildActivity(AddWeddingActivity.class).setup().get();
		((EditText) add.findViewById(R.id.wedding_name)).setText("小明和小红的婚礼");
		add.findViewById(R.id.wedding_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((TextView) add.findViewById(R.id.wedding_date)).getText().length() > 0);
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		// The wedding is read as row 0, since the groom's is the only one created.
		return server.table("weddings").get(0).getAsJsonObject();
	}

	/** The logged-in user follows that user with 关注 on the user's page. */
	private void follow(String phone) {
		FoucsFriendsItemActivity page = Robolectric.buildActivity(FoucsFriendsItemActivity.class,
				new Intent(context, FoucsFriendsItemActivity.class).putExtra(Config.ID, uid(phone))).setup().get();
		TextView name = page.findViewById(R.id.tv_my_name);
		// The test waits for the profile to load, shown by a non-empty name, before tapping
		// follow.
		waitFor(() -> name.getText().length() > 0);
		int before = server.table("follows").size();
		page.findViewById(R.id.iv_add).performClick();
		// Exactly one new follow row confirms the tap reached the server.
		waitFor(() -> server.table("follows").size() == before + 1);
	}

	/** Logs the phone (password secret5) in on the login screen. */
	private void logIn(String phone) {
		forgetUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("secret5");
		login.findViewById(R.id.login).performClick();
		// Login is done once the app reports a logged-in user.
		waitFor(() -> DataTool.isLogin(context));
	}

	/** Registers the phone with password secret5 through the app; the app is then logged in as it. */
	private void register(String phone) {
		// The app is launched only while the server has no device registered.
		if (server.devices().isEmpty()) {
			launch();
			waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		}
		forgetUser();
		register(phone, "secret5");
	}

	private static int uid(String phone) {
		return server.userByPhone(phone).get("uid").getAsInt();
	}

	private static int rows(ListView list) {
		// Returns -1 until an adapter is set, so a wait for a row count keeps waiting.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Types the digits on the screen's payment keypad. */
	private static void type(Activity screen, String keys) {
		for (char key : keys.toCharArray()) {
			// Each key is tapped by its one-character label on the screen's window.
			clickText(screen.getWindow().getDecorView(), String.valueOf(key));
		}
	}
}
