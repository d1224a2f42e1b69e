/*
 * Drives the app's wallet screens end to end under Robolectric against the stub server that
 * AppTest exposes as server, then checks that server's tables and wallet records. Each test builds
 * an activity, clicks its views and moves on with follow; where a screen returns a result,
 * returnTo delivers it to its caller before the next screen is looked for on that caller. Shared
 * flows (register, sendBobARedPacket, setPayPassword) set up accounts and the payment password,
 * while the static helpers press keypad keys, draw lock patterns and check which activity was
 * started. Server-side effects are checked through waitFor conditions rather than asserted at
 * once.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.brarafen.ishow.activity.FoucsFriendsItemActivity;
import cn.brarafen.ishow.activity.FriendsActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.activity.WoWalletActivity;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.BankInfoActivity;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.CashRedPkgActivity;
import cn.brarafen.ishow.ui.ChangePaymentPwdActivity;
import cn.brarafen.ishow.ui.ChangeWithdrawalActivity;
import cn.brarafen.ishow.ui.ForgetPaymentPwdActivity;
import cn.brarafen.ishow.ui.GuideGesturePasswordActivity;
import cn.brarafen.ishow.ui.InRedPkgActivity;
import cn.brarafen.ishow.ui.InRedPkgDetailActivity;
import cn.brarafen.ishow.ui.InputCardInfoActivity;
import cn.brarafen.ishow.ui.InputPswActivity;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.PaymentsActivity;
import cn.brarafen.ishow.ui.PswManagerActivity;
import cn.brarafen.ishow.ui.RedPkgDetailActivity;
import cn.brarafen.ishow.ui.RedPkgSendActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.ui.SetPayPswAgainActivity;
import cn.brarafen.ishow.ui.ThankFriendActivity;
import cn.brarafen.ishow.ui.TiXuanSetPayPswActivity;
import cn.brarafen.ishow.ui.TiXuanSetPayPswAgainActivity;
import cn.brarafen.ishow.ui.UnlockGesturePasswordActivity;
import cn.brarafen.ishow.ui.UpdatePaymentPswActivity;
import cn.brarafen.ishow.ui.VerifyPaymentPswActivity;
import cn.brarafen.ishow.ui.WithDrawDetailActivity;
import cn.brarafen.ishow.ui.WriteCardInfoActivity;
import cn.brarafen.ishow.ui.WriteCardInfoAgainActivity;
import cn.brarafen.ishow.widget.LockPatternView;
import stubserver.WalletApi;

/** The wallet, cash red packets, withdrawals, the payment password and the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

	/**
	 * The two accounts' phone numbers; uid and wallet look each one up by phone in the stub
	 * server, so one constant ties an app session to its server record.
	 */
	private static final String ALICE = "13800000001", BOB = "13800000002";

	/** The first payment password, then a change after the old one is verified. */
	@Test
	public void paymentPasswordIsSetThenChanged() {
		// Registering also logs Alice in, so the password manager below acts on her account.
		register(ALICE);
		PswManagerActivity manager = setPayPassword("123456");
		// The password is read from the server's wallet record, so the two-step set flow must have
		// reached the server, not just the screen.
		assertEquals("123456", wallet(ALICE).get("pay_passwd").getAsString());

		// With a password now set, the same row leads to verifying the old password instead of to
		// the set screens that setPayPassword waits for.
		manager.findViewById(R.id.updatepwdLayout).performClick();
		waitFor(() -> next(manager, VerifyPaymentPswActivity.class));
		VerifyPaymentPswActivity verify = follow(manager, VerifyPaymentPswActivity.class);
		// A wrong six-digit entry must raise only the error toast; the test then stays on the same
		// verify screen.
		type(verify, "111111");
		waitFor(() -> ShadowToast.showedToast("支付密码错误"));
		// type splits this string into six separate 删除 key presses, made before the correct
		// password is typed.
		type(verify, "删除删除删除删除删除删除");
		type(verify, "123456");
		waitFor(() -> next(verify, ChangePaymentPwdActivity.class));
		ChangePaymentPwdActivity change = follow(verify, ChangePaymentPwdActivity.class);
		type(change, "654321");
		waitFor(change::isFinishing);
		assertEquals("654321", wallet(ALICE).get("pay_passwd").getAsString());
		// The verify screen must be finishing as well, so the whole verify-then-change chain
		// closes once the new password is saved.
		assertTrue(verify.isFinishing());
	}

	/** A forgotten payment password is reset with an SMS code to the account's phone. */
	@Test
	public void forgottenPaymentPasswordIsResetBySms() {
		register(ALICE);
		PswManagerActivity manager = setPayPassword("123456");
		// The reset row takes the SMS path instead of verifying the old password.
		manager.findViewById(R.id.resetLayout).performClick();
		waitFor(() -> next(manager, ForgetPaymentPwdActivity.class));
		ForgetPaymentPwdActivity forget = follow(manager, ForgetPaymentPwdActivity.class);
		((EditText) forget.findViewById(R.id.register_phone)).setText(ALICE);
		forget.findViewById(R.id.codeBtn).performClick();
		// The code can only be copied into the form once the stub server holds one for this phone,
		// hence the wait.
		waitFor(() -> server.smsCode(ALICE) != null);
		((EditText) forget.findViewById(R.id.register_message)).setText(server.smsCode(ALICE));
		forget.findViewById(R.id.submit).performClick();
		waitFor(() -> next(forget, UpdatePaymentPswActivity.class));
		UpdatePaymentPswActivity update = follow(forget, UpdatePaymentPswActivity.class);
		type(update, "888888");
		waitFor(update::isFinishing);
		assertEquals("888888", wallet(ALICE).get("pay_passwd").getAsString());
		// After the reset the stub no longer holds a code for this phone, so the one just used is
		// gone.
		assertEquals(null, server.smsCode(ALICE));
	}

	/** The gesture lock is switched on (drawn twice), then changed after drawing the old one. */
	@Test
	public void gestureLockIsSetThenChanged() {
		// No account is registered: the gesture pattern is checked through IshowApplication's
		// LockPatternUtils, not the server.
		PswManagerActivity manager = Robolectric.buildActivity(PswManagerActivity.class).setup().get();
		manager.findViewById(R.id.isallbuy).performClick();
		// Switching the lock on passes through the unlock screen on to the guide screen, where a
		// new pattern is drawn.
		UnlockGesturePasswordActivity unlock = follow(manager, UnlockGesturePasswordActivity.class);
		GuideGesturePasswordActivity guide = follow(unlock, GuideGesturePasswordActivity.class);
		// Dots are numbered row by row, so 0, 3, 6, 7 become cells (0,0), (1,0), (2,0), (2,1):
		// down the left column, then one step right.
		List<Integer> l = Arrays.asList(0, 3, 6, 7);
		draw(guide, R.id.gesturepwd_create_lockview, l);
		// The second drawing confirms the first; only after both does the guide screen finish and
		// the change row appear.
		draw(guide, R.id.gesturepwd_create_lockview, l);
		assertTrue(guide.isFinishing());
		assertTrue(manager.findViewById(R.id.change_psw_Layout).isShown());

		manager.findViewById(R.id.change_psw_Layout).performClick();
		UnlockGesturePasswordActivity unlock2 = follow(manager, UnlockGesturePasswordActivity.class);
		// 0, 1, 2, 5 differs from the stored pattern, so the unlock screen shows a failure with 4
		// tries left.
		draw(unlock2, R.id.gesturepwd_unlock_lockview, Arrays.asList(0, 1, 2, 5));
		assertEquals("密码错误，还可以再输入4次",
				((TextView) unlock2.findViewById(R.id.gesturepwd_unlock_text)).getText().toString());
		draw(unlock2, R.id.gesturepwd_unlock_lockview, l);
		GuideGesturePasswordActivity guide2 = follow(unlock2, GuideGesturePasswordActivity.class);
		// 0, 1, 2, 4, 6, 7, 8 runs along the top row, through the centre and along the bottom row.
		List<Integer> z = Arrays.asList(0, 1, 2, 4, 6, 7, 8);
		draw(guide2, R.id.gesturepwd_create_lockview, z);
		draw(guide2, R.id.gesturepwd_create_lockview, z);
		assertTrue(guide2.isFinishing());
		// checkPattern gets the same row and column cells that draw touched, so accepting z and
		// rejecting l shows the new pattern replaced the old one.
		assertTrue(IshowApplication.getmInstance().getLockPatternUtils().checkPattern(cells(z)));
		assertFalse(IshowApplication.getmInstance().getLockPatternUtils().checkPattern(cells(l)));
	}

	/** A cash red packet to a followed user, paid by balance after setting the payment password. */
	@Test
	public void cashRedPacketIsPaidFromTheBalance() {
		sendBobARedPacket();
		// The seeded 100.00 minus the 52.00 packet leaves 48.00; Bob's balance stays 0.00 until he
		// opens the packet.
		assertEquals("48.00", wallet(ALICE).get("balance").getAsString());
		assertEquals("0.00", wallet(BOB).get("balance").getAsString());

		// The wait keys on the blessing; once it is listed, the amount in the same screen is
		// asserted without waiting again.
		RedPkgSendActivity sent = Robolectric.buildActivity(RedPkgSendActivity.class).setup().get();
		waitFor(() -> StartApp.texts(sent.getWindow().getDecorView()).contains("新婚快乐"));
		assertTrue(StartApp.texts(sent.getWindow().getDecorView()).contains("52.00"));
	}

	/** Confirm tapped after the sixth digit already sent the password pays the red packet once. */
	@Test
	public void redPacketIsPaidOnceWhenConfirmIsTappedAfterTheLastDigit() {
		sendBobARedPacket(true);
		// Counting after drain(): one row and a balance of 48.00 (100.00 − 52.00) mean the extra
		// confirm tap did not pay a second time.
		drain();
		assertEquals(1, server.table("red_packets").size());
		assertEquals("48.00", wallet(ALICE).get("balance").getAsString());
	}

	/** The receiver opens the red packet, thanks the sender, and sees balance and records. */
	@Test
	public void receivedRedPacketIsOpenedAndThanked() {
		sendBobARedPacket();
		// Bob logs in on the same app after Alice's flow; logIn ends only once the session is his.
		logIn(BOB);
		WoWalletActivity wallet = Robolectric.buildActivity(WoWalletActivity.class).setup().get();
		TextView money = wallet.findViewById(R.id.redpkgmanage_money);
		// Before he opens anything, Bob's balance shows 0.00: the packet is not yet credited.
		waitFor(() -> "0.00".equals(money.getText().toString()));

		wallet.findViewById(R.id.redpkgmanage_textView2).performClick();
		InRedPkgActivity in = follow(wallet, InRedPkgActivity.class);
		ListView list = ((PullToRefreshListView) in.findViewById(R.id.inredpkg)).getRefreshableView();
		waitFor(() -> StartApp.texts(list).contains("来自用户0001的红包"));
		// Position 1, not 0: the pull-to-refresh header sits at position 0 of the refreshable
		// view, so the first packet row is at 1.
		list.performItemClick(list.getChildAt(1), 1, 0);
		InRedPkgDetailActivity closed = follow(in, InRedPkgDetailActivity.class);
		// Tapping the closed packet's image opens it; the detail screen started next shows the
		// blessing Alice wrote.
		closed.findViewById(R.id.inredpkgdetail_img2).performClick();
		waitFor(() -> next(closed, RedPkgDetailActivity.class));
		RedPkgDetailActivity detail = follow(closed, RedPkgDetailActivity.class);
		assertEquals("新婚快乐", ((TextView) detail.findViewById(R.id.redpkgdetail_content)).getText().toString());
		detail.findViewById(R.id.title_rightlayout).performClick();
		ThankFriendActivity thank = follow(detail, ThankFriendActivity.class);
		((EditText) thank.findViewById(R.id.thankfriend_edit)).setText("谢谢你的祝福");
		thank.findViewById(R.id.btn_pos).performClick();
		waitFor(thank::isFinishing);

		JsonObject packet = server.table("red_packets").get(0).getAsJsonObject();
		// The stored packet now carries the opened mark and Bob's thanks, and the 52.00 has moved
		// into Bob's balance.
		assertEquals("10", packet.get("is_open").getAsString());
		assertEquals("谢谢你的祝福", packet.get("thanks").getAsString());
		assertEquals("52.00", wallet(BOB).get("balance").getAsString());
		// The payments list shows the credit with a plus sign next to the received-packet label.
		wallet.findViewById(R.id.redpkgmanage_textView3).performClick();
		PaymentsActivity payments = follow(wallet, PaymentsActivity.class);
		waitFor(() -> StartApp.texts(payments.getWindow().getDecorView()).contains("+52.00"));
		assertTrue(StartApp.texts(payments.getWindow().getDecorView()).contains("收到红包"));
	}

	/** A withdrawal to a bank card, setting the payment password on the way. */
	@Test
	public void balanceIsWithdrawnToABankCard() {
		register(ALICE);
		// The balance is seeded on the wallet record; the amount screen's hint is then awaited
		// until it shows 100.00, so the app has fetched it.
		wallet(ALICE).addProperty("balance", "100.00");
		ChangeWithdrawalActivity amount = Robolectric.buildActivity(ChangeWithdrawalActivity.class).setup().get();
		EditText money = amount.findViewById(R.id.changewithdrawal_editText1);
		waitFor(() -> String.valueOf(money.getHint()).contains("100.00"));
		money.setText("30");
		// With no payment password yet, next leads into the two-screen set flow before any amount
		// is paid.
		amount.findViewById(R.id.changewithdrawal_nextbtn).performClick();
		waitFor(() -> next(amount, TiXuanSetPayPswActivity.class));
		TiXuanSetPayPswActivity first = follow(amount, TiXuanSetPayPswActivity.class);
		type(first, "123456");
		first.findViewById(R.id.btn_pos).performClick();
		// The first password screen returns its result to the amount screen, which then starts the
		// confirm screen, so returnTo must run before follow looks on amount.
		TiXuanSetPayPswAgainActivity again = follow(returnTo(amount, first), TiXuanSetPayPswAgainActivity.class);
		type(again, "123456");
		again.findViewById(R.id.btn_pos).performClick();
		waitFor(again::isFinishing);
		// The same pattern repeats: each finished step hands its result back to amount, which
		// opens the next one.
		InputPswActivity psw = follow(returnTo(amount, again), InputPswActivity.class);
		type(psw, "123456");
		psw.findViewById(R.id.btn_pos).performClick();
		waitFor(psw::isFinishing);
		InputCardInfoActivity card = follow(returnTo(amount, psw), InputCardInfoActivity.class);
		((EditText) card.findViewById(R.id.changewithdrawal_editText1)).setText("张三");
		((EditText) card.findViewById(R.id.changewithdrawal_editText2)).setText("6222020200001234567");
		card.findViewById(R.id.inputcardinfo_nextbtn).performClick();
		WriteCardInfoActivity info = follow(card, WriteCardInfoActivity.class);
		info.findViewById(R.id.bank_layout).performClick();
		BankInfoActivity banks = follow(info, BankInfoActivity.class);
		ListView bankList = banks.findViewById(R.id.bank_info_listView1);
		waitFor(() -> bankList.getAdapter() != null && bankList.getChildCount() > 0);
		// The bank row at position 3 is picked, and returnTo carries the choice back into the card
		// form, where its name is checked.
		bankList.performItemClick(bankList.getChildAt(3), 3, 3);
		returnTo(info, banks);
		assertEquals("招商银行", ((TextView) info.findViewById(R.id.bank)).getText().toString());
		((EditText) info.findViewById(R.id.editText3)).setText("110101199001011234");
		info.findViewById(R.id.writecardinfo_nextbtn).performClick();
		WriteCardInfoAgainActivity sms = follow(info, WriteCardInfoAgainActivity.class);
		sms.findViewById(R.id.register_getcodeButton).performClick();
		// The SMS code is only read once the stub has recorded one for this phone.
		waitFor(() -> server.smsCode(ALICE) != null);
		((EditText) sms.findViewById(R.id.writecardinfoagain_editText1)).setText(server.smsCode(ALICE));
		sms.findViewById(R.id.writecardinfoagain_nextbtn).performClick();
		waitFor(() -> next(sms, WithDrawDetailActivity.class));
		WithDrawDetailActivity done = follow(sms, WithDrawDetailActivity.class);

		// The detail screen shows the typed 30 as entered, while the server stores 30.00 and the
		// balance drops from 100.00 to 70.00.
		assertEquals("\uffe530", ((TextView) done.findViewById(R.id.textView6)).getText().toString());
		assertEquals("70.00", wallet(ALICE).get("balance").getAsString());
		JsonObject w = server.table("withdrawals").get(0).getAsJsonObject();
		assertEquals("招商银行", w.get("bank_name").getAsString());
		assertEquals("6222020200001234567", w.get("card_no").getAsString());
		assertEquals("30.00", w.get("amount").getAsString());
	}

	/** An amount of only a decimal point is refused with a message, not a crash. */
	@Test
	public void aWithdrawalOfOnlyADecimalPointIsRefused() {
		register(ALICE);
		wallet(ALICE).addProperty("balance", "100.00");
		ChangeWithdrawalActivity amount = Robolectric.buildActivity(ChangeWithdrawalActivity.class).setup().get();
		EditText money = amount.findViewById(R.id.changewithdrawal_editText1);
		waitFor(() -> String.valueOf(money.getHint()).contains("100.00"));
		// A lone decimal point has no digits; the refusal toast is asserted right after the click,
		// with no wait.
		money.setText(".");
		amount.findViewById(R.id.changewithdrawal_nextbtn).performClick();
		assertTrue(ShadowToast.showedToast("金额只能精确到小数点后两位"));
	}

	// ---- flows the tests share ----

	/**
	 * Bob and Alice register; Alice (balance 100.00, set here as billing can't) finds Bob by search
	 * and sends him a 52.00 red packet from his page, setting her payment password 123456 on the way.
	 */
	private void sendBobARedPacket() {
		sendBobARedPacket(false);
	}

	/** As above; with confirmToo she also taps confirm once the sixth digit has sent the password. */
	private void sendBobARedPacket(boolean confirmToo) {
		// Bob is registered first so Alice's search can find him; Alice registers last and so is
		// the logged-in account for the rest of the flow.
		register(BOB);
		register(ALICE);
		wallet(ALICE).addProperty("balance", "100.00");
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		SearchActivity search = searchUsers(friends, "0002");
		ListView list = search.findViewById(R.id.list);
		// Waits until the search shows exactly one row, then clicks it by position alone, with no
		// view.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		FoucsFriendsItemActivity page = follow(search, FoucsFriendsItemActivity.class);
		// The red-packet button is clicked only once findViewById returns it; clicking earlier
		// would fail on null.
		waitFor(() -> page.findViewById(R.id.bouns) != null);
		page.findViewById(R.id.bouns).performClick();
		CashRedPkgActivity packet = follow(page, CashRedPkgActivity.class);
		assertEquals("给用户0002发红包", ((TextView) packet.findViewById(R.id.title)).getText().toString());
		((EditText) packet.findViewById(R.id.cashredpkg_price)).setText("52");
		((EditText) packet.findViewById(R.id.cashredpkg_blessing)).setText("新婚快乐");
		packet.findViewById(R.id.cashredpkg_save).performClick();
		// The dialog button is found by its full text, so this also checks that the sheet shows
		// the seeded 100.00 balance.
		dialogButton("余额支付(帐户余额：100.00元)").performClick(); // the payment sheet
		// Alice has no payment password yet, so paying by balance first opens the set-password
		// screen.
		waitFor(() -> next(packet, SetPayPswActivity.class));
		SetPayPswActivity first = follow(packet, SetPayPswActivity.class);
		type(first, "123456");
		// Here the sixth digit alone moves on to the confirm screen, and the confirmed entry leads
		// on to the payment screen.
		SetPayPswAgainActivity again = follow(first, SetPayPswAgainActivity.class);
		type(again, "123456");
		waitFor(() -> next(again, CashInputPswActivity.class));
		CashInputPswActivity pay = follow(again, CashInputPswActivity.class);
		type(pay, "123456");
		// With confirmToo, btn_pos is tapped after the sixth digit has already sent the password;
		// the calling test then checks only one packet was paid.
		if (confirmToo) {
			pay.findViewById(R.id.btn_pos).performClick();
		}
		waitFor(pay::isFinishing);
		assertTrue(ShadowToast.showedToast("支付成功"));
		// Every caller gets these checks on the first red_packets row: its recipient is Bob, its
		// amount 52.00 and it is paid.
		JsonObject hb = server.table("red_packets").get(0).getAsJsonObject();
		assertEquals(uid(BOB), hb.get("to_uid").getAsInt());
		assertEquals("52.00", hb.get("amount").getAsString());
		assertTrue(hb.get("paid").getAsBoolean());
	}

	/** Sets the payment password through the password manager, as a user without one. */
	private PswManagerActivity setPayPassword(String psw) {
		// Built fresh, the manager reads the current account, which must have no payment password
		// yet for updatepwdLayout to lead to the set screens.
		PswManagerActivity manager = Robolectric.buildActivity(PswManagerActivity.class).setup().get();
		manager.findViewById(R.id.updatepwdLayout).performClick();
		waitFor(() -> next(manager, TiXuanSetPayPswActivity.class));
		TiXuanSetPayPswActivity first = follow(manager, TiXuanSetPayPswActivity.class);
		type(first, psw);
		first.findViewById(R.id.btn_pos).performClick();
		// Unlike the red-packet flow, these set screens need a btn_pos tap, and each hands its
		// result back to the manager, which starts the next.
		TiXuanSetPayPswAgainActivity again = follow(returnTo(manager, first), TiXuanSetPayPswAgainActivity.class);
		type(again, psw);
		again.findViewById(R.id.btn_pos).performClick();
		waitFor(again::isFinishing);
		// The last result is delivered too, so the manager the caller gets back has seen the whole
		// set flow.
		returnTo(manager, again);
		return manager;
	}

	/** Registers the phone with password secret1 through the app; the app is then logged in as it. */
	private void register(String phone) {
		// The app is launched only for the first registration of a test, while the stub has no
		// device; the wait on dev_init covers the app's device setup.
		if (server.devices().isEmpty()) {
			LoadingActivity loading = launch();
			waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		}
		// Clearing the current user first lets a second registration in the same test start logged
		// out.
		forgetUser();
		register(phone, "secret1");
	}

	/**
	 * Logs in through the login screen with the shared test password; the wait also matches the
	 * phone, so it ends only once the session belongs to this account.
	 */
	private void logIn(String phone) {
		forgetUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> DataTool.isLogin(context) && phone.equals(User.getInstance().getBean(context).getPhone()));
	}

	/**
	 * Reads the stub's user record for the phone and returns its uid.
	 */
	private static int uid(String phone) {
		return server.userByPhone(phone).get("uid").getAsInt();
	}

	/**
	 * The wallet record is found by uid through WalletApi; tests read balance and pay_passwd from
	 * it and seed balance by writing to it.
	 */
	private static JsonObject wallet(String phone) {
		return WalletApi.wallet(server, uid(phone));
	}

	/** Types the digits (or 删除, delete) on the screen's payment keypad. */
	private static void type(Activity screen, String keys) {
		// The lookbehind split cuts after every digit and after every 删除 while keeping them, so
		// "删除12" becomes "删除", "1", "2"; each piece is then clicked by its text in the screen's
		// views.
		for (String key : keys.split("(?<=\\d)|(?<=删除)")) {
			clickText(screen.getWindow().getDecorView(), key);
		}
	}


	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	private static Activity returnTo(Activity caller, Activity finished) {
		// The screen must already have called finish; receiveResult matches finished.getIntent()
		// to the request the caller started it with and delivers the result code and data, and the
		// caller is returned for chaining into follow.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		return caller;
	}

	/** Draws a pattern through the dots numbered 0..8, row by row, lifting the finger at the end. */
	private static void draw(Activity screen, int viewId, List<Integer> dots) {
		LockPatternView pad = screen.findViewById(viewId);
		// Touch points are fractions of the view's size, so drawing waits until layout gives the
		// pad a width; at zero every dot would land at x = 0.
		waitFor(() -> pad.getWidth() > 0);
		// One down time is shared by every event, so the whole pattern is a single gesture.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.size(); i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(pad, t, action, dots.get(i));
		}
		// UP is sent at the last dot's spot, so lifting the finger adds no new cell.
		touch(pad, t, MotionEvent.ACTION_UP, dots.get(dots.size() - 1));
	}

	private static void touch(LockPatternView pad, long t, int action, int dot) {
		// Each dot is the centre of a 3×3 cell: column dot%3 and row dot/3 map to 1/6, 3/6 or 5/6
		// of the size, so dot 7 (column 1, row 2) lands at width·3/6, height·5/6.
		float x = pad.getWidth() * (dot % 3 * 2 + 1) / 6f;
		float y = pad.getHeight() * (dot / 3 * 2 + 1) / 6f;
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		pad.dispatchTouchEvent(e);
		// The event goes back to MotionEvent's pool once dispatched.
		e.recycle();
	}

	private static List<LockPatternView.Cell> cells(List<Integer> dots) {
		LockPatternView.Cell[] cells = new LockPatternView.Cell[dots.size()];
		for (int i = 0; i < cells.length; i++) {
			// Same numbering as touch, row dot/3 and column dot%3, so dot 5 becomes Cell.of(1, 2).
			cells[i] = LockPatternView.Cell.of(dots.get(i) / 3, dots.get(i) % 3);
		}
		return Arrays.asList(cells);
	}

	private static boolean next(Activity from, Class<?> expected) {
		// peekNextStartedActivity leaves the intent queued, so checking this repeatedly inside
		// waitFor does not use it up; false while nothing has been started.
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(expected.getName());
	}
}
