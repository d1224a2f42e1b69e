package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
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

import java.util.List;

import cn.brarafen.ishow.activity.EditStoryImagesActivity;
import cn.brarafen.ishow.activity.GiftShowActivity;
import cn.brarafen.ishow.activity.SelectGiftActivity;
import cn.brarafen.ishow.activity.SelectGiftListActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.GiftDetailActivity;
import cn.brarafen.ishow.ui.GiftGiveActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.ui.SetPayPswAgainActivity;

/** J20, J25, J26, J14 and J27: wish lists, managing and giving wishes, group gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends AppTest {

	/** Registers the phone through the app's register screen; the app is then logged in as that user. */
	private JsonObject register(String phone) {
		if (!context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false)) {
			launch();
			waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		}
		DataTool.clean(context);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_phone)).setText(phone);
		register.findViewById(R.id.register_getcodeButton).performClick();
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) register.findViewById(R.id.register_message)).setText(server.smsCode(phone));
		((EditText) register.findViewById(R.id.register_psw)).setText("secret1");
		register.findViewById(R.id.register_checkBox1).performClick();
		register.findViewById(R.id.register_rgst).performClick();
		waitFor(() -> DataTool.isLogin(context));
		forgetStarted();
		return server.userByPhone(phone);
	}

	/** Drops the screens started so far (e.g. home after registering), so the next one is the test's. */
	private void forgetStarted() {
		while (shadowOf((android.app.Application) context).getNextStartedActivity() != null) {
		}
	}

	/** A catalogue item as GoodsInfoActivity hands it to SelectGiftActivity. */
	private static Goods goods(int id, String name, String price, int split) {
		Goods g = new Goods();
		g.id = id;
		g.name = name;
		g.price = price;
		g.img_url = "/web/images/goods_" + id + ".png";
		g.decription = name;
		g.split_number = split;
		return g;
	}

	/** Makes a one-gift wish list of type 1 through SelectGiftActivity and returns the stored gift. */
	private JsonObject makeWish(Goods goods) {
		int before = server.table("gifts").size();
		SelectGiftActivity select = Robolectric.buildActivity(SelectGiftActivity.class,
				new Intent(context, SelectGiftActivity.class).putExtra(Goods.class.getName(), goods)).setup().get();
		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);
		assertEquals(before + 1, server.table("gifts").size());
		forgetStarted();
		return server.table("gifts").get(before).getAsJsonObject();
	}

	@Test
	public void j20_makeAWishListFromTheCatalogue() {
		JsonObject me = register("13800000001");
		SelectGiftActivity select = Robolectric.buildActivity(SelectGiftActivity.class).setup().get();
		((RadioButton) select.findViewById(R.id.selectgive2)).setChecked(true);
		ListView list = select.findViewById(R.id.listview);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.add_gift).performClick();

		Intent pick = shadowOf(select).getNextStartedActivity();
		SelectGiftListActivity picker = Robolectric.buildActivity(SelectGiftListActivity.class, pick).setup().get();
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("北欧陶瓷餐具套装", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.iv_gifted).performClick();
		assertEquals("共 1 件", ((TextView) picker.findViewById(R.id.nums)).getText().toString());
		picker.findViewById(R.id.commit).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		select.findViewById(R.id.next).performClick();
		waitFor(() -> next(select, EditStoryImagesActivity.class) != null);
		Intent editor = next(select, EditStoryImagesActivity.class);
		JsonObject gift = server.table("gifts").get(0).getAsJsonObject();
		assertEquals("北欧陶瓷餐具套装", gift.get("gift_name").getAsString());
		assertEquals(2, gift.get("type").getAsInt());
		assertEquals(me.get("uid"), gift.get("uid"));
		assertEquals(gift.get("id").getAsString(), editor.getStringExtra("gift_ids"));
		JsonObject story = server.table("stories").get(server.table("stories").size() - 1).getAsJsonObject();
		assertEquals(story.get("id").getAsInt(), editor.getIntExtra(Config.ID, -1));
		assertEquals(gift.get("id").getAsString(), story.get("gift_ids").getAsString());
	}

	@Test
	public void j25_manageMyOwnWish() {
		JsonObject me = register("13800000001");
		JsonObject gift = makeWish(goods(1, "北欧陶瓷餐具套装", "299.00", 3));

		GiftShowActivity show = Robolectric.buildActivity(GiftShowActivity.class, new Intent(context, GiftShowActivity.class)
				.putExtra(Config.ID, me.get("uid").getAsInt()).putExtra("type", 1)).setup().get();
		GridView grid = find(show.getWindow().getDecorView(), GridView.class);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		GiftDetailActivity detail = follow(show, GiftDetailActivity.class);
		EditText count = detail.findViewById(R.id.gift_num);
		waitFor(() -> "3".equals(count.getText().toString()));
		assertEquals("北欧陶瓷餐具套装", ((TextView) detail.findViewById(R.id.giftdetail_name)).getText().toString());
		assertEquals("99.67", ((TextView) detail.findViewById(R.id.one_price)).getText().toString());

		detail.findViewById(R.id.add).performClick();
		detail.findViewById(R.id.hegou).performClick();
		waitFor(() -> gift.get("split_number").getAsInt() == 4);
		assertEquals("74.75", ((TextView) detail.findViewById(R.id.one_price)).getText().toString());

		detail.findViewById(R.id.title_layout2).performClick();
		TextView ok = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		ok.performClick();
		waitFor(detail::isFinishing);
		assertEquals(0, server.table("gifts").size());
	}

	/** Types six digits on the pay-password keypad of the screen. */
	private static void typePassword(Activity screen, String digits) {
		for (char d : digits.toCharArray()) {
			find(screen.getWindow().getDecorView(), String.valueOf(d)).performClick();
		}
	}

	private static View popupView(String what) {
		PopupWindow popup = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(what.equals("balance") ? R.id.pay_yuhe : R.id.pay_cancle);
	}

	@Test
	public void j26_giveAShareOfSomeoneElsesWishFromTheBalance() {
		register("13800000001");
		JsonObject gift = makeWish(goods(4, "按摩颈枕", "199.00", 2));
		JsonObject giver = register("13800000002");
		giver.addProperty("balance", 500);

		ActivityController<GiftGiveActivity> controller = Robolectric.buildActivity(GiftGiveActivity.class,
				new Intent(context, GiftGiveActivity.class).putExtra("giftId", gift.get("id").getAsInt())).setup();
		GiftGiveActivity give = controller.get();
		Button giveBt = give.findViewById(R.id.give);
		waitFor(() -> "送TA".equals(giveBt.getText().toString()));
		assertEquals("¥99.50/份", ((TextView) give.findViewById(R.id.one_price)).getText().toString());
		giveBt.performClick();
		waitFor(() -> shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		popupView("balance").performClick();

		// No pay password yet: the app has it set first, then asks for it.
		waitFor(() -> next(give, SetPayPswActivity.class) != null);
		SetPayPswActivity set = follow(give, SetPayPswActivity.class);
		typePassword(set, "135790");
		SetPayPswAgainActivity again = follow(set, SetPayPswAgainActivity.class);
		typePassword(again, "135790");
		waitFor(() -> next(again, CashInputPswActivity.class) != null);
		CashInputPswActivity pay = follow(again, CashInputPswActivity.class);
		typePassword(pay, "135790");
		waitFor(pay::isFinishing);

		controller.pause().resume();
		assertTrue(give.isFinishing());
		assertEquals(1, gift.get("pay_number").getAsInt());
		assertEquals(400.5, giver.get("balance").getAsDouble(), 0.001);
	}

	private static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(expected.getName()) ? next : null;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The clickable text showing that text. */
	private static TextView find(View view, String text) {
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
		return null;
	}
}
