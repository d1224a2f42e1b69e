/*
 * Drives the app's account screens under Robolectric against the StubServer that AppTest starts
 * and resets before each test, then checks both what the screens show and the rows the server
 * stored. Most tests begin with home(), which launches the loading screen, waits for the device's
 * init, and builds MainActivity from the intent that screen started. loggedIn() then registers
 * PHONE with the password secret1 through the register screen. A test reaches the next screen by
 * clicking a view and handing the started intent to follow. Every wait goes through waitFor, which
 * pumps the main looper so the app's HTTP replies are delivered.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import cn.brarafen.ishow.activity.BindPhoneActivity;
import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.WoActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.AcountAndSafeActivity;
import cn.brarafen.ishow.ui.ChangeMailActivity;
import cn.brarafen.ishow.ui.ChangePswActivity;
import cn.brarafen.ishow.ui.ForgetPwdActivity;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.ModifyPwdActivity;
import cn.brarafen.ishow.ui.OpinionActivity;
import cn.brarafen.ishow.ui.PushSettingActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.SettingActivity;
import cn.brarafen.ishow.ui.UpdateAreaActivity;
import cn.brarafen.ishow.ui.UpdateNickNameActivity;
import cn.brarafen.ishow.ui.UpdateSexActivity;
import cn.brarafen.ishow.ui.UpdateSignatureActivity;
import cn.brarafen.ishow.ui.UserInfoActivity;

/** Register, log in, bind a phone, reset the password, profile, account & security, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * One number shared by every test. loggedIn registers it, so a test that calls loggedIn must
	 * not register it again. profileEditsAreSavedAndShown expects the new account's first nickname
	 * to be 用户0002.
	 */
	private static final String PHONE = "13800000002";

	/** First launch to the home screen, as StartTest's; the controller stands for the running home. */
	private ActivityController<MainActivity> home() {
		LoadingActivity loading = launch();
		// Enter is clicked only after the app has recorded dev_init in the ishow preferences, so
		// home starts with the device's init already done.
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		loading.findViewById(R.id.enter).performClick();
		// getNextStartedActivity also takes the intent off the queue, so later peeks on the
		// loading screen see nothing from it.
		Intent next = shadowOf(loading).getNextStartedActivity();
		// setup runs the create, start and resume steps. The controller is returned, not the
		// activity, so a test can later deliver newIntent to this same instance.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	/** Fills the register screen and sends it, with the code sent to the phone or another one. */
	private void register(RegisterActivity register, boolean rightCode) {
		type(register, R.id.register_phone, PHONE);
		// The click asks the server for a code, and the next line polls until the server has
		// recorded one for PHONE.
		register.findViewById(R.id.register_getcodeButton).performClick();
		waitFor(() -> server.smsCode(PHONE) != null);
		// With rightCode false, wrong() gives a code of the same length that differs in every
		// digit, so the server must refuse it.
		type(register, R.id.register_message, rightCode ? server.smsCode(PHONE) : wrong(server.smsCode(PHONE)));
		type(register, R.id.register_psw, "secret1");
		// performClick toggles the check box, so calling register twice on one screen would leave
		// it unticked.
		register.findViewById(R.id.register_checkBox1).performClick();
		register.findViewById(R.id.register_rgst).performClick();
	}

	/** Home, with a new account (PHONE / secret1) logged in by the register screen's auto-login. */
	private MainActivity loggedIn() {
		MainActivity main = home().get();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Clearing the started activities first means the peek below can only see what the
		// registration starts.
		shadowOf(register).clearNextStartedActivities();
		register(register, true);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null); // logged in: home again
		// The home intent from the auto-login is dropped so no later follow or peek on this screen
		// picks it up.
		shadowOf(register).clearNextStartedActivities();
		return main;
	}

	/** The login screen that home opens for a tab that needs an account. */
	private LoginActivity loginFromHome(MainActivity main) {
		forgetUser(); // no account of an earlier test stays logged in on this phone
		// The find tab needs an account, so with the user forgotten, home starts LoginActivity,
		// which follow builds.
		main.findViewById(R.id.find).performClick();
		return follow(main, LoginActivity.class);
	}

	@Test
	public void registerLogsInAndLandsOnHomeWithTheFlowOffer() {
		// With the server's is_flow flag set to 1, the test expects the landing intent to carry
		// showPop true and home to show the offer.
		server.db().addProperty("is_flow", 1);
		ActivityController<MainActivity> main = home();
		LoginActivity login = loginFromHome(main.get());
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = follow(login, RegisterActivity.class);
		register(register, true);

		// peek waits without consuming the intent, so the next line can still take it.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent landing = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());
		assertTrue(landing.getBooleanExtra("showPop", false));
		JsonObject user = server.userByPhone(PHONE);
		assertEquals("secret1", user.get("password").getAsString());
		// The server's first device row must now hold the new user's uid.
		assertEquals(user.get("uid"), server.devices().get(0).get("uid"));
		assertEquals(PHONE, User.getInstance().getBean(context).getPhone());
		assertEquals(PHONE, context.getSharedPreferences("ishow", 0).getString("username", null));

		main.newIntent(landing); // home is singleTask: the running one gets the intent
		// offer() returns null until the latest popup is the one holding phone_liuliang, so the
		// wait keeps polling past any other popup.
		waitFor(() -> offer() != null && offer().isShowing());
		assertEquals(PHONE, ((TextView) offer().getContentView().findViewById(R.id.phone_liuliang)).getText().toString());
	}

	@Test
	public void registerWithAWrongCodeIsRefused() {
		// home() runs only to get the device's init done; its controller is not needed.
		home();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(register, false);
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertNull(server.userByPhone(PHONE));
		assertFalse(DataTool.isLogin(context));
		// A refused code must not move the register screen to another screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void logInByPhoneAndPasswordFromHome() {
		// The account comes from loggedIn; loginFromHome then forgets it, so the login screen
		// starts logged out while the server still knows PHONE.
		MainActivity main = loggedIn();
		LoginActivity login = loginFromHome(main);

		type(login, R.id.phone, PHONE);
		type(login, R.id.password, "wrong-1");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> ShadowToast.showedToast("密码错误"));
		assertFalse(DataTool.isLogin(context));

		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(DataTool.isLogin(context));
		assertEquals(PHONE, User.getInstance().getBean(context).getPhone());
		// keptLogin runs the password through DesTool.encrypt2 with the first 16 characters of the
		// device password, the same form the login request sends, so the stored psw must equal it
		// exactly.
		assertEquals(keptLogin("secret1"), context.getSharedPreferences("ishow", 0).getString("psw", null));
	}

	@Test
	public void weChatSignInWithoutAPhoneBindsOne() {
		// The property's comma-separated value is what the WeChat sign-in returns here; the
		// asserts below expect its first part as third_uid and its second as nick_name.
		System.setProperty("ishow.sharesdk.account.Wechat", "wx-union-7,微信小王");
		try {
			LoginActivity login = loginFromHome(home().get());
			login.findViewById(R.id.wxlogin).performClick();
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			BindPhoneActivity bind = follow(login, BindPhoneActivity.class);
			// The newest row in the user table is the one the WeChat sign-in created.
			JsonObject user = server.users().get(server.users().size() - 1);
			assertEquals("微信小王", user.get("nick_name").getAsString());
			assertEquals("wx-union-7", user.get("third_uid").getAsString());
			// The user is logged in before any phone is bound; binding only adds the number to
			// that account.
			assertTrue(DataTool.isLogin(context));

			type(bind, R.id.phone, PHONE);
			bind.findViewById(R.id.get_code).performClick();
			waitFor(() -> server.smsCode(PHONE) != null);
			type(bind, R.id.code, wrong(server.smsCode(PHONE)));
			bind.findViewById(R.id.login).performClick();
			waitFor(() -> ShadowToast.showedToast("验证码错误"));
			type(bind, R.id.code, server.smsCode(PHONE));
			bind.findViewById(R.id.login).performClick();
			waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
			// Binding must attach PHONE to the same row instead of making a second account.
			assertEquals(user, server.userByPhone(PHONE));
			assertEquals(PHONE, user.get("mobile").getAsString());
		} finally {
			// Clearing the property in finally keeps later tests in this run from signing in with
			// this WeChat account, even when an assert above fails.
			System.clearProperty("ishow.sharesdk.account.Wechat");
		}
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() {
		MainActivity main = loggedIn();
		LoginActivity login = loginFromHome(main);
		login.findViewById(R.id.forgetPwd).performClick();
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		type(forget, R.id.register_phone, PHONE);
		forget.findViewById(R.id.codeBtn).performClick();
		waitFor(() -> server.smsCode(PHONE) != null);
		type(forget, R.id.register_message, server.smsCode(PHONE));
		forget.findViewById(R.id.submit).performClick();
		// The forget screen finishes once the code is accepted, and follow then takes the
		// ModifyPwdActivity it started.
		waitFor(forget::isFinishing);

		ModifyPwdActivity modify = follow(forget, ModifyPwdActivity.class);
		type(modify, R.id.newPsw, "newpass2");
		type(modify, R.id.confignewPsw, "newpass2");
		modify.findViewById(R.id.submit).performClick();
		waitFor(modify::isFinishing);
		assertTrue(ShadowToast.showedToast("重置密码成功"));
		assertEquals("newpass2", server.userByPhone(PHONE).get("password").getAsString());
		// The test expects the server to have dropped the code once it was used for the reset.
		assertNull(server.smsCode(PHONE));
	}

	@Test
	public void profileEditsAreSavedAndShown() {
		loggedIn();
		// The row is read once; the asserts at the end expect the server to update this same
		// object in place.
		JsonObject user = server.userByPhone(PHONE);
		WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
		waitFor(() -> "用户0002".equals(text(wo, R.id.woName)));
		wo.findViewById(R.id.woLayout).performClick();
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(wo).getNextStartedActivity()).setup();

		info.get().findViewById(R.id.ncikNameLayout).performClick();
		UpdateNickNameActivity nick = follow(info.get(), UpdateNickNameActivity.class);
		type(nick, R.id.nickname, "小新");
		nick.findViewById(R.id.title_rightlayout).performClick();
		waitFor(nick::isFinishing);
		// Each field is then edited through its own screen from the info page, and each screen is
		// expected to finish once its save is done.
		waitFor(() -> "小新".equals(text(wo, R.id.woName))); // the "me" page reloads the profile

		info.get().findViewById(R.id.sexLayout).performClick();
		UpdateSexActivity sex = follow(info.get(), UpdateSexActivity.class);
		sex.findViewById(R.id.updatesex_woman).performClick();
		sex.findViewById(R.id.title_rightlayout).performClick();
		waitFor(sex::isFinishing);

		info.get().findViewById(R.id.areaLayout).performClick();
		UpdateAreaActivity area = follow(info.get(), UpdateAreaActivity.class);
		type(area, R.id.area, "上海市");
		area.findViewById(R.id.title_rightlayout).performClick();
		waitFor(area::isFinishing);

		info.get().findViewById(R.id.signatureLayout).performClick();
		UpdateSignatureActivity signature = follow(info.get(), UpdateSignatureActivity.class);
		type(signature, R.id.signature, "今天也要开心");
		signature.findViewById(R.id.title_rightlayout).performClick();
		waitFor(signature::isFinishing);

		// Pausing and resuming makes the info screen refill its fields, which is how the saved
		// values are read back.
		info.pause().resume();
		assertEquals("小新", text(info.get(), R.id.nickname));
		assertEquals("女", text(info.get(), R.id.sexTextview));
		assertEquals("上海市", text(info.get(), R.id.areaTextview));
		assertEquals("今天也要开心", text(info.get(), R.id.signature));
		assertEquals("小新", user.get("nick_name").getAsString());
		// The server stores the woman choice as sex 1, shown on the screen as 女.
		assertEquals("1", user.get("sex").getAsString());
		assertEquals("上海市", user.get("address").getAsString());
		assertEquals("今天也要开心", user.get("signature").getAsString());
	}

	@Test
	public void avatarIsUploadedFromAPickedPicture() throws Exception {
		loggedIn();
		JsonObject user = server.userByPhone(PHONE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		String picture = context.getCacheDir() + "/picked.png";
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 200 by 200 PNG written to the cache dir gives the picker result a real file path.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.headLayout).performClick();

		// The host's part: the picker returns the picture, then the system cropper returns its crop.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ChooseImageActivity.class.getName(), pick.getComponent().getClassName());
		// The picker's result hands back the file path under Config.DATA, and the screen then asks
		// the system cropper for a crop.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(Config.DATA, picture));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data intent; the test expects the upload to start from this
		// point anyway and to end with the success toast.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

		waitFor(() -> ShadowToast.showedToast("上传头像成功"));
		// The server stores the avatar under the /web/uploads/avatar_ prefix, and the local bean
		// keeps the server base joined to that path.
		assertTrue(user.get("avatar").getAsString().startsWith("/web/uploads/avatar_"));
		assertEquals(server.getBase() + user.get("avatar").getAsString(), User.getInstance().getBean(context).getAvatar());
	}

	@Test
	public void passwordAndEmailAreChangedInAccountAndSecurity() {
		loggedIn();
		JsonObject user = server.userByPhone(PHONE);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_safe).performClick();
		AcountAndSafeActivity safe = follow(setting, AcountAndSafeActivity.class);
		assertEquals(PHONE, text(safe, R.id.safe_acount));

		safe.findViewById(R.id.safe_psw_layout).performClick();
		ChangePswActivity psw = follow(safe, ChangePswActivity.class);
		type(psw, R.id.old_psw, "wrong-1");
		type(psw, R.id.new_psw, "secret2");
		type(psw, R.id.sure_new_psw, "secret2");
		psw.findViewById(R.id.sure).performClick();
		// A wrong old password must leave the server's password at secret1.
		waitFor(() -> ShadowToast.showedToast("原密码错误"));
		assertEquals("secret1", user.get("password").getAsString());
		// Only the old password is retyped; both new fields still hold secret2 from before.
		type(psw, R.id.old_psw, "secret1");
		psw.findViewById(R.id.sure).performClick();
		waitFor(psw::isFinishing);
		assertEquals("secret2", user.get("password").getAsString());

		safe.findViewById(R.id.safe_mail_layout).performClick();
		ChangeMailActivity mail = follow(safe, ChangeMailActivity.class);
		type(mail, R.id.email, "xin@example.com");
		mail.findViewById(R.id.submit).performClick();
		waitFor(mail::isFinishing);
		assertEquals("xin@example.com", user.get("email").getAsString());
		// The account screen must show the new mail without being built again.
		assertEquals("xin@example.com", text(safe, R.id.safe_mail));
	}

	@Test
	public void settingsSwitchPushTakeFeedbackAndLogOut() {
		loggedIn();
		WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
		wo.findViewById(R.id.settingLayout).performClick();
		SettingActivity setting = follow(wo, SettingActivity.class);

		setting.findViewById(R.id.setting_pushset_layout).performClick();
		PushSettingActivity push = follow(setting, PushSettingActivity.class);
		ToggleButton toggle = push.findViewById(R.id.pushopen);
		// The toggle starts off because AppTest cleared the ishow preferences before the test.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(context.getSharedPreferences("ishow", 0).getBoolean("push", false));

		setting.findViewById(R.id.setting_opinion_layout).performClick();
		OpinionActivity opinion = follow(setting, OpinionActivity.class);
		type(opinion, R.id.opinion_Content, "希望多一些礼物");
		type(opinion, R.id.opinion_Email, "xin@example.com");
		opinion.findViewById(R.id.opinion_upPut).performClick();
		waitFor(opinion::isFinishing);
		// The opinions table starts empty, so the first row is the one just sent.
		JsonObject stored = server.table("opinions").get(0).getAsJsonObject();
		assertEquals("希望多一些礼物", stored.get("content").getAsString());
		assertEquals(server.userByPhone(PHONE).get("uid"), stored.get("uid"));

		setting.findViewById(R.id.setting_checkupdate).performClick();
		waitFor(() -> ShadowToast.showedToast("已是最新版本！"));
		setting.findViewById(R.id.setting_evaluation_layout).performClick();
		// The evaluation item opens the market page for the app's package.
		assertEquals("market://details?id=cn.brarafen.ishow", shadowOf(setting).getNextStartedActivity().getDataString());
		setting.findViewById(R.id.setting_clear_cash).performClick();
		// The wait checks the dialog's message, so a loading dialog that is still the latest one
		// does not end it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "确定清除缓存吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("缓存已清除"));

		setting.findViewById(R.id.logout).performClick();
		waitFor(() -> !DataTool.isLogin(context));
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Logging out resets the device row's uid to 0 on the server.
		assertEquals(0, server.devices().get(0).get("uid").getAsInt());
	}

	@Test
	public void settingsShowAnImageCacheOfAGigabyte() throws Exception {
		loggedIn();
		File cache = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + context.getPackageName() + "/cache/xBitmapCache");
		cache.mkdirs();
		try (RandomAccessFile pictures = new RandomAccessFile(new File(cache, "pictures"), "rw")) {
			// setLength makes a 1536 MiB file, which is 1.5 GiB or 1,610,612,736 bytes, without
			// writing data; the test expects the size to show as 1GB, with the half dropped.
			pictures.setLength(1536L * 1024 * 1024);
		}
		WoActivity wo = Robolectric.buildActivity(WoActivity.class).setup().get();
		wo.findViewById(R.id.settingLayout).performClick();
		SettingActivity setting = follow(wo, SettingActivity.class);
		assertEquals("1GB", text(setting, R.id.tvCashSize));
	}

	/** The flow offer's popup, once home shows it. */
	private static PopupWindow offer() {
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null both when no popup exists yet and when the latest popup is another one.
		return shown == null || shown.getContentView().findViewById(R.id.phone_liuliang) == null ? null : shown;
	}

	/** Another code of the same length. */
	private static String wrong(String code) {
		// Each digit d becomes (d + 1) mod 10, so "4907" turns into "5018"; every position differs
		// from the real code while the length stays the same.
		StringBuilder other = new StringBuilder();
		for (char c : code.toCharArray()) {
			other.append((char) ('0' + (c - '0' + 1) % 10));
		}
		return other.toString();
	}

	/**
	 * The view must be an EditText, or the cast throws ClassCastException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		// Reads the shown text as a plain String, so it can be compared with equals in the asserts
		// and waits.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
