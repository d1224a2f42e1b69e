/*
 * Tests the order side of the app under Robolectric against the stub server: addresses, checkout
 * with balance payment, flash-sale orders, the order lists, reviews and returns. Each test
 * registers the fixed PHONE to log in, then opens screens through open(), which records every
 * controller so closeScreens can tear them all down afterwards. next() consumes the intent the
 * previous screen started and builds that activity, so started screens must be taken in the order
 * they were started. Results are checked in the server's tables, such as addresses, orders,
 * goods_comments and returns, and in the user's wallet. Popups, dialogs and list rows are read
 * straight from the view tree.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.brarafen.ishow.activity.AddGoodAdress;
import cn.brarafen.ishow.activity.AllDealsActivity;
import cn.brarafen.ishow.activity.ApplyForSales;
import cn.brarafen.ishow.activity.BackAndMoney;
import cn.brarafen.ishow.activity.DealChouCommitSuccActivity;
import cn.brarafen.ishow.activity.DealCommitSuccActivity;
import cn.brarafen.ishow.activity.GetCityActivity;
import cn.brarafen.ishow.activity.GetCityParkActivity;
import cn.brarafen.ishow.activity.GetDistrictActivity;
import cn.brarafen.ishow.activity.LogisticsMsg;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.MakeQiangGoodOrder;
import cn.brarafen.ishow.activity.MakeSureDealActivity;
import cn.brarafen.ishow.activity.SelectAddress;
import cn.brarafen.ishow.activity.ToEvaluate;
import cn.brarafen.ishow.activity.WoActivity;
import cn.brarafen.ishow.activity.WoOrderActivity;
import cn.brarafen.ishow.activity.WoOrderDetail;
import cn.brarafen.ishow.activity.WoOrderList;
import cn.brarafen.ishow.activity.WriteBackGoodsInfoActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.ui.SetPayPswAgainActivity;
import stubserver.OrderApi;
import stubserver.WalletApi;

/** Addresses, checkout and payment, flash sales, my orders, reviews, after-sales. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

	/**
	 * This number is used both to register and to look up the user whose wallet is read.
	 */
	private static final String PHONE = "13800000005";
	/**
	 * Every controller built by open() is kept here in building order, for teardown after each
	 * test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			try {
				// Each screen is paused, stopped and destroyed in turn. A screen that already
				// finished may throw, and catching that lets the remaining screens still close.
				c.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished screens may refuse a second stop
			}
		}
	}

	@Test
	public void addressesAreAddedWithTheAreaPickerEditedAndDeleted() {
		logIn();
		ActivityController<SelectAddress> select = open(SelectAddress.class, null);
		select.get().findViewById(R.id.layout_add_addres).performClick();
		// The add-address control starts the edit screen, which next() builds from the intent it
		// consumed.
		AddGoodAdress add = next(select.get(), AddGoodAdress.class).get();
		// The area picked in the three-level picker is shown as one joined string.
		assertEquals("广东省广州市天河区", fillAddress(add, "体育西路1号"));
		add.findViewById(R.id.right_text).performClick();
		// Saving finishes the screen only after the server replies, hence the wait.
		waitFor(add::isFinishing);
		JsonObject stored = server.table("addresses").get(0).getAsJsonObject();
		assertEquals("广东省广州市天河区", stored.get("area").getAsString());
		// The first address a user stores becomes the default.
		assertTrue(stored.get("is_default").getAsBoolean());

		ListView list = select.get().findViewById(R.id.lvAddress);
		// Pausing and resuming makes the list load again, picking up the saved address.
		select.pause().resume();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// Ticking a row's box selects it, and right_text then opens that address for editing.
		row.findViewById(R.id.cb_adress).performClick();
		select.get().findViewById(R.id.right_text).performClick();
		AddGoodAdress edit = next(select.get(), AddGoodAdress.class).get();
		((EditText) edit.findViewById(R.id.etAddress)).setText("体育西路2号");
		// On the edit screen the save control is found by the plain id 2.
		edit.findViewById(2).performClick();
		waitFor(edit::isFinishing);
		// The JsonObject read before the edit now shows the new street, so the server changed the
		// stored row in place.
		assertEquals("体育西路2号", stored.get("address").getAsString());

		select.pause().resume();
		// The row shows the area and the street joined, for example 广东省广州市天河区 followed by 体育西路2号.
		waitFor(() -> list.getAdapter().getCount() == 1
				&& "广东省广州市天河区体育西路2号".equals(text(list.getAdapter().getView(0, null, list), R.id.tvAdress)));
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.cb_adress).performClick();
		select.get().findViewById(R.id.right_text).performClick();
		AddGoodAdress delete = next(select.get(), AddGoodAdress.class).get();
		delete.findViewById(R.id.btn_delect).performClick();
		waitFor(delete::isFinishing);
		// The delete button on the edit screen removes the stored row.
		assertEquals(0, server.table("addresses").size());
	}

	@Test
	public void buyingForMyselfPaysFromTheBalanceAndTheOrderShips() {
		logIn();
		addAddress();
		// Goods 3 is bought with payment.
		DealCommitSuccActivity done = buy(3, true);
		assertTrue(texts(done).contains("张三"));
		JsonObject order = newestOrder();
		assertEquals("shipped", order.get("status").getAsString());
		assertEquals(1, order.get("buyType").getAsInt());
		// The balance goes from 500.00 to 372.00, so this order took 128.00. The order was shipped
		// as soon as it was paid, and buyType 1 marks buying for oneself.
		assertEquals("372.00", wallet().get("balance").getAsString());
	}

	@Test
	public void aFlashSaleOrderTakesOneShareAndWaitsForFriends() {
		logIn();
		addAddress();
		// The goods are passed as a Goods bean. Config.DATA 3 becomes the splitCount stored on the
		// order's first goods line.
		Intent intent = new Intent(context, MakeQiangGoodOrder.class).putExtra(Goods.class.getName(), goods(1))
				.putExtra(Config.DATA, 3);
		MakeQiangGoodOrder qiang = open(MakeQiangGoodOrder.class, intent).get();
		// The wait lets the default address load before the order is committed.
		waitFor(() -> "张三".equals(text(qiang.getWindow().getDecorView(), R.id.name)));
		qiang.findViewById(R.id.commit).performClick();
		waitFor(() -> shadowOf(qiang).peekNextStartedActivity() != null);
		DealChouCommitSuccActivity done = next(qiang, DealChouCommitSuccActivity.class).get();
		JsonObject order = newestOrder();
		// The success screen shows the order's sn as its deal code.
		assertEquals(order.get("sn").getAsString(), text(done.getWindow().getDecorView(), R.id.deal_code));
		assertEquals("gathering", order.get("status").getAsString());
		// A flash-sale order is stored with orderType 8 and waits in the gathering status.
		assertEquals(8, order.get("orderType").getAsInt());
		assertEquals(3, order.getAsJsonArray("arr_list").get(0).getAsJsonObject().get("splitCount").getAsInt());
	}

	@Test
	public void myOrdersAreCancelledTrackedReceivedAndDeleted() {
		logIn();
		addAddress();
		buy(3, true);
		String paid = newestOrder().get("sn").getAsString();
		// Without payment the second order, for goods 6, stays unpaid.
		buy(6, false);
		String unpaid = newestOrder().get("sn").getAsString();

		// The "me" page's order list opens the unpaid order's detail, ready to pay.
		WoActivity wo = open(WoActivity.class, null).get();
		wo.findViewById(R.id.order).performClick();
		WoOrderList list = next(wo, WoOrderList.class).get();
		ListView orders = list.findViewById(R.id.lv_my_order);
		waitFor(() -> orders.getAdapter() != null);
		// Position 0 of the order list is the unpaid order placed last. Its detail shows a pay
		// button labelled with full-width spaces and a total of 399.00.
		orders.performItemClick(null, 0, 0);
		WoOrderDetail detail = next(list, WoOrderDetail.class).get();
		assertEquals("￥399.00", text(detail.getWindow().getDecorView(), R.id.tv_good_total));
		assertEquals("　付款　", text(detail.getWindow().getDecorView(), R.id.btn_2));
		assertEquals("订单编号：" + unpaid, text(detail.getWindow().getDecorView(), R.id.tv_orderNum));

		WoOrderActivity mine = open(WoOrderActivity.class, null).get();
		mine.findViewById(R.id.li_wo_order).performClick();
		// The "me" order entry opens the all-deals screen.
		ActivityController<AllDealsActivity> deals = next(mine, AllDealsActivity.class);
		// The row is found afresh on each use because the list rebuilds after every change, and a
		// fresh row shows the current status.
		rowOf(deals.get(), unpaid).findViewById(R.id.cancle_deal).performClick();
		// Cancelling asks for confirmation in a dialog, and confirm presses its 确定 button.
		confirm();
		waitFor(() -> "canceled".equals(order(unpaid).get("status").getAsString()));
		waitFor(() -> "已取消".equals(text(rowOf(deals.get(), unpaid), R.id.tv_order_status)));
		// Once cancelled the row offers delete, which also needs confirming. The order then
		// disappears from the server.
		rowOf(deals.get(), unpaid).findViewById(R.id.del_deal_2).performClick();
		confirm();
		waitFor(() -> order(unpaid) == null);

		// The logistics screen shows the carrier and the order's trackNo.
		rowOf(deals.get(), paid).findViewById(R.id.check_goods).performClick();
		LogisticsMsg logistics = next(deals.get(), LogisticsMsg.class).get();
		waitFor(() -> "顺丰速运".equals(text(logistics.getWindow().getDecorView(), R.id.tv_company)));
		assertEquals(order(paid).get("trackNo").getAsString(), text(logistics.getWindow().getDecorView(), R.id.sn));
		// Confirming receipt from the row takes no dialog here, and the order becomes received.
		rowOf(deals.get(), paid).findViewById(R.id.receive_goods).performClick();
		waitFor(() -> "received".equals(order(paid).get("status").getAsString()));
	}

	@Test
	public void aReceivedOrderIsReviewed() {
		logIn();
		addAddress();
		String sn = receivedOrder();
		// With Config.DATA 4 the all-deals screen opens on the tab where received orders show the
		// review button.
		AllDealsActivity deals = open(AllDealsActivity.class,
				new Intent(context, AllDealsActivity.class).putExtra(Config.DATA, 4)).get();
		rowOf(deals, sn).findViewById(R.id.say).performClick();
		ToEvaluate review = next(deals, ToEvaluate.class).get();
		// The container holds one review item per goods line. This order has a single line, for
		// goods 3.
		View item = review.findViewById(R.id.linear);
		((RatingBar) item.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) item.findViewById(R.id.etEvalue)).setText("保温效果很好");
		review.findViewById(R.id.btnComit).performClick();
		waitFor(review::isFinishing);
		// Submitting the review moves the order to evaluation and appends a comment row.
		assertEquals("evaluation", order(sn).get("status").getAsString());
		JsonObject comment = server.table("goods_comments").get(server.table("goods_comments").size() - 1).getAsJsonObject();
		assertEquals(3, comment.get("goods_id").getAsInt());
		assertEquals(4, comment.get("score").getAsInt());
		assertEquals("保温效果很好", comment.get("content").getAsString());
	}

	@Test
	public void anOrderOfTwoGoodsIsReviewedGoodsByGoods() {
		logIn();
		addAddress();
		String sn = receivedOrder();
		// A copy of the first goods line with goods_id 6 is appended straight into the server's
		// order, so the review screen shows two items.
		JsonObject second = order(sn).getAsJsonArray("arr_list").get(0).getAsJsonObject().deepCopy();
		second.addProperty("goods_id", 6);
		order(sn).getAsJsonArray("arr_list").add(second);
		AllDealsActivity deals = open(AllDealsActivity.class,
				new Intent(context, AllDealsActivity.class).putExtra(Config.DATA, 4)).get();
		rowOf(deals, sn).findViewById(R.id.say).performClick();
		ToEvaluate review = next(deals, ToEvaluate.class).get();
		ViewGroup items = review.findViewById(R.id.linear);
		// One child appears for each goods line, in the order the lines are stored.
		assertEquals(2, items.getChildCount());
		((RatingBar) items.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
		((EditText) items.getChildAt(0).findViewById(R.id.etEvalue)).setText("保温效果很好");
		((RatingBar) items.getChildAt(1).findViewById(R.id.ratingBar)).setRating(5);
		((EditText) items.getChildAt(1).findViewById(R.id.etEvalue)).setText("颜色很正");
		review.findViewById(R.id.btnComit).performClick();
		waitFor(review::isFinishing);
		int count = server.table("goods_comments").size();
		// The two comments are appended in item order, so count-2 holds the first goods and
		// count-1 the second.
		JsonObject first = server.table("goods_comments").get(count - 2).getAsJsonObject();
		JsonObject last = server.table("goods_comments").get(count - 1).getAsJsonObject();
		assertEquals(3, first.get("goods_id").getAsInt());
		assertEquals(4, first.get("score").getAsInt());
		assertEquals("保温效果很好", first.get("content").getAsString());
		assertEquals(6, last.get("goods_id").getAsInt());
		assertEquals(5, last.get("score").getAsInt());
		assertEquals("颜色很正", last.get("content").getAsString());
	}

	@Test
	public void aReturnIsRequestedAndShippedBackOncePassed() {
		logIn();
		addAddress();
		String sn = receivedOrder();
		ActivityController<BackAndMoney> back = open(BackAndMoney.class, null);
		ListView list = back.get().findViewById(R.id.lv_after_sale);
		// The after-sale list shows the one received order.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.apply_after_sale).performClick();
		ApplyForSales apply = next(back.get(), ApplyForSales.class).get();
		((CheckBox) apply.findViewById(R.id.view_root).findViewById(R.id.cb_adress)).setChecked(true);
		// A reason chosen by its box is the reason shown.
		apply.findViewById(R.id.tv_reson).performClick();
		// In the reasons popup, ticking the box of child 2 sets that row's reason as the shown
		// reason.
		View byBox = ((ViewGroup) latestPopup().getContentView()).getChildAt(2);
		first(byBox, CheckBox.class).performClick();
		assertEquals(text(byBox, R.id.reson), text(apply.getWindow().getDecorView(), R.id.tv_reson));
		// The popup is opened again, this time to choose by tapping row 1 itself. Its reason is
		// read for the later check against the stored return.
		apply.findViewById(R.id.tv_reson).performClick();
		PopupWindow reasons = latestPopup();
		ViewGroup rows = (ViewGroup) reasons.getContentView();
		rows.getChildAt(1).performClick();
		String reason = text(rows.getChildAt(1), R.id.reson);
		((EditText) apply.findViewById(R.id.et_detail)).setText("杯盖漏水");
		apply.findViewById(R.id.hegou).performClick();
		waitFor(apply::isFinishing);
		JsonObject ret = server.table("returns").get(0).getAsJsonObject();
		assertEquals(reason, ret.get("reasons").getAsString());
		// Applying stores the return and moves the order to aftersale.
		assertEquals("aftersale", order(sn).get("status").getAsString());

		// The server passes the return directly, and the resume reloads the screen so its root
		// entry turns visible.
		OrderApi.passReturns(server, sn);
		back.pause().resume();
		waitFor(() -> back.get().findViewById(R.id.root).getVisibility() == View.VISIBLE);
		back.get().findViewById(R.id.root).performClick();
		WriteBackGoodsInfoActivity write = next(back.get(), WriteBackGoodsInfoActivity.class).get();
		write.findViewById(R.id.choose_send).performClick();
		// The carrier popup counts as opened once the latest popup is no longer the reasons popup.
		waitFor(() -> latestPopup() != reasons);
		ListView corps = latestPopup().getContentView().findViewById(R.id.listview);
		waitFor(() -> corps.getAdapter().getCount() == 3);
		// The click passes a freshly built row view for position 1, the second of the three
		// carriers.
		corps.performItemClick(corps.getAdapter().getView(1, null, corps), 1, 1);
		((EditText) write.findViewById(R.id.tracking_no)).setText("ZT2024001");
		write.findViewById(R.id.hegou).performClick();
		waitFor(write::isFinishing);
		assertEquals("中通快递", ret.get("company").getAsString());
		assertEquals("ZT2024001", ret.get("trackingNo").getAsString());
		// Once the tracking number is sent, the goods line waits in the waiting status.
		assertEquals("waiting", order(sn).getAsJsonArray("arr_list").get(0).getAsJsonObject().get("status").getAsString());
	}

	// ---- the steps the jobs share ----

	/** Registers PHONE through the app's register screen, which logs the new account in. */
	private void logIn() {
		// Registering waits until the app's startup has set the dev_init flag.
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		RegisterActivity register = open(RegisterActivity.class, null).get();
		((EditText) register.findViewById(R.id.register_phone)).setText(PHONE);
		register.findViewById(R.id.register_getcodeButton).performClick();
		// The server keeps the SMS code it sent, which is typed back into the form.
		waitFor(() -> server.smsCode(PHONE) != null);
		((EditText) register.findViewById(R.id.register_message)).setText(server.smsCode(PHONE));
		((EditText) register.findViewById(R.id.register_psw)).setText("secret1");
		// The register screen's check box is ticked before submitting.
		register.findViewById(R.id.register_checkBox1).performClick();
		register.findViewById(R.id.register_rgst).performClick();
		// The wait needs both the stored login and a first device row whose uid is above 0.
		waitFor(() -> DataTool.isLogin(context) && server.devices().get(0).get("uid").getAsInt() > 0);
		// the app then opens home; these tests go on from other entries
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	/** Types a name, a phone and the street, and picks 广东省 > 广州市 > 天河区; returns the area shown. */
	private String fillAddress(AddGoodAdress add, String street) {
		((EditText) add.findViewById(R.id.etName)).setText("张三");
		((EditText) add.findViewById(R.id.etPhone)).setText("13900000002");
		((EditText) add.findViewById(R.id.etAddress)).setText(street);
		add.findViewById(R.id.linear_district).performClick();
		// The intent is peeked, not consumed, so it can be handed back with the result while
		// next() consumes its own copy.
		Intent toDistrict = shadowOf(add).peekNextStartedActivity();
		GetDistrictActivity district = next(add, GetDistrictActivity.class).get();
		Intent toCity = pick(district, "广东省");
		GetCityActivity city = next(district, GetCityActivity.class).get();
		Intent toPark = pick(city, "广州市");
		GetCityParkActivity park = next(city, GetCityParkActivity.class).get();
		// The last pick starts nothing, and the park screen only finishes.
		pick(park, "天河区");
		// returnResult asserts that each screen is finishing, so results go back innermost first:
		// park to city, city to district, district to the add screen.
		returnResult(city, toPark, park);
		returnResult(district, toCity, city);
		returnResult(add, toDistrict, district);
		return text(add.getWindow().getDecorView(), R.id.tv_dis);
	}

	/**
	 * Saves one address through the add screen, which these tests' checkout screens then show.
	 */
	private void addAddress() {
		AddGoodAdress add = open(AddGoodAdress.class, null).get();
		fillAddress(add, "体育西路1号");
		add.findViewById(R.id.right_text).performClick();
		waitFor(add::isFinishing);
	}

	/** Taps the named row of a picker list once it has loaded; returns what the tap started, if anything. */
	private static Intent pick(Activity picker, String name) {
		ListView list = picker.findViewById(R.id.lv_district_select);
		// Rows load from the server after the screen is built.
		waitFor(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row is built for each position and its text1 is compared with the name.
			if (name.equals(text(list.getAdapter().getView(i, null, list), android.R.id.text1))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// A pick either finishes the picker or starts the next level, and the return value
				// is null in the first case.
				waitFor(() -> picker.isFinishing() || shadowOf(picker).peekNextStartedActivity() != null);
				return shadowOf(picker).peekNextStartedActivity();
			}
		}
		// The name was not among the loaded rows.
		throw new AssertionError("no " + name);
	}

	/** Hands a finished screen's result back to the screen that started it for one. */
	private static void returnResult(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		// The caller receives its own starting intent together with the finished screen's result
		// code and data.
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Checks out one piece of the goods for myself. With pay, pays from a 500.00 balance (set by
	 * the test: billing) with the payment password 135790, set on first use; else closes the
	 * payment choice. Returns the screen that tells the order is placed.
	 */
	private DealCommitSuccActivity buy(int goodsId, boolean pay) {
		// The goods are passed as a Goods bean, as if from its goods page, with Config.DATA 0.
		Intent intent = new Intent(context, MakeSureDealActivity.class).putExtra(Goods.class.getName(), goods(goodsId))
				.putExtra(Config.FROM, "cn.brarafen.ishow.activity.GoodsInfoActivity").putExtra(Config.DATA, 0);
		ActivityController<MakeSureDealActivity> buy = open(MakeSureDealActivity.class, intent);
		waitFor(() -> "张三".equals(text(buy.get().getWindow().getDecorView(), R.id.name)));
		if (pay) {
			// The balance is set only after the screen has loaded and before commit.
			wallet().addProperty("balance", "500.00");
		}
		// The popup shown before the commit is kept so the wait below can notice the new
		// payment-choice popup.
		PopupWindow before = latestPopup();
		buy.get().findViewById(R.id.commit).performClick();
		waitFor(() -> latestPopup() != before);
		View choice = latestPopup().getContentView();
		if (!pay) {
			// Closing the choice without paying still leads to the success screen, and the order
			// stays unpaid.
			choice.findViewById(R.id.pay_cancle).performClick();
			return next(buy.get(), DealCommitSuccActivity.class).get();
		}
		choice.findViewById(R.id.pay_yuhe).performClick();
		waitFor(() -> shadowOf(buy.get()).peekNextStartedActivity() != null);
		Activity password;
		// On the first payment the screen asks for a new password, typed twice, before asking for
		// the password itself. Later payments go straight to the password.
		if (shadowOf(buy.get()).peekNextStartedActivity().getComponent().getClassName().equals(SetPayPswActivity.class.getName())) {
			SetPayPswActivity first = next(buy.get(), SetPayPswActivity.class).get();
			type(first, "135790");
			SetPayPswAgainActivity again = next(first, SetPayPswAgainActivity.class).get();
			type(again, "135790");
			waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
			password = next(again, CashInputPswActivity.class).get();
		} else {
			password = next(buy.get(), CashInputPswActivity.class).get();
		}
		type(password, "135790");
		waitFor(password::isFinishing);
		// The checkout screen goes on to the success screen after the pause and resume that follow
		// the finished password screen.
		buy.pause().resume();
		return next(buy.get(), DealCommitSuccActivity.class).get();
	}

	/** Buys goods 3 and confirms its receipt on the order's detail screen (待收货 tab). */
	private String receivedOrder() {
		// The bought order is the newest row.
		buy(3, true);
		String sn = newestOrder().get("sn").getAsString();
		AllDealsActivity deals = open(AllDealsActivity.class,
				new Intent(context, AllDealsActivity.class).putExtra(Config.DATA, 3)).get();
		// Config.DATA 3 opens the tab of orders still to be received, and position 1 skips the
		// list's header.
		ListView list = rows(deals);
		list.performItemClick(null, 1, 0);
		WoOrderDetail detail = next(deals, WoOrderDetail.class).get();
		// On the detail screen of such an order, btn_2 confirms receipt.
		assertEquals("确认收货", text(detail.getWindow().getDecorView(), R.id.btn_2));
		detail.findViewById(R.id.btn_2).performClick();
		waitFor(detail::isFinishing);
		assertEquals("received", order(sn).get("status").getAsString());
		return sn;
	}

	/** Presses the keys of the screen's payment-password keypad. */
	private static void type(Activity screen, String digits) {
		// Each digit is pressed by finding the shown key whose text is that digit. A missing key
		// fails the test.
		for (char d : digits.toCharArray()) {
			View key = button(screen.getWindow().getDecorView(), String.valueOf(d));
			assertNotNull("key " + d, key);
			key.performClick();
		}
	}

	private static View button(View view, String label) {
		// Only shown TextViews match, so hidden views with the same label are skipped. The search
		// is depth first and returns the first match, or null.
		if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses 确定 on the confirmation dialog. */
	private static void confirm() {
		// The newest dialog is assumed to be the confirmation the last click opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		button(dialog.getWindow().getDecorView(), "确定").performClick();
	}

	/** The order list of the tab shown, once it has loaded. */
	private static ListView rows(AllDealsActivity deals) {
		// Tabs load their lists later, so this waits until a shown list with a header-wrapped
		// adapter exists.
		waitFor(() -> shownList(deals.getWindow().getDecorView()) != null
				&& shownList(deals.getWindow().getDecorView()).getAdapter() != null);
		return shownList(deals.getWindow().getDecorView());
	}

	/** A fresh view of the row of that order in the tab shown. */
	private static View rowOf(AllDealsActivity deals, String sn) {
		// The array lets the wait condition hand its match out of the lambda.
		View[] row = new View[1];
		waitFor(() -> {
			ListView list = rows(deals);
			// Unwrapping the adapter makes the index skip header rows. Each call builds fresh
			// views that show the current data.
			Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, list);
				if (sn.equals(text(v, R.id.tv_orderNum))) {
					row[0] = v;
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	private static ListView shownList(View view) {
		// A hidden view ends the search of its whole subtree, so lists in tabs not on screen are
		// never returned.
		if (!view.isShown()) {
			return null;
		}
		// Only lists with a HeaderViewListAdapter, the adapter a ListView uses when it has headers
		// or footers, count as order lists.
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// The controller is recorded before setup, so teardown sees it even if setup throws.
		opened.add(c);
		return c.setup();
	}

	/** The screen the given one started last, built and shown as the system would. */
	private <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Consuming the intent means each started screen can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	private static Goods goods(int id) {
		for (com.google.gson.JsonElement g : server.table("goods")) {
			if (g.getAsJsonObject().get("id").getAsInt() == id) {
				// The goods row is turned into the Goods bean that checkout intents carry.
				return new Gson().fromJson(g, Goods.class);
			}
		}
		// The goods id is not in the stub data.
		throw new AssertionError("no goods " + id);
	}

	private static JsonObject order(String sn) {
		for (com.google.gson.JsonElement o : server.table("orders")) {
			if (sn.equals(o.getAsJsonObject().get("sn").getAsString())) {
				return o.getAsJsonObject();
			}
		}
		// A null result lets the tests check that an order was deleted.
		return null;
	}

	/** The logged-in user's wallet (WalletApi keeps the balance). */
	private static JsonObject wallet() {
		// The wallet is looked up by the uid of the user registered with PHONE.
		return WalletApi.wallet(server, server.userByPhone(PHONE).get("uid").getAsInt());
	}

	private static JsonObject newestOrder() {
		// The last row of orders is taken to be the newest order.
		return server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
	}

	private static PopupWindow latestPopup() {
		// This is the popup most recently shown in the whole application, not just in one
		// activity.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View root, int id) {
		View v = root.findViewById(id);
		// Returns null when the id is missing or the view is not a TextView.
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static List<String> texts(Activity a) {
		return StartApp.texts(a.getWindow().getDecorView());
	}
}
