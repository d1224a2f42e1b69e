/*
 * Drives the wedding screens through Robolectric: the toolbox on the wedding page, plans, seating
 * tables, the account book and linking a partner, checking what the screens show and the rows in
 * the stub server's tables. Accounts come from logIn, which launches the app and registers through
 * the register screen, and logInAgain, which writes stored credentials and relaunches. Results
 * that screens would return are delivered by hand with receiveResult and RESULT_OK before the
 * caller's list is awaited. Unlike WalletTest's, next here takes the started intent off the queue,
 * so each call sees a later start.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brarafen.ishow.activity.AddSeatActivity;
import cn.brarafen.ishow.activity.MarryHelperActivity;
import cn.brarafen.ishow.activity.MarryReadyActivity;
import cn.brarafen.ishow.activity.NoteActivity;
import cn.brarafen.ishow.activity.NoteInfoActivity;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.activity.SeatActivity;
import cn.brarafen.ishow.activity.WoActivity;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.AddHalfActivity;
import cn.brarafen.ishow.ui.HalfInfoActivity;
import cn.brarafen.ishow.ui.MergeWeddingActivity;
import cn.brarafen.ishow.ui.InvitationActivity;
import cn.brarafen.ishow.ui.RedPkgManageActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.UpdatePlanActivity;

/** The wedding toolbox, plans, seating, the account book and the partner link. */
@RunWith(RobolectricTestRunner.class)
public class WeddingTest extends AppTest {

	/** Registers 13800000002 through the app's register screen, which logs the account in. */
	private void logIn() {
		// Registration waits on dev_init, so the register screen runs after the app's device
		// setup.
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		register("13800000002");
	}

	/**
	 * Waits until the register screen has started its next activity; next takes that intent off
	 * the queue, so later checks start from an empty queue.
	 */
	private void register(String phone) {
		RegisterActivity register = register(phone, "secret2");
		waitFor(() -> next(register) != null);
	}

	/** Logs the account in again by a new launch of the app (stored phone and password). */
	private void logInAgain(String phone) {
		// The session is dropped, and the stored prefs hold the phone and keptLogin's form of the
		// shared password; the new launch logs in from them and the wait ends once DataTool
		// reports a login.
		forgetUser();
		context.getSharedPreferences("ishow", 0).edit().putString("username", phone)
				.putString("psw", keptLogin("secret2")).commit();
		launch();
		waitFor(() -> DataTool.isLogin(context));
	}

	/** An account with a wedding made on its wedding page, and that page's toolbox. */
	private MarryHelperActivity toolbox() {
		// With a wedding made first, the marry_help tap opens the toolbox directly instead of
		// asking for a wedding.
		logIn();
		QingYouActivity page = weddingMadeOnMyPage();
		page.findViewById(R.id.marry_help).performClick();
		return follow(page, MarryHelperActivity.class);
	}

	@Test
	public void toolboxAsksForAWeddingFirstThenOpensTheTools() {
		logIn();
		// The page is opened before any wedding exists, so the first marry_help tap leads into
		// wedding creation through createWedding.
		QingYouActivity page = myWedding();
		assertEquals("我的婚礼", text(page, R.id.textView1));
		page.findViewById(R.id.marry_help).performClick();
		WeddingItemBean wedding = createWedding(page);

		JsonObject stored = server.table("weddings").get(0).getAsJsonObject();
		assertEquals("小明和小红的婚礼", stored.get("name").getAsString());
		// The stored start time is shown on the page reformatted, as asserted below on marry_date.
		assertEquals("2027-05-20 00:00:00", stored.get("start_time").getAsString());
		// The new wedding's groom is the logged-in account, and its id is the one the bean
		// returned.
		assertEquals(User.getInstance().getBean(context).getUid(), stored.get("groom_uid").getAsInt());
		assertEquals(stored.get("id").getAsInt(), wedding.getId());
		waitFor(() -> "小明和小红的婚礼".equals(text(page, R.id.marry_name)));
		assertEquals("2027年05月20日", text(page, R.id.marry_date));

		// Now that a wedding exists, the same tap opens the toolbox.
		page.findViewById(R.id.marry_help).performClick();
		MarryHelperActivity helper = follow(page, MarryHelperActivity.class);
		helper.findViewById(R.id.seat).performClick();
		follow(helper, SeatActivity.class);
		helper.findViewById(R.id.note_book).performClick();
		NoteActivity notes = follow(helper, NoteActivity.class);
		assertEquals("记账本", text(notes, R.id.textView1));
		helper.findViewById(R.id.qt).performClick();
		// next removes each intent it returns, so this check sees the invitation screen and the
		// one below sees the red-packet screen.
		assertEquals(InvitationActivity.class.getName(), next(helper).getComponent().getClassName());
		helper.findViewById(R.id.redpacket).performClick();
		assertEquals(RedPkgManageActivity.class.getName(), next(helper).getComponent().getClassName());
	}

