/*
 * Drives the gift screens end to end under Robolectric and checks both what they show and what the
 * `server` tables end up holding. Robolectric records started intents without launching them. Each
 * test therefore builds the next activity from the recorded intent, and returns results by hand
 * with `receiveResult`. The helpers chain together. `register` logs a user in and clears the
 * screens it opened. `makeWish` and `wishListFromHome` create wish lists, and `payByBalance`
 * completes a payment popup. `next`, `find` and `friendForm` locate what the following step needs.
 * Gifts the tests create are read by position past the `SEED_GIFTS` seed rows.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import cn.brarafen.ishow.activity.ChouGiftActivity;
import cn.brarafen.ishow.activity.ChouedActivity;
import cn.brarafen.ishow.activity.ChouingActivity;
import cn.brarafen.ishow.activity.ChouingInfoActivity;
import cn.brarafen.ishow.activity.DealChouCommitSuccActivity;
import cn.brarafen.ishow.activity.DealCommitSuccActivity;
import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.activity.EditStoryImagesActivity;
import cn.brarafen.ishow.activity.GiveMyselfGiftActivity;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.HistoryActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.StoryGiftsActivity;
import cn.brarafen.ishow.bean.DistrictBean;
import cn.brarafen.ishow.fragment.ChouGiftFragment;
import cn.brarafen.ishow.fragment.WishMainFragment;
import cn.brarafen.ishow.activity.SelectGiftActivity;
import cn.brarafen.ishow.activity.SelectGiftListActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.ui.Activity_Circle;
import cn.brarafen.ishow.ui.AddGiftActivity;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.GetImgFromUrlAcivity;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.ui.SetPayPswAgainActivity;
import stubserver.WalletApi;

/** Wish lists, managing and giving wishes, group gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends AppTest {

	/** Registers the phone through the app's register screen; the app is then logged in as that user. */
	private JsonObject register(String phone) {
		// The app is launched only while the `dev_init` preference is still unset, and the test
		// waits until the app has set it. Later registrations in the same test then skip the
		// launch.
		if (!context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false)) {
			launch();
			waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		}
		// The current user is dropped first, so the registration below runs as a fresh sign-up
		// even when an earlier user in the same test is logged in.
		forgetUser();
		register(phone, "secret1");
		// Registering opens screens such as home; draining them here means a test's first `next`
		// or `follow` sees its own screen rather than these.
		forgetStarted();
		return server.userByPhone(phone);
	}

	/** Drops the screens started so far (e.g. home after registering), so the next one is the test's. */
	private void forgetStarted() {
		// The body is empty on purpose: each call removes one recorded intent, so the loop stops
		// once the queue is empty.
		while (shadowOf((android.app.Application) context).getNextStartedActivity() != null) {
		}
	}

	/** A catalogue item as GoodsInfoActivity hands it to SelectGiftActivity. */
	private static Goods goods(int id, String name, String price, int split) {
		Goods g = new Goods();
		g.id = id;
		g.name = name;
		g.price = price;
		// The image path is derived from the id, so for example id 4 gives
		// "/web/images/goods_4.png".
		g.img_url = "/web/images/goods_" + id + ".png";
		g.decription = name;
		g.split_number = split;
		return g;
	}

	/** Makes a one-gift wish list of type 1 through SelectGiftActivity and returns the stored gift. */
	private JsonObject makeWish(Goods goods) {
		// The table size before the click is the index the new gift will take, so the row can be
		// found without relying on `SEED_GIFTS`.
		int before = server.table("gifts").size();
		SelectGiftActivity select = Robolectric.buildActivity(SelectGiftActivity.class,
				new Intent(context, SelectGiftActivity.class).putExtra(Goods.class.getName(), goods)).setup().get();
		select.findViewById(R.id.next).performClick();
		// Tapping next saves the gift and then starts the story image editor; waiting for that
		// intent means the save has finished.
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);
		assertEquals(before + 1, server.table("gifts").size());
		forgetStarted();
		// The row at the old size is the single row the assertion above proved was appended.
		return server.table("gifts").get(before).getAsJsonObject();
	}

	/** Home, as registering leaves the app (the register screen opens it). */
	private MainActivity home() {
		// Each call builds and sets up a new `MainActivity`, so state from an earlier instance
		// does not carry over.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** From home's ＋ (送礼, 送自己): a new wish list holding those rows of the catalogue picker. */
	private SelectGiftActivity wishListFromHome(int... rows) {
		MainActivity main = home();
		main.findViewById(R.id.add).performClick();
		GiveMyselfGiftActivity give = follow(main, GiveMyselfGiftActivity.class);
		give.findViewById(R.id.give_myself).performClick();
		SelectGiftActivity select = follow(give, SelectGiftActivity.class);
		ListView list = select.findViewById(R.id.listview);
		// The last row of the list holds the add-gift button; tapping it asks for the catalogue
		// picker.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.add_gift).performClick();

		// The picker's intent is kept, because `receiveResult` must be given the same intent to
		// route the result back to `select`.
		Intent pick = shadowOf(select).getNextStartedActivity();
		SelectGiftListActivity picker = Robolectric.buildActivity(SelectGiftListActivity.class, pick).setup().get();
		GridView grid = first(picker.getWindow().getDecorView(), GridView.class);
		// The picker loads its three catalogue items asynchronously, so the row indices passed in
		// must be 0, 1 or 2.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		for (int row : rows) {
			grid.getAdapter().getView(row, null, grid).findViewById(R.id.iv_gifted).performClick();
		}
		// The picker's count label must match the number of taps, for example rows 1 and 2 give "共
		// 2 件".
		assertEquals("共 " + rows.length + " 件", ((TextView) picker.findViewById(R.id.nums)).getText().toString());
		picker.findViewById(R.id.commit).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is delivered by hand, since Robolectric does not return results
		// between activities on its own.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return select;
	}

	@Test
	public void makeAWishListFromTheCatalogue() {
		JsonObject me = register("13800000001");
		SelectGiftActivity select = wishListFromHome(1, 2);
		((RadioButton) select.findViewById(R.id.selectgive2)).setChecked(true);
		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);

		Intent editor = next(select, EditStoryImagesActivity.class);
		// Catalogue rows 1 and 2 become the first two gifts after the seed rows, in the order they
		// were picked.
		JsonObject first = newGift(0);
		JsonObject second = newGift(1);
		assertEquals("北欧陶瓷餐具套装", first.get("gift_name").getAsString());
		assertEquals("纯棉四件套", second.get("gift_name").getAsString());
		assertEquals(2, second.get("type").getAsInt());
		assertEquals(me.get("uid"), second.get("uid"));
		assertNotEquals(first.get("id"), second.get("id"));
		// The editor receives the new gift ids joined by a comma, in creation order, and the new
		// story stores the same string.
		String ids = first.get("id").getAsString() + "," + second.get("id").getAsString();
		assertEquals(ids, editor.getStringExtra("gift_ids"));
		// The story just created is the last row of the stories table.
		JsonObject story = server.table("stories").get(server.table("stories").size() - 1).getAsJsonObject();
		assertEquals(story.get("id").getAsInt(), editor.getIntExtra(Config.ID, -1));
		assertEquals(ids, story.get("gift_ids").getAsString());
	}

	@Test
	public void wishForACustomGiftWithAPictureFromAWebPage() {
		register("13800000001");
		AddGiftActivity add = Robolectric.buildActivity(AddGiftActivity.class).setup().get();
		add.findViewById(R.id.giftImage).performClick();
		// The image source dialog offers several choices; the web-page one leads to the URL
		// grabber.
		dialogButton("从网页抓取").performClick();
		Intent grab = shadowOf(add).getNextStartedActivity();
		GetImgFromUrlAcivity grabber = Robolectric.buildActivity(GetImgFromUrlAcivity.class, grab).setup().get();
		((EditText) grabber.findViewById(R.id.getimg_edit1)).setText(server.getBase() + "/web/guide/home.html");
		grabber.findViewById(R.id.title_rightlayout).performClick();
		// The grabber's confirm opens `Activity_Circle`, whose own confirm starts the image fetch.
		follow(grabber, Activity_Circle.class).findViewById(R.id.title_rightlayout).performClick();
		GridView images = grabber.findViewById(R.id.getimg_gridview);
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1);
		// Picking the one image found makes the grabber finish with a result, which is then handed
		// back to `add` by hand.
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		waitFor(grabber::isFinishing);
		shadowOf(add).receiveResult(grab, Activity.RESULT_OK, shadowOf(grabber).getResultIntent());

		// The plus control reveals the name, price and count fields filled in below.
		add.findViewById(R.id.plus).performClick();
		((EditText) add.findViewById(R.id.giftName)).setText("手工相册");
		((EditText) add.findViewById(R.id.giftPrice)).setText("520");
		((EditText) add.findViewById(R.id.nums)).setText("4");
		add.findViewById(R.id.hegou).performClick();
		waitFor(() -> next(add, SelectGiftActivity.class) != null);
		SelectGiftActivity select = follow(add, SelectGiftActivity.class);
		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);

		// Exactly one file upload is expected, the grabbed picture.
		assertEquals(1, server.table("files").size());
		JsonObject gift = newGift(0);
		assertEquals("手工相册", gift.get("gift_name").getAsString());
		assertEquals(520, gift.get("gift_price").getAsDouble(), 0.001);
		assertEquals(4, gift.get("split_number").getAsInt());
		// A custom gift carries `goods_id` 0 because it has no catalogue item.
		assertEquals(0, gift.get("goods_id").getAsInt());
		// The cover URL is the server base followed by the uploaded file's `file_url`.
		assertEquals(server.getBase() + server.table("files").get(0).getAsJsonObject().get("file_url").getAsString(),
				gift.get("cover_url").getAsString());
	}

	/** A price of only a decimal point is refused with a message, not a crash. */
	@Test
	public void aPriceOfOnlyADecimalPointIsRefused() {
		register("13800000001");
		AddGiftActivity add = Robolectric.buildActivity(AddGiftActivity.class).setup().get();
		add.findViewById(R.id.plus).performClick();
		((EditText) add.findViewById(R.id.giftName)).setText("手工相册");
		((EditText) add.findViewById(R.id.giftPrice)).setText(".");
		add.findViewById(R.id.hegou).performClick();
		assertTrue(ShadowToast.showedToast("礼品价格不能为0或非数字"));
	}

	@Test
	public void aHotGiftsFixedCountLeavesTheOtherGiftsCountAlone() {
		register("13800000001");
		SelectGiftActivity select = Robolectric.buildActivity(SelectGiftActivity.class, new Intent(context,
				SelectGiftActivity.class).putExtra(Goods.class.getName(), goods(3, "保温杯礼盒", "128.00", 1))).setup().get();
		ListView list = select.findViewById(R.id.listview);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.add_gift).performClick();
		Intent pick = shadowOf(select).getNextStartedActivity();
		SelectGiftListActivity picker = Robolectric.buildActivity(SelectGiftListActivity.class, pick).setup().get();
		GridView grid = first(picker.getWindow().getDecorView(), GridView.class);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// Catalogue row 1 is picked, giving the list a second gift row.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_gifted).performClick();
		picker.findViewById(R.id.commit).performClick();
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// Scrolling reuses the first row for the hot gift: its count stays fixed at 10, whatever is tapped.
		View row = list.getAdapter().getView(0, null, list);
		// Passing `row` as the recycled view rebinds it to position 1, as a ListView does while
		// scrolling.
		list.getAdapter().getView(1, row, list);
		row.findViewById(R.id.add).performClick();
		// After the tap on add the count still reads 10, so the rebound row did not take on
		// position 1's count.
		assertEquals("10", ((TextView) row.findViewById(R.id.gift_num_tv)).getText().toString());
		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);
		assertEquals("保温杯礼盒", newGift(0).get("gift_name").getAsString());
		// The stored splits confirm it: the hot gift keeps 1 and the picked gift keeps 10.
		assertEquals(1, newGift(0).get("split_number").getAsInt());
		assertEquals(10, newGift(1).get("split_number").getAsInt());
	}

	@Test
	public void manageMyOwnWish() {
		register("13800000001");
		SelectGiftActivity select = wishListFromHome(1, 2);
		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);
		EditStoryImagesActivity editor = follow(select, EditStoryImagesActivity.class);
		// The new story has loaded once its settings button is hidden (until then every button is refused).
		waitFor(() -> editor.findViewById(R.id.setting).getVisibility() == View.GONE);
		((EditText) editor.findViewById(R.id.story_name)).setText("新家的心愿");
		editor.findViewById(R.id.wish).performClick();
		// Skipping the dialog saves the wish without going further, and the editor finishes.
		dialogButton("跳过").performClick();
		waitFor(editor::isFinishing);
		// Screens started while saving are drained, so that `follow(main, …)` below meets only
		// home's own screens.
		forgetStarted();

		// My wish on home's 心愿 tab, its gifts, the second one.
		MainActivity main = home();
		main.findViewById(R.id.present_tui).performClick();
		waitFor(() -> wishes(main) != null && wishes(main).getAdapter() != null);
		ListView wishes = wishes(main);
		// Three rows are expected in the wish list, counting data rows only; headers and footers
		// are excluded.
		waitFor(() -> wishes.getCount() - wishes.getHeaderViewsCount() - wishes.getFooterViewsCount() == 3);
		// The first data row sits after the header views, so its position is the header count.
		wishes.performItemClick(null, wishes.getHeaderViewsCount(), 0);
		EditStoryBeforeActivity wish = follow(main, EditStoryBeforeActivity.class);
		// The wish page is loaded once it shows the first gift's name.
		waitFor(() -> "北欧陶瓷餐具套装".equals(((TextView) wish.findViewById(R.id.gift_name)).getText().toString()));
		wish.findViewById(R.id.more).performClick();
		StoryGiftsActivity gifts = follow(wish, StoryGiftsActivity.class);
		GridView grid = first(gifts.getWindow().getDecorView(), GridView.class);
		// The wish's gift grid holds the two gifts picked from the catalogue.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		GiftDetailActivity detail = follow(gifts, GiftDetailActivity.class);
		TextView name = detail.findViewById(R.id.giftdetail_name);
		waitFor(() -> "纯棉四件套".equals(name.getText().toString()));
		// With a split of 1 the per-share price is the full 459.00.
		assertEquals("459.00", ((TextView) detail.findViewById(R.id.one_price)).getText().toString());

		JsonObject gift = newGift(1);
		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.hegou).performClick();
		// The test polls the `gift` object taken from the server table, so it passes once the
		// server has updated that object in place.
		waitFor(() -> gift.get("split_number").getAsInt() == 2);
		// 459.00 split into 2 shares gives 229.50 per share.
		assertEquals("229.50", ((TextView) detail.findViewById(R.id.one_price)).getText().toString());

		detail.findViewById(R.id.title_layout2).performClick();
		// Confirming the delete removes this gift, which leaves one new gift after the seed rows,
		// the first one.
		dialogButton("确定").performClick();
		waitFor(detail::isFinishing);
		assertEquals(SEED_GIFTS + 1, server.table("gifts").size());
		assertEquals("北欧陶瓷餐具套装", newGift(0).get("gift_name").getAsString());
	}

	/** The wishes list of home's 心愿 tab, once it shows. */
	private static ListView wishes(MainActivity main) {
		// The fragment manager may hold other fragments, and this one has no view until it is
		// shown, so null means "not yet".
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof WishMainFragment && f.getView() != null) {
				return first(f.getView(), ListView.class);
			}
		}
		return null;
	}

	/** Types six digits on the pay-password keypad of the screen. */
	private static void typePassword(Activity screen, String digits) {
		for (char d : digits.toCharArray()) {
			// Each digit is found as a clickable text on the screen's keypad, searching the whole
			// window.
			find(screen.getWindow().getDecorView(), String.valueOf(d)).performClick();
		}
	}

	private static PopupWindow popup() {
		// The latest popup from the application's shadow; it is null until one has been shown.
		return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * In the payment popup the payer opened: pays by balance, with the pay password 135790 (set first
	 * when the user has none yet, as the app asks).
	 */
	private static void payByBalance(Activity payer, boolean setPasswordFirst) {
		// The payment popup appears after a server round trip, so the test waits for it to be
		// showing.
		waitFor(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.pay_yuhe).performClick();
		// The screen that asks for the payment password starts as the payer. When a password must
		// be set first, it becomes the confirm screen.
		Activity asks = payer;
		if (setPasswordFirst) {
			waitFor(() -> next(payer, SetPayPswActivity.class) != null);
			SetPayPswActivity set = follow(payer, SetPayPswActivity.class);
			typePassword(set, "135790");
			asks = follow(set, SetPayPswAgainActivity.class);
			typePassword(asks, "135790");
		}
		// The lambda below needs an effectively final variable, and `asks` is reassigned above, so
		// it is copied.
		Activity from = asks;
		waitFor(() -> next(from, CashInputPswActivity.class) != null);
		CashInputPswActivity pay = follow(from, CashInputPswActivity.class);
		typePassword(pay, "135790");
		// The password screen finishing marks the payment as done.
		waitFor(pay::isFinishing);
	}

	/** The form of ChouGiftActivity's first tab ("help me chip in", for a friend), once the pager shows it. */
	private static View friendForm(ChouGiftActivity chou) {
		for (Fragment f : chou.getSupportFragmentManager().getFragments()) {
			// An exact class comparison is used, so a fragment of a subclass does not count as the
			// first tab.
			if (f.getClass() == ChouGiftFragment.class) {
				return f.getView();
			}
		}
		return null;
	}

	/**
	 * From a catalogue item's page: a group gift of goods 1 (299.00) in 2 shares for a friend who fills in the
	 * address; the starter pays the first share by balance.
	 */
	private ChouGiftActivity startGroupGiftForAFriend() {
		// The extra names `GoodsInfoActivity` as the caller, which sets the entry path the screen
		// follows.
		ActivityController<ChouGiftActivity> controller = Robolectric.buildActivity(ChouGiftActivity.class,
				new Intent(context, ChouGiftActivity.class).putExtra(Goods.class.getName(), goods(1, "北欧陶瓷餐具套装", "299.00", 3))
						.putExtra(Config.FROM, GoodsInfoActivity.class.getName())).setup();
		ChouGiftActivity chou = controller.get();
		waitFor(() -> friendForm(chou) != null);
		View form = friendForm(chou);
		// 299.00 in 2 shares gives 149.50 per share.
		assertEquals("￥149.50/份", ((TextView) form.findViewById(R.id.one_price)).getText().toString());
		((EditText) form.findViewById(R.id.et_gift_message)).setText("大家一起送小王新婚礼物");
		((CheckBox) form.findViewById(R.id.checkbox_showaddress)).setChecked(true);
		form.findViewById(R.id.commit).performClick();
		// The starter has no pay password yet, so one is set before paying.
		payByBalance(chou, true);
		// Pausing and resuming the screen after payment is what leads to the success screen that
		// the callers check for.
		controller.pause().resume();
		return chou;
	}

	@Test
	public void startAGroupGiftForAFriendAndPayTheFirstShare() {
		JsonObject me = register("13800000001");
		// The balance is set by editing the wallet object returned by `WalletApi`.
		wallet(me).addProperty("balance", "400.00");
		ChouGiftActivity chou = startGroupGiftForAFriend();

		Intent done = next(chou, DealChouCommitSuccActivity.class);
		assertNotNull(done);
		JsonObject order = server.table("orders").get(0).getAsJsonObject();
		assertEquals(order.get("sn").getAsString(), done.getStringExtra("sn"));
		// The test expects the first order to be stored with `buyType` 4 and status "gathering"
		// while the gift still collects shares.
		assertEquals(4, order.get("buyType").getAsInt());
		assertEquals("gathering", order.get("status").getAsString());
		JsonObject gift = newGift(0);
		assertEquals(2, gift.get("split_number").getAsInt());
		assertEquals(1, gift.get("pay_number").getAsInt());
		assertEquals("大家一起送小王新婚礼物", gift.get("excuse").getAsString());
		// 400.00 minus the first share of 149.50 leaves 250.50.
		assertEquals(250.5, wallet(me).get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void followAGroupGiftUntilItIsCompleteAndShipItToTheFriend() {
		JsonObject me = register("13800000001");
		wallet(me).addProperty("balance", "400.00");
		startGroupGiftForAFriend();
		forgetStarted();
		JsonObject gift = newGift(0);
		MainActivity main = home();
		main.findViewById(R.id.find).performClick();
		// The find tab builds its view on demand, so the test waits for the completed button to
		// exist.
		waitFor(() -> main.findViewById(R.id.tv_couwan) != null);

		// Not complete yet: 凑完 has nothing to ship.
		main.findViewById(R.id.tv_couwan).performClick();
		ChouedActivity early = follow(main, ChouedActivity.class);
		// The scroll view hides once the empty result has loaded.
		waitFor(() -> early.findViewById(R.id.chou_scroll).getVisibility() == View.GONE);
		assertEquals(0, friendGifts(early).getChildCount());

		// In progress: the gift, its reason, progress and givers; shared; I chip in the last share.
		main.findViewById(R.id.tv_zaicou).performClick();
		ChouingActivity chouing = follow(main, ChouingActivity.class);
		GridView grid = first(chouing.getWindow().getDecorView(), GridView.class);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ChouingInfoActivity info = follow(chouing, ChouingInfoActivity.class);
		// One of the 2 shares is paid, so progress reads 50%.
		assertEquals("50%", ((TextView) info.findViewById(R.id.progress_text)).getText().toString());
		assertEquals("大家一起送小王新婚礼物", ((TextView) info.findViewById(R.id.reason)).getText().toString());
		ListView givers = info.findViewById(R.id.listview);
		waitFor(() -> givers.getAdapter() != null && givers.getAdapter().getCount() == 1);
		// The first share, 149.50, in whole yuan.
		TextView paid = givers.getAdapter().getView(0, null, givers).findViewById(R.id.money);
		assertEquals("+￥ 150", paid.getText().toString());
		info.findViewById(R.id.btn_right).performClick();
		popup().getContentView().findViewById(R.id.wechatfs).performClick();
		// The first share log entry shows the platform and the share link.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("platform=Wechat ") && shared.contains("/gift/share?"));
		// Closing the share popup lets the buy button be tapped next.
		popup().getContentView().findViewById(R.id.cancel).performClick();
		info.findViewById(R.id.buy).performClick();
		GiftGiveActivity give = follow(info, GiftGiveActivity.class);
		Button giveBt = give.findViewById(R.id.give);
		waitFor(() -> "送TA".equals(giveBt.getText().toString()));
		giveBt.performClick();
		// The pay password was set while starting the group gift, so the password is not set again
		// here.
		payByBalance(give, false);
		assertEquals(2, gift.get("pay_number").getAsInt());
		// 250.50 minus the second share of 149.50 leaves 101.00.
		assertEquals(101.0, wallet(me).get("balance").getAsDouble(), 0.001);

		// Completed: sent to the friend at the address I type in.
		main.findViewById(R.id.tv_couwan).performClick();
		ChouedActivity choued = follow(main, ChouedActivity.class);
		ViewGroup friendGifts = friendGifts(choued);
		waitFor(() -> friendGifts.getChildCount() == 1);
		choued.findViewById(R.id.add_my).performClick();
		((EditText) choued.findViewById(R.id.etName)).setText("小王");
		((EditText) choued.findViewById(R.id.etPhone)).setText("13900000009");
		((EditText) choued.findViewById(R.id.etAddress)).setText("天河路1号");
		choued.findViewById(R.id.linear_district).performClick();
		// GetDistrictActivity's answer: the district picked.
		DistrictBean district = new DistrictBean();
		district.setId(211);
		district.setFullName("广东省广州市天河区");
		district.setGrade(2);
		// The district picker's intent is answered by hand, with the bean under `Config.FROM`.
		shadowOf(choued).receiveResult(shadowOf(choued).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(Config.FROM, district));
		choued.findViewById(R.id.btn_ta_commit).performClick();
		waitFor(() -> next(choued, DealCommitSuccActivity.class) != null);

		JsonObject deal = server.table("deals").get(0).getAsJsonObject();
		// The test expects an `is_self` of 2 for a shipment to someone else.
		assertEquals(2, deal.get("is_self").getAsInt());
		JsonObject address = server.table("addresses").get(0).getAsJsonObject();
		assertEquals(address.get("id"), deal.get("receiver_id"));
		assertEquals("小王", address.get("consignee").getAsString());
		// The test expects status "40" on the gift once it has been sent.
		assertEquals("40", gift.get("status").getAsString());
		forgetStarted();
		// Screens started earlier are cleared before this, so `follow` reaches the history screen.
		choued.findViewById(R.id.history).performClick();
		HistoryActivity history = follow(choued, HistoryActivity.class);
		GridView shipped = first(history.getWindow().getDecorView(), GridView.class);
		// The history grid lists the one shipped gift.
		waitFor(() -> shipped.getAdapter() != null && shipped.getAdapter().getCount() == 1);
	}

	/** The gifts that ChouedActivity offers to send to a friend (its 送好友 page). */
	private static ViewGroup friendGifts(ChouedActivity choued) {
		// Tapping goods shows the page; the loop then climbs from its commit button to the
		// ancestor that also holds `goods_root`.
		choued.findViewById(R.id.goods).performClick();
		View friendPage = choued.findViewById(R.id.btn_ta_commit);
		while (friendPage.findViewById(R.id.goods_root) == null) {
			friendPage = (View) friendPage.getParent();
		}
		return friendPage.findViewById(R.id.goods_root);
	}

	@Test
	public void giveAShareOfSomeoneElsesWishFromTheBalance() {
		register("13800000001");
		// The first user's wish is 199.00 in 2 shares; the second registration then logs the app
		// in as the giver.
		JsonObject gift = makeWish(goods(4, "按摩颈枕", "199.00", 2));
		JsonObject giver = register("13800000002");
		wallet(giver).addProperty("balance", "500.00");

		ActivityController<GiftGiveActivity> controller = Robolectric.buildActivity(GiftGiveActivity.class,
				new Intent(context, GiftGiveActivity.class).putExtra("giftId", gift.get("id").getAsInt())).setup();
		GiftGiveActivity give = controller.get();
		Button giveBt = give.findViewById(R.id.give);
		waitFor(() -> "送TA".equals(giveBt.getText().toString()));
		// 199.00 over 2 shares gives ¥99.50 per share.
		assertEquals("¥99.50/份", ((TextView) give.findViewById(R.id.one_price)).getText().toString());
		giveBt.performClick();
		payByBalance(give, true);

		// The pause and resume is what lets the screen finish after payment.
		controller.pause().resume();
		assertTrue(give.isFinishing());
		assertEquals(1, gift.get("pay_number").getAsInt());
		// 500.00 minus 99.50 leaves 400.50.
		assertEquals(400.5, wallet(giver).get("balance").getAsDouble(), 0.001);
	}

	private static Intent next(Activity from, Class<?> expected) {
		// The intent is peeked at rather than removed, so `waitFor` can poll this without
		// consuming the intent that `follow` later needs.
		Intent next = shadowOf(from).peekNextStartedActivity();
		// Any other screen at the head of the queue gives null, just as an empty queue does.
		return next != null && next.getComponent().getClassName().equals(expected.getName()) ? next : null;
	}

	/** The clickable text showing that text. */
	private static TextView find(View view, String text) {
		// The search is depth first in child order, and the first match wins; a view must be
		// clickable and its text must match exactly.
		if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when no view in the tree matches.
		return null;
	}

	private static JsonObject wallet(JsonObject user) {
		// The wallet is found by the user's `uid`; tests set a balance by editing the returned
		// object.
		return WalletApi.wallet(server, user.get("uid").getAsInt());
	}

	/** The seed's gifts come first. */
	private static final int SEED_GIFTS = 2;

	private static JsonObject newGift(int i) {
		// Index 0 is the first gift created after the seed rows.
		return server.table("gifts").get(SEED_GIFTS + i).getAsJsonObject();
	}
}
