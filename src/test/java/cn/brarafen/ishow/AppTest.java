package cn.brarafen.ishow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.brarafen.ishow.activity.FriendsActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.DataTool;
import de.greenrobot.event.EventBus;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.util.DesTool;
import cn.brarafen.ishow.util.JsonUtils;
import stubserver.StubServer;

/**
 * Base of the screen tests: one server stand-in for the whole run (the app's Config reads its
 * address once), reset to its seed and an empty app state before each test.
 */
public abstract class AppTest {

	protected static StubServer server;
	protected Context context;

	/**
	 * Lets the replies a test left in flight arrive, and the requests they lead to, before the next
	 * test starts: until the server has been quiet for a while (at most 5 s).
	 */
	@After
	public void drain() {
		long start = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - start > 500 && server.quietFor(300)
				|| System.currentTimeMillis() - start > 5000);
	}

	/**
	 * Frees the server's port after each test class: a class of other graphics runs in a sandbox of
	 * its own, which starts its own server.
	 */
	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** A password as this phone keeps it for the next start's login: as the login request sends it. */
	protected String keptLogin(String password) {
		try {
			return DesTool.encrypt2(password, JsonUtils.getDevPsw(context).substring(0, 16));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Forgets the logged-in user on this phone, once the replies still in flight have arrived. */
	protected void forgetUser() {
		drain();
		DataTool.clean(context);
	}

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(URI.create(System.getProperty("ishow.server")).getPort());
		}
		server.reset();
		// A phone starts each launch in a new process: no subscriber of an earlier test's screens
		// stays on the app's event bus.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		context = RuntimeEnvironment.getApplication();
		// The user has allowed what the app asks for at runtime (contacts, storage).
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		context.getSharedPreferences("ishow", Context.MODE_PRIVATE).edit().clear().commit();
		DataTool.clean(context);
	}

	/** Lets the requests the screens made be answered: until the server has been quiet for 300 ms. */
	protected static void settle() {
		waitFor(() -> server.quietFor(300));
	}

	/** Runs the main looper until the condition holds: the app's HTTP replies arrive on it. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Launches the app as the phone's launcher does. The host's part: the video surface gets
	 * created, and the media player knows the intro video.
	 */
	protected LoadingActivity launch() {
		String video = "android.resource://" + context.getPackageName() + "/" + R.raw.loading_video;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(video)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		SurfaceView surface = loading.findViewById(R.id.surfaceview);
		if (surface != null && surface.isShown()) {
			SurfaceHolder holder = surface.getHolder();
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		return loading;
	}

	/** The next activity the given one started, built and shown as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		}
		ActivityController<T> controller = Robolectric.buildActivity(expected, next);
		return controller.setup().get();
	}

	/** The first view of that type in the tree under view, depth first. */
	protected static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Registers the phone through the app's register screen, with the code the server stand-in sent;
	 * returns once the app is logged in as it. The screen has then started home.
	 */
	protected RegisterActivity register(String phone, String password) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_phone)).setText(phone);
		register.findViewById(R.id.register_getcodeButton).performClick();
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) register.findViewById(R.id.register_message)).setText(server.smsCode(phone));
		((EditText) register.findViewById(R.id.register_psw)).setText(password);
		register.findViewById(R.id.register_checkBox1).performClick();
		register.findViewById(R.id.register_rgst).performClick();
		waitFor(() -> DataTool.isLogin(context) && phone.equals(User.getInstance().getBean(context).getPhone()));
		settle(); // the log-in that registering leads to
		return register;
	}

	/** Searches the users by that key from the friends screen's search, as a user types it there. */
	protected static SearchActivity searchUsers(FriendsActivity friends, String text) {
		friends.findViewById(R.id.search).performClick();
		SearchActivity search = follow(friends, SearchActivity.class);
		EditText key = search.findViewById(R.id.search);
		shadowOf(search).setCurrentFocus(key); // the field the user typed in
		key.setText(text);
		search.findViewById(R.id.tv_search).performClick();
		return search;
	}

	/** The logged-in user's own wedding page, opened by 我的婚礼 on the home screen's 'me' tab. */
	protected static QingYouActivity myWedding() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.find).performClick();
		waitFor(() -> main.fragments[3].getView() != null);
		main.fragments[3].getView().findViewById(R.id.my_wedding).performClick();
		return follow(main, QingYouActivity.class);
	}

	/** A user without a wedding makes one where their wedding page offers it; the page then shows it. */
	protected QingYouActivity weddingMadeOnMyPage() {
		QingYouActivity page = myWedding();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		dialogButton("确定").performClick();
		WeddingItemBean wedding = createWedding(page);
		TextView name = page.findViewById(R.id.marry_name);
		waitFor(() -> wedding.getName().equals(name.getText().toString()));
		return page;
	}

	/** Fills in the create-wedding screen that the given screen opened: a name and 2027-05-20. */
	protected WeddingItemBean createWedding(Activity from) {
		AddWeddingActivity add = follow(from, AddWeddingActivity.class);
		((EditText) add.findViewById(R.id.wedding_name)).setText("小明和小红的婚礼");
		add.findViewById(R.id.wedding_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2027, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView date = add.findViewById(R.id.wedding_date);
		waitFor(() -> date.getText().length() > 0);
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		return MyWedding.getInstance().getBean(context);
	}

	/**
	 * The button with that text in the latest dialog (MyAlertDialog's buttons are TextViews), once
	 * that dialog shows (a loading dialog may still be the latest one).
	 */
	protected static View dialogButton(String label) {
		ArrayList<View> found = new ArrayList<View>();
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			found.clear();
			if (dialog != null) {
				dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			}
			return !found.isEmpty();
		});
		return found.get(found.size() - 1);
	}

	/** Picks a day and then the time in the app's date-and-time pickers opened by that view. */
	protected static void pickTime(FragmentActivity screen, int viewId, int year, int month, int day) {
		screen.findViewById(viewId).performClick();
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("datepicker") != null);
		com.fourmob.datetimepicker.date.DatePickerDialog date = (com.fourmob.datetimepicker.date.DatePickerDialog) screen
				.getSupportFragmentManager().findFragmentByTag("datepicker");
		waitFor(() -> date.getView() != null);
		date.onDayOfMonthSelected(year, month, day);
		date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("timepicker") != null
				&& screen.getSupportFragmentManager().findFragmentByTag("timepicker").getView() != null);
		screen.getSupportFragmentManager().findFragmentByTag("timepicker").getView()
				.findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
	}

	/** The first text view under view that shows exactly that text, or null. */
	protected static TextView withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view that shows that text. */
	protected static void clickText(View root, String text) {
		View v = withText(root, text);
		if (v == null) {
			throw new AssertionError("no view with text " + text);
		}
		v.performClick();
	}
}