	@Test
	public void plansAreAddedTickedOffAndDeleted() {
		logIn();
		weddingMadeOnMyPage();
		// The bean is kept so wedding_id can be compared after the relaunch.
		WeddingItemBean wedding = MyWedding.getInstance().getBean(context);
		// A later log-in: the page brings the wedding from the server, and its plans open.
		logInAgain("13800000002");
		QingYouActivity page = myWedding();
		waitFor(() -> MyWedding.getInstance().getBean(context) != null);
		((ViewGroup) page.findViewById(R.id.view_plans)).getChildAt(2).performClick();
		MarryReadyActivity ready = follow(page, MarryReadyActivity.class);
		assertEquals("婚纱礼服", text(ready, R.id.textView1));

		ready.findViewById(R.id.btn_right).performClick();
		UpdatePlanActivity add = follow(ready, UpdatePlanActivity.class);
		((EditText) add.findViewById(R.id.planName)).setText("试婚纱");
		((EditText) add.findViewById(R.id.address)).setText("婚纱店");
		// pickTime months are zero-based here: month 3, day 10 is stored as 2027-04-10 and the
		// reminder on day 9 as 2027-04-09; only the date prefix is checked.
		pickTime(add, R.id.time, 2027, 3, 10);
		((ToggleButton) add.findViewById(R.id.timeTip)).setChecked(true);
		pickTime(add, R.id.view_tip_time, 2027, 3, 9);
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		JsonObject plan = server.table("plans").get(0).getAsJsonObject();
		assertEquals("试婚纱", plan.get("name").getAsString());
		assertEquals(3, plan.get("category").getAsInt());
		assertEquals(wedding.getId(), plan.get("wedding_id").getAsInt());
		assertTrue(plan.get("start_time").getAsString().startsWith("2027-04-10 "));
		assertEquals(1, plan.get("is_warn").getAsInt());
		assertTrue(plan.get("warn_time").getAsString().startsWith("2027-04-09 "));

		// The add screen's result is delivered to the plan list by hand, after which the
		// unfinished list is awaited at one row.
		shadowOf(ready).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		ListView uncomplete = ready.findViewById(R.id.lv_uncomplete);
		ListView complete = ready.findViewById(R.id.lv_complete);
		waitFor(() -> uncomplete.getAdapter().getCount() == 1);
		View row = uncomplete.getAdapter().getView(0, null, uncomplete);
		assertEquals("试婚纱", text(row, R.id.name));
		// Ticking the row and confirming with sure sets the stored status to 1 and moves the plan
		// to the finished list.
		row.findViewById(R.id.check).performClick();
		ready.findViewById(R.id.sure).performClick();
		waitFor(() -> plan.get("status").getAsInt() == 1 && complete.getAdapter().getCount() == 1);
		assertEquals(0, uncomplete.getAdapter().getCount());
		complete.performItemClick(null, 0, 0);
		// A finished plan opens in the update screen, whose title is checked.
		assertEquals("更新计划", text(follow(ready, UpdatePlanActivity.class), R.id.title));

		// Unticking the plan in the finished list, then clicking the first unfinished row, opens
		// it for editing with its name filled in.
		complete.getAdapter().getView(0, null, complete).findViewById(R.id.check).performClick();
		uncomplete.performItemClick(null, 0, 0);
		UpdatePlanActivity edit = follow(ready, UpdatePlanActivity.class);
		assertEquals("试婚纱", ((EditText) edit.findViewById(R.id.planName)).getText().toString());
		// The title bar's right text starts the delete and the dialog's confirm finishes it,
		// leaving the plans table empty.
		edit.findViewById(R.id.title_righttextview).performClick();
		dialogButton("确定").performClick();
		waitFor(edit::isFinishing);
		assertEquals(0, server.table("plans").size());
	}

