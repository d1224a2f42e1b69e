package cn.brarafen.ishow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import cn.brarafen.ishow.common.DataTool;
import de.greenrobot.event.EventBus;
import cn.brarafen.ishow.ui.LoadingActivity;
import stubserver.StubServer;

/**
 * Base of the screen tests: one server stand-in for the whole run (the app's Config reads its
 * address once), reset to its seed and an empty app state before each test.
 */
public abstract class AppTest {

	protected static StubServer server;
	protected Context context;

	/** Lets the replies a test left in flight arrive before the next one starts. */
	@After
	public void drain() {
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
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
		context.getSharedPreferences("ishow", Context.MODE_PRIVATE).edit().clear().commit();
		DataTool.clean(context);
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
}
