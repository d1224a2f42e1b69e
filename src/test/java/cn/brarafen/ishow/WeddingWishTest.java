/*
 * Drives the app through Robolectric as a user would: a fresh account with a wedding first fills
 * its wish list, then fills in, previews and sends an e-invitation and reads the guests' replies.
 * Each step clicks a view, then `follow` takes the current screen and the class of the next one
 * and gives back that next screen to work on. Network and background work finish later, so every
 * check on loaded data sits behind a `waitFor` poll. What the app sent is checked in the rows of
 * the `server` tables, read as Gson `JsonObject`s.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.brarafen.ishow.activity.MarryHelperActivity;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.activity.SelectGiftActivity;
import cn.brarafen.ishow.activity.ShopMallAllActivity;
import cn.brarafen.ishow.activity.WishActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.InvitationBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GuestFeedbackActivity;
import cn.brarafen.ishow.ui.InvitationActivity;
import cn.brarafen.ishow.ui.InvitationPreViewActivity;
import cn.brarafen.ishow.ui.InviteFriendsActivity;
import cn.brarafen.ishow.ui.MusicActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.SaveWeddingInfoActivity;
import cn.brarafen.ishow.widget.tabbar.TitleIndicator;

/** Our wedding's wish list, and the e-invitation with the guests' replies. */
@RunWith(RobolectricTestRunner.class)
public class WeddingWishTest extends AppTest {

	@Test
	public void ourWishListShowsOurWishesAndOpensThem() {
		// Registers a new account and makes its wedding, so each test starts from its own wedding
		// page.
		QingYouActivity page = logInWithWedding();
		Goods goods = new Goods();
		goods.id = 2;
		goods.name = "纯棉四件套";
		goods.price = "459";
		goods.img_url = "/web/images/goods_2.png";
		goods.split_number = 1;
		// Pressing next on the gift page adds a gift. The wait expects three rows in total, and
		// this gift is read as the third (index 2), so two rows must already exist.
		SelectGiftActivity select = Robolectric.buildActivity(SelectGiftActivity.class,
				new Intent(context, SelectGiftActivity.class).putExtra(Goods.class.getName(), goods)).setup().get();
		select.findViewById(R.id.next).performClick();
		waitFor(() -> server.table("gifts").size() == 3);
		JsonObject gift = server.table("gifts").get(2).getAsJsonObject();

		page.findViewById(R.id.present_list).performClick();
		WishActivity wish = follow(page, WishActivity.class);
		GridView grid = (GridView) ((com.handmark.pulltorefresh.library.PullToRefreshGridView) wish
				.findViewById(R.id.wish_gridview)).getRefreshableView();
		// The grid fills after a load finishes, so the wait needs both an adapter and exactly one
		// item, the gift just added.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("纯棉四件套", text(row, R.id.name));
		// The price "459" is shown as "￥459.0", so the app formats it as a decimal number, not as
		// the raw string.
		assertEquals("￥459.0", text(row, R.id.price));
		assertEquals(View.GONE, row.findViewById(R.id.have_buy).getVisibility());

		grid.performItemClick(row, 0, 0);
		Intent detail = shadowOf(wish).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The default of 0 makes a missing "giftId" extra fail unless the server id is itself 0.
		assertEquals(gift.get("id").getAsInt(), detail.getIntExtra("giftId", 0));
		// The right button opens a popup window, and its shop_mall entry must lead to the mall
		// screen.
		wish.findViewById(R.id.btn_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shop_mall).performClick();
		follow(wish, ShopMallAllActivity.class);
	}