	@Test
	public void tablesAreAddedByGuestTypeAndEdited() {
		MarryHelperActivity helper = toolbox();
		helper.findViewById(R.id.seat).performClick();
		SeatActivity seats = follow(helper, SeatActivity.class);
		seats.findViewById(R.id.btn_right).performClick();
		AddSeatActivity add = follow(seats, AddSeatActivity.class);
		((EditText) add.findViewById(R.id.friends)).setText("张三,张四");
		((EditText) add.findViewById(R.id.nums)).setText("8");
		add.findViewById(R.id.friend_type).performClick();
		// The guest types are shown in a popup window; its child at index 2 is picked and shown as
		// the type name.
		ViewGroup types = (ViewGroup) shadowOf(add.getApplication()).getLatestPopupWindow().getContentView();
		types.getChildAt(2).performClick();
		assertEquals("朋友", text(add, R.id.friend_type_name));
		add.findViewById(R.id.sure).performClick();
		waitFor(add::isFinishing);

		shadowOf(seats).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		LinearLayout groups = seats.findViewById(R.id.seats);
		// After the result is delivered, the seating layout holds one group for that type with one
		// table of 8.
		waitFor(() -> groups.getChildCount() == 1);
		assertEquals("朋友", text(groups.getChildAt(0), R.id.seat_type));
		assertEquals("1桌", text(groups.getChildAt(0), R.id.seat_num));
		GridView grid = groups.getChildAt(0).findViewById(R.id.gridview);
		View table = grid.getAdapter().getView(0, null, grid);
		assertEquals("第1桌", text(table, R.id.position));
		assertEquals("8人", text(table, R.id.nums));

		// Clicking the table reopens AddSeatActivity for that table, labelled with its number.
		grid.performItemClick(table, 0, 0);
		AddSeatActivity edit = follow(seats, AddSeatActivity.class);
		assertEquals("第1桌", text(edit, R.id.textView1));
		((EditText) edit.findViewById(R.id.nums)).setText("10");
		edit.findViewById(R.id.sure).performClick();
		waitFor(edit::isFinishing);
		JsonObject stored = server.table("seats").get(0).getAsJsonObject();
		// person_number is stored as the string "10"; the popup child at index 2 is stored as type
		// 2 and the members stay as typed.
		assertEquals("10", stored.get("person_number").getAsString());
		assertEquals(2, stored.get("type").getAsInt());
		assertEquals("张三,张四", stored.get("member").getAsString());

		// A search lists each guest of the table whose name it matches.
		EditText search = seats.findViewById(R.id.search);
		search.setText("张");
		// onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
		// would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The grid is fetched again after the search; its cells now show one matched guest name
		// each in the position field.
		GridView found = groups.getChildAt(0).findViewById(R.id.gridview);
		assertEquals("张三", text(found.getAdapter().getView(0, null, found), R.id.position));
		assertEquals("张四", text(found.getAdapter().getView(1, null, found), R.id.position));
	}

