package cn.brarafen.ishow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.ui.LoadingActivity;

/**
 * The program's start (README): the host's part only. Launches LoadingActivity with the real
 * Application against the server stand-in, follows the app to MainActivity as a phone would, prints
 * the texts the screen shows and saves a screenshot to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		LoadingActivity loading = launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		loading.findViewById(R.id.enter).performClick();
		MainActivity main = follow(loading, MainActivity.class);
		waitFor(() -> texts(main.getWindow().getDecorView()).size() > 10);
		settle(); // the screen's remaining replies (images, lists)
		View root = main.getWindow().getDecorView();
		for (String text : texts(root)) {
			System.out.println("screen: " + text);
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
