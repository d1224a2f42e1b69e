package cn.brarafen.ishow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.activity.GiveMyselfGiftActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.RegisterActivity;

/**
 * The way in by touch on a phone of 360 by 740 dp: from the first screen to the sign-in, then
 * through the home screen's tabs, a sheet and a list. On each screen every control it shows must
 * have a size, lie on the screen and take a tap at the place where it shows; the walk goes on by
 * such taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest extends AppTest {

	@Test
	public void fromTheStartEachControlOnTheWayShowsAndTakesATap() {
		LoadingActivity loading = launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		checkControls(loading);
		tap(loading, R.id.enter);
		MainActivity main = follow(loading, MainActivity.class);
		settle();
		checkControls(main);
		tap(main, R.id.find); // 我的 asks a guest to sign in
		LoginActivity login = follow(main, LoginActivity.class);
		checkControls(login);
		tap(login, R.id.register);
		RegisterActivity register = follow(login, RegisterActivity.class);
		checkControls(register);
		((EditText) register.findViewById(R.id.register_phone)).setText("13800000007");
		tap(register, R.id.register_getcodeButton);
		waitFor(() -> server.smsCode("13800000007") != null);
		((EditText) register.findViewById(R.id.register_message)).setText(server.smsCode("13800000007"));
		((EditText) register.findViewById(R.id.register_psw)).setText("secret7");
		tap(register, R.id.register_checkBox1);
		tap(register, R.id.register_rgst);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		MainActivity home = follow(register, MainActivity.class);
		settle();
		for (int tab : new int[] {R.id.qing_you, R.id.present_tui, R.id.find, R.id.marry}) {
			tap(home, tab);
			assertTrue(((RadioButton) home.findViewById(tab)).isChecked());
			settle();
			checkControls(home);
		}
		tap(home, R.id.btn_right); // the first tab's camera / album sheet
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View sheetRoot = sheet.getContentView().getRootView();
		checkControls(sheetRoot, "camera sheet");
		tap(sheetRoot, sheetRoot.findViewById(R.id.cancel));
		assertFalse(sheet.isShowing());
		tap(home, R.id.present_tui);
		settle();
		AbsListView stories = first(home.fragments[2].getView(), AbsListView.class);
		tap(home.getWindow().getDecorView(),
				stories.getChildAt(stories instanceof ListView ? ((ListView) stories).getHeaderViewsCount() : 0));
		checkControls(follow(home, EditStoryBeforeActivity.class));
		tap(home, R.id.add);
		checkControls(follow(home, GiveMyselfGiftActivity.class));
	}

	private static void tap(Activity activity, int id) {
		tap(activity.getWindow().getDecorView(), activity.findViewById(id));
	}

	/** Taps the view where it shows, as a finger: a press and a release at its visible centre. */
	private static void tap(View root, View view) {
		Rect shown = new Rect();
		assertTrue(name(view) + " does not show", view.isShown() && view.getGlobalVisibleRect(shown));
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(),
				shown.exactCenterY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, shown.exactCenterX(),
				shown.exactCenterY(), 0));
		// A list performs its row's click once the row's pressed state has shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
	}

	/**
	 * Each control the screen shows has a size, lies whole on the screen (or in a list or scroll view
	 * that brings it there), and a tap at its visible centre reaches it and no view above it.
	 */
	private static void checkControls(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		checkControls(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private static void checkControls(View root, String screen) {
		// A frame is drawn, as the phone does before a finger comes: scrolls that ran end there.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		checkControls(root, root, screen);
	}

	private static void checkControls(View root, View view, String screen) {
		if (!view.isShown() || view.getAlpha() == 0) { // hidden, or a pager's page faded out behind the current one
			return;
		}
		if (view.hasOnClickListeners()) {
			String what = screen + ": " + name(view);
			assertTrue(what + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
			Rect shown = new Rect();
			boolean visible = view.getGlobalVisibleRect(shown);
			if (!scrolls(view)) {
				assertTrue(what + " lies off the screen", visible && shown.width() == view.getWidth()
						&& shown.height() == view.getHeight());
			}
			if (visible && view.isEnabled()) {
				assertTrue(what + " is covered", takesATap(root, view, shown));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				checkControls(root, group.getChildAt(i), screen);
			}
		}
	}

	/** A finger put down on the view's visible centre presses it (or a view inside it), no view above it. */
	private static boolean takesATap(View root, View view, Rect shown) {
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(),
				shown.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
		boolean pressed = pressed(view);
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_CANCEL, shown.exactCenterX(),
				shown.exactCenterY(), 0));
		return pressed;
	}

	private static boolean pressed(View view) {
		if (view.isPressed()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (pressed(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Inside a list, a scroll view or a pager, which bring it on the screen. */
	private static boolean scrolls(View view) {
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView || p instanceof AbsListView || p.getClass().getSimpleName().contains("ViewPager")
					|| p.getClass().getSimpleName().contains("Scroll")) {
				return true;
			}
		}
		return false;
	}

	private static String name(View view) {
		return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId())
				: view.getClass().getSimpleName();
	}
}