	@Test
	public void anInvitationIsFilledInPreviewedSentAndItsRepliesCounted() throws Exception {
		QingYouActivity page = logInWithWedding();
		WeddingItemBean wedding = MyWedding.getInstance().getBean(context);
		page.findViewById(R.id.marry_help).performClick();
		MarryHelperActivity helper = follow(page, MarryHelperActivity.class);
		// A new launch of the app: no invitation in memory yet.
		InvitationBean none = new InvitationBean();
		// An empty bean is put in first, so the identity check in the wait below passes only once
		// the invitation screen has replaced it with a loaded one.
		MyInvitation.getInstance().setBean(none);
		helper.findViewById(R.id.qt).performClick();
		InvitationActivity inv = follow(helper, InvitationActivity.class);
		waitFor(() -> MyInvitation.getInstance().getBean() != none);
		assertEquals(wedding.getId(), MyInvitation.getInstance().getBean().getWedding_id());

		inv.findViewById(R.id.invitation_info).performClick();
		SaveWeddingInfoActivity info = follow(inv, SaveWeddingInfoActivity.class);
		((EditText) info.findViewById(R.id.manName)).setText("小明");
		((EditText) info.findViewById(R.id.womanName)).setText("小红");
		((EditText) info.findViewById(R.id.address)).setText("长安街1号");
		// The month is passed as 4, and the preview below must show "2027-05-20", so the month
		// argument counts from zero, as Calendar does.
		pickTime(info, R.id.time, 2027, 4, 20);
		info.findViewById(R.id.sure).performClick();
		assertTrue(info.isFinishing());

		inv.findViewById(R.id.invitation_music).performClick();
		MusicActivity music = follow(inv, MusicActivity.class);
		ListView songs = ((PullToRefreshListView) music.findViewById(R.id.pulltorefesh)).getRefreshableView();
		// Waits for exactly two songs between the header and footer rows. The row at headers + 1
		// is the second song, which the preview must play as canon.mp3.
		waitFor(() -> songs.getAdapter() != null
				&& songs.getAdapter().getCount() == songs.getHeaderViewsCount() + 2 + songs.getFooterViewsCount());
		View song = songs.getAdapter().getView(songs.getHeaderViewsCount() + 1, null, songs);
		((CheckBox) song.findViewById(R.id.song_checkbox)).performClick();
		music.findViewById(R.id.title_rightlayout).performClick();
		// Robolectric does not pass results back between screens, so the music screen's result
		// intent is handed to the invitation screen by hand, with the music screen's own launch
		// intent as the request.
		shadowOf(inv).receiveResult(music.getIntent(), Activity.RESULT_OK,
				shadowOf(music).getResultIntent());

		// The cover from the album: the cropped picture lands where the app asked.
		inv.findViewById(R.id.invitationBG).performClick();
		ArrayList<View> album = new ArrayList<View>();
		// The album choice is found by its label in the latest dialog, because it has no id to
		// look up.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, "相册", View.FIND_VIEWS_WITH_TEXT);
		album.get(0).performClick();
		Intent pick = shadowOf(inv).getNextStartedActivity();
		// A 64x64 JPEG is written to Config.CAMERA_PATH/invitation.jpg, and the result intent
		// below is empty. The app must therefore read the picture from that file, not from the
		// intent.
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(Config.CAMERA_PATH + "/invitation.jpg")) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(inv).receiveResult(pick, Activity.RESULT_OK, new Intent());

		inv.findViewById(R.id.invitation_prelook).performClick();
		// The preview starts only after asynchronous work ends, so the test waits for the start
		// before following it.
		waitFor(() -> shadowOf(inv).peekNextStartedActivity() != null);
		InvitationPreViewActivity preview = follow(inv, InvitationPreViewActivity.class);
		String html = preview.getIntent().getStringExtra("prehtml");
		// The names appear HTML-escaped, with "&" as "&amp;". The HTML is passed as the message,
		// so a failure prints the page.
		assertTrue(html, html.contains("小明 &amp; 小红") && html.contains("2027-05-20") && html.contains("canon.mp3"));
		preview.findViewById(R.id.title_rightlayout).performClick();
		waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
		follow(preview, InviteFriendsActivity.class);
		// The right button on the preview sends the invitation. Once the invite-friends screen has
		// opened, the first invitations row must hold the address, an uploaded cover under
		// /web/upload/ and the chosen song.
		JsonObject sent = server.table("invitations").get(0).getAsJsonObject();
		assertEquals(wedding.getId(), sent.get("wedding_id").getAsInt());
		assertEquals("长安街1号", sent.get("feast_site").getAsString());
		assertTrue(sent.get("img").getAsString().contains("/web/upload/"));
		assertTrue(sent.get("music_url").getAsString().endsWith("/web/music/canon.mp3"));

