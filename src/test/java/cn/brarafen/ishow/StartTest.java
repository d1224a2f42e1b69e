/*
 * Drives the app through Robolectric from its first screen, LoadingActivity, and checks the result
 * both on screen and in the `server` records. `registerDevice` is the common first step: it
 * launches the app and waits for the device flag in the "ishow" preferences. `firstLaunch` builds
 * on it by tapping enter and building the MainActivity that LoadingActivity asked for. The login
 * tests write an account into those same preferences and launch again. `hasNext` and `find` are
 * small lookups over Robolectric's queue of started intents and over view trees.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.Version;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.fragment.MostNewFragment;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.views.MyPullToRefreshListView;
import de.greenrobot.event.EventBus;

/** The start, its splash ad, the home feed, and the login the other tabs ask for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	/**
	 * The device counts as registered once "dev_init" is true in the "ishow" preferences, so every
	 * test that later reads `server.devices()` or logs in must come through here first.
	 */
	private LoadingActivity registerDevice() {
		LoadingActivity loading = launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		return loading;
	}

	/**
	 * `hasNext` only peeks at the started intent, so the following `getNextStartedActivity` still
	 * finds it and takes it off the queue. `setup()` then runs the whole create, start, resume and
	 * visible sequence on it.
	 */
	private ActivityController<MainActivity> firstLaunch() {
		LoadingActivity loading = registerDevice();
		loading.findViewById(R.id.enter).performClick();
		assertTrue(hasNext(loading, MainActivity.class));
		return Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
	}

	@Test
	public void firstLaunchRegistersTheDeviceAndShowsTheHomeFeed() {
		ActivityController<MainActivity> home = firstLaunch();
		MainActivity main = home.get();

		// Exactly one device record exists, and the username the app kept locally is the one the
		// server issued for it.
		assertEquals(1, server.devices().size());
		assertEquals(server.devices().get(0).get("dev_username").getAsString(),
				context.getSharedPreferences("ishow", 0).getString("dev_username", null));
		ViewPager banner = find(main.getWindow().getDecorView(), ViewPager.class, R.id.convenientBanner);
		// The banner's pager has no adapter until its reply arrives, so the null check has to come
		// before the count.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		ListView subjects = ((MyPullToRefreshListView) main.findViewById(R.id.gridview)).getRefreshableView();
		// `getCount` on the list includes header and footer rows. For example, 4 rows with 1
		// header and 1 footer leave 2 feed items.
		waitFor(() -> subjects.getCount() - subjects.getHeaderViewsCount() - subjects.getFooterViewsCount() == 2);
		waitFor(() -> StartApp.texts(main.getWindow().getDecorView()).contains("北欧陶瓷餐具套装"));

		// Once home is closed, its feed page no longer listens on the event bus.
		Fragment feed = main.fragments[0].getChildFragmentManager().getFragments().get(0);
		assertTrue(feed instanceof MostNewFragment && EventBus.getDefault().isRegistered(feed));
		// Destroying home has to take the feed page off the event bus; while it stays registered,
		// the bus would keep calling a dead fragment.
		home.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(feed));
	}

	@Test
	public void aTappedSplashAdOpensItsGoods() {
		// The expiry is set one hour (3600000 ms) past now, so the ad is still valid when the
		// later start reads it.
		server.version().addProperty("splash_expire", System.currentTimeMillis() + 3600000);
		server.version().addProperty("splash_target_type", 2);
		server.version().addProperty("splash_target_id", "3");
		registerDevice();
		// The first start registers the device. This second start fetches the ad, which is stored
		// under `Version.LOGO_IMG_URL` for the next start to show.
		LoadingActivity later = launch(); // a later start fetches the ad
		waitFor(() -> hasNext(later, MainActivity.class)
				&& context.getSharedPreferences("ishow", 0).contains(Version.LOGO_IMG_URL));
		// Clears the queue so the MainActivity intent from this start cannot satisfy the wait
		// further down, which is meant for the splash start.
		shadowOf(later).clearNextStartedActivities();

		// The next start shows the ad, and it is tapped while it shows.
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).create();
		// The logo is tapped after `create()` but before `start()`, which is while the ad is on
		// screen and before the activity moves on.
		splash.get().findViewById(R.id.logo).performClick();
		LoadingActivity loading = splash.start().resume().visible().get();
		waitFor(() -> hasNext(loading, MainActivity.class));
		// The ad's tap leads through MainActivity first, and from there to the goods screen; each
		// `follow` takes one of those hops.
		GoodsInfoActivity goods = follow(follow(loading, MainActivity.class), GoodsInfoActivity.class);
		waitFor(() -> StartApp.texts(goods.getWindow().getDecorView()).contains("保温杯礼盒"));
	}

	/** Registers 13800000001 / secret1 through the app's register screen; returns the login the app keeps. */
	private String register() {
		registerDevice();
		register("13800000001", "secret1");
		assertNotNull(server.userByPhone("13800000001"));
		// The stored login is read before `forgetUser` runs, so the caller can put it back later
		// with `relaunchAs`.
		String kept = context.getSharedPreferences("ishow", 0).getString("psw", null);
		forgetUser();
		return kept;
	}

	private LoadingActivity relaunchAs(String phone, String keptPsw) {
		// `commit()` writes synchronously, so the launch on the next line already sees this
		// account.
		context.getSharedPreferences("ishow", 0).edit().putString("username", phone)
				.putString("psw", keptPsw).commit();
		LoadingActivity loading = launch();
		assertNotNull(loading.findViewById(R.id.logo));
		waitFor(() -> hasNext(loading, MainActivity.class));
		return loading;
	}

	@Test
	public void laterLaunchLogsTheStoredAccountInAgain() {
		String kept = register();
		// The kept value differs from the typed password, so relaunching depends on the app's own
		// kept form.
		assertNotEquals("the password is not kept as plain text", "secret1", kept);
		relaunchAs("13800000001", kept);
		assertTrue(DataTool.isLogin(context));
		assertEquals("13800000001", User.getInstance().getBean(context).getPhone());
	}

	@Test
	public void laterLaunchWithAWrongPasswordOpensHomeLoggedOut() {
		register();
		// Stores the kept form of a password that does not match. The start still reaches
		// MainActivity, but logged out.
		relaunchAs("13800000001", keptLogin("wrong-1"));
		assertFalse(DataTool.isLogin(context));
	}

	@Test
	public void tabFindAsksANewUserToLogIn() {
		MainActivity main = firstLaunch().get();
		// A fresh device has no user, so this tab sends the user to LoginActivity rather than to
		// its own content.
		main.findViewById(R.id.find).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	private static boolean hasNext(android.app.Activity from, Class<?> expected) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(expected.getName());
	}

	/**
	 * The id names a container, not the wanted view. The first view of the given type inside it is
	 * returned; for example, the banner's ViewPager sits inside `R.id.convenientBanner`.
	 */
	private static <T extends View> T find(View root, Class<T> type, int insideId) {
		View inside = root.findViewById(insideId);
		return first(inside, type);
	}
}