	@Test
	public void aTableWithoutAHeadCountIsRefused() {
		MarryHelperActivity helper = toolbox();
		helper.findViewById(R.id.seat).performClick();
		SeatActivity seats = follow(helper, SeatActivity.class);
		seats.findViewById(R.id.btn_right).performClick();
		AddSeatActivity add = follow(seats, AddSeatActivity.class);
		((EditText) add.findViewById(R.id.friends)).setText("王五");
		// Members without a count: the tap must only show the toast, store no seat and leave the
		// screen open.
		add.findViewById(R.id.sure).performClick();
		waitFor(() -> ShadowToast.showedToast("请填写人数"));
		assertEquals(0, server.table("seats").size());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void accountBookKeepsABudgetAndExpenses() {
		MarryHelperActivity helper = toolbox();
		helper.findViewById(R.id.note_book).performClick();
		NoteActivity book = follow(helper, NoteActivity.class);
		book.findViewById(R.id.set_want_pay_lin).performClick();
		// The budget dialog's first EditText takes 5000, which shows in want_pay_text once
		// confirmed.
		dialogEdit().setText("5000");
		dialogButton("确定").performClick();
		waitFor(() -> "5000".equals(text(book, R.id.want_pay_text)));

		book.findViewById(R.id.btn_right).performClick();
		NoteInfoActivity info = follow(book, NoteInfoActivity.class);
		((RadioGroup) info.findViewById(R.id.btn_list)).check(3);
		((EditText) info.findViewById(R.id.edit_money)).setText("4200");
		((EditText) info.findViewById(R.id.edit_ps)).setText("婚纱照");
		info.findViewById(R.id.sure).performClick();
		waitFor(info::isFinishing);
		shadowOf(book).receiveResult(info.getIntent(), Activity.RESULT_OK, null);
		ListView list = book.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("4200", text(book, R.id.pay_money));
		// 4200 spent of a 5000 budget is 4200 / 5000 = 0.84, shown as 84.0%.
		assertEquals("84.0%", text(book, R.id.progress_text));
		assertEquals("4200", text(list.getAdapter().getView(0, null, list), R.id.price));
		// Row 1 of notes is the expense (genre 1); row 0 is the other stored note, the only one
		// left after the delete below.
		JsonObject expense = server.table("notes").get(1).getAsJsonObject();
		assertEquals(1, expense.get("genre").getAsInt());
		assertEquals(3, expense.get("type").getAsInt());
		assertEquals("婚纱照", expense.get("detail").getAsString());
		// Opened and saved again, the expense keeps its category.
		list.performItemClick(null, 0, 0);
		NoteInfoActivity again = follow(book, NoteInfoActivity.class);
		again.findViewById(R.id.sure).performClick();
		waitFor(again::isFinishing);
		assertEquals(3, expense.get("type").getAsInt());

		// The long-click listener is called directly for position 0; the delete is the clickable
		// image in the dialog it opens, after which the list and the spent total drop to zero.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		menuButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("0", text(book, R.id.pay_money));
		assertEquals(1, server.table("notes").size());
	}

	@Test
	public void aPartnerIsLinkedAndMergesIntoMyWedding() {
		// The second registration becomes the logged-in account, so it makes the wedding and sends
		// the link request.
		logIn();
		forgetUser();
		register("13800000003");
		QingYouActivity page = weddingMadeOnMyPage();
		WeddingItemBean wedding = MyWedding.getInstance().getBean(context);

		page.findViewById(R.id.lady).performClick();
		HalfInfoActivity half = follow(page, HalfInfoActivity.class);
		// With no partner linked, the title bar offers to add one.
		assertEquals("添加", text(half, R.id.title_righttextview));
		half.findViewById(R.id.title_rightlayout).performClick();
		AddHalfActivity add = follow(half, AddHalfActivity.class);
		((EditText) add.findViewById(R.id.searchKey)).setText("13800000002");
		add.findViewById(R.id.searchBtn).performClick();
		ListView found = ((PullToRefreshListView) add.findViewById(R.id.pulltorefesh)).getRefreshableView();
		// The wait checks rows for null first, since the list's adapter may not be set yet when
		// searching begins.
		waitFor(() -> rows(found) != null && rows(found).getCount() == 1);
		View row = rows(found).getView(0, null, found);
		assertEquals("用户0002", text(row, R.id.userName));
		// Tapping relation on the found user sends the link request, stored as the first
		// spouse_requests row.
		row.findViewById(R.id.relation).performClick();
		waitFor(() -> ShadowToast.showedToast("关联发送成功，等待对方确认"));
		JsonObject request = server.table("spouse_requests").get(0).getAsJsonObject();

		// The asked partner (no wedding yet) logs in and takes my wedding as ours.
		logInAgain("13800000002");
		// The merge screen gets the extras a request carries: the sender's uid, the request id and
		// the message id.
		Intent open = new Intent(context, MergeWeddingActivity.class)
				.putExtra("uid", request.get("from_uid").getAsString())
				.putExtra("mid", request.get("id").getAsString())
				.putExtra("id", request.get("message_id").getAsString());
		MergeWeddingActivity merge = Robolectric.buildActivity(MergeWeddingActivity.class, open).setup().get();
		ImageView other = merge.findViewById(R.id.otherWedding_img);
		// The other wedding's picture is awaited and tapped to choose that wedding before merging.
		waitFor(() -> other.getDrawable() != null);
		other.performClick();
		merge.findViewById(R.id.mergewedding_btn).performClick();
		// Merging marks the request status 1, keeps the sender's wedding id, makes the asked
		// account its bride and links the two accounts as spouses.
		waitFor(() -> request.get("status").getAsInt() == 1);
		JsonObject stored = server.table("weddings").get(0).getAsJsonObject();
		assertEquals(wedding.getId(), stored.get("id").getAsInt());
		assertEquals(server.userByPhone("13800000002").get("uid"), stored.get("bride_uid"));
		assertEquals(server.userByPhone("13800000003").get("uid"),
				server.userByPhone("13800000002").get("spouse_uid"));

		// My 'me' page shows the partner's picture instead of the default one.
		server.userByPhone("13800000003").addProperty("avatar", "/web/uploads/avatar_partner.png");
		WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
		ImageView partner = wo.findViewById(R.id.halfIcon);
		Bitmap standard = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic);
		// The picture counts as loaded once the drawable is a bitmap that differs from default_pic
		// decoded from resources.
		waitFor(() -> partner.getDrawable() instanceof BitmapDrawable
				&& !((BitmapDrawable) partner.getDrawable()).getBitmap().sameAs(standard));
	}

	// ---- helpers ----

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	private static Adapter rows(ListView list) {
		// Pull-to-refresh wraps the list's adapter in HeaderViewListAdapter; the wrapped adapter's
		// position 0 is the first data row, unlike list positions given to performItemClick.
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static Intent next(Activity from) {
		// getNextStartedActivity removes the intent it returns and gives null when none is queued.
		return shadowOf(from).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static EditText dialogEdit() {
		// Returns the first EditText that first finds in the latest dialog's view tree.
		return first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
	}

	/** The swipe menu's button: the dialog's clickable image. */
	private static View menuButton(View view) {
		// Depth-first in child order: the first ImageView with a click listener wins, and null
		// comes back when the tree has none.
		if (view instanceof ImageView && view.hasOnClickListeners()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = menuButton(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