		// Two guests answer on the invitation's web page (not part of the app).
		server.table("invitation_replies").add(reply(wedding, 10, "张三"));
		// The replies are of type 10 and type 30. Only the type 10 reply (张三) appears in the
		// attend list, so its count is 1.
		server.table("invitation_replies").add(reply(wedding, 30, "李四"));
		inv.findViewById(R.id.title_rightlayout).performClick();
		GuestFeedbackActivity feedback = follow(inv, GuestFeedbackActivity.class);
		ListView attend = feedback.findViewById(R.id.gusetfeedback_listView);
		waitFor(() -> attend.getAdapter() != null && attend.getAdapter().getCount() == 1);
		assertEquals("张三", text(attend.getAdapter().getView(0, null, attend), R.id.guest_list_name));
		View tabs = first(feedback.getWindow().getDecorView(), TitleIndicator.class);
		ArrayList<View> counts = new ArrayList<View>();
		// A text search also matches any text that merely contains "1". The list is cleared on
		// each poll so that matches don't pile up, and exactly two matches mean each of the two
		// reply tabs shows one reply.
		waitFor(() -> {
			counts.clear();
			tabs.findViewsWithText(counts, "1", View.FIND_VIEWS_WITH_TEXT);
			return counts.size() == 2;
		});

		// Coming back to change the song: the preview keeps the sent picture and plays the new song.
		InvitationBean sentOne = MyInvitation.getInstance().getBean();
		helper.findViewById(R.id.qt).performClick();
		InvitationActivity later = follow(helper, InvitationActivity.class);
		// The same identity wait as above: the reopened screen must load a fresh bean in place of
		// the one that was sent.
		waitFor(() -> MyInvitation.getInstance().getBean() != sentOne);
		later.findViewById(R.id.invitation_music).performClick();
		MusicActivity other = follow(later, MusicActivity.class);
		ListView list = ((PullToRefreshListView) other.findViewById(R.id.pulltorefesh)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		((CheckBox) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.song_checkbox)).performClick();
		other.findViewById(R.id.title_rightlayout).performClick();
		shadowOf(later).receiveResult(other.getIntent(), Activity.RESULT_OK, shadowOf(other).getResultIntent());
		later.findViewById(R.id.invitation_prelook).performClick();
		waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
		String changed = follow(later, InvitationPreViewActivity.class).getIntent().getStringExtra("prehtml");
		// The new preview must keep the uploaded cover URL from the sent row while playing the new
		// song.
		assertTrue(changed, changed.contains(sent.get("img").getAsString()) && changed.contains("wedding_march.mp3"));
	}

	/**
	 * Builds a reply row with the fields the feedback screen reads, as the invitation's web page
	 * would add it.
	 */
	private static JsonObject reply(WeddingItemBean wedding, int type, String name) {
		JsonObject r = new JsonObject();
		r.addProperty("wedding_id", wedding.getId());
		r.addProperty("reply_type", type);
		r.addProperty("reply_name", name);
		r.addProperty("reply_date", "2027-05-01");
		r.addProperty("reply_content", "一定到");
		return r;
	}

	/** Registers 13800000002, which logs the account in, and makes its wedding on its wedding page. */
	private QingYouActivity logInWithWedding() {
		launch();
		// Registration waits until the app has stored the dev_init flag in its "ishow"
		// preferences.
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		RegisterActivity register = register("13800000002", "secret2");
		// The test goes on to the wedding page only after registering has started the next screen.
		waitFor(() -> shadowOf(register).getNextStartedActivity() != null);
		return weddingMadeOnMyPage();
	}

	/**
	 * The view found by this id must be a TextView. Any other type makes the cast throw.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
