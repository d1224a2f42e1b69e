/*
 * Robolectric tests take a micro-show from its editor through words, music, preview and publishing
 * to deletion, and open a user's wedding page by uid. logInWithWedding registers an account and
 * creates its wedding through the screens, which both tests need first. started and answer play
 * the system's part between screens: started builds the screen an activity launched and records
 * the launching intent in lastStarted, and answer hands the finished screen's result back with
 * that intent, so answer has to follow the started call for the same screen. The server's tables
 * are read at the end to check what was saved.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.fragment.FoundFragment;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.MicroShowDetailActivity;
import cn.brarafen.ishow.ui.MicroShowEditActivity;
import cn.brarafen.ishow.ui.MusicActivity;
import cn.brarafen.ishow.ui.PreViewActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.ui.ReleaseActivity;
import cn.brarafen.ishow.ui.WordsActivity;

/** Micro-shows; the legacy wedding screens as far as they go: a user's wedding page. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest extends AppTest {

	/** Registers 13800000044 and creates the account's wedding through the app's screens. */
	private void logInWithWedding() {
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		RegisterActivity register = register("13800000044", "secret4");
		// Registration starts a next screen; waiting for it makes the account exist before the
		// wedding is added.
		waitFor(() -> shadowOf(register).getNextStartedActivity() != null);
		AddWeddingActivity add = Robolectric.buildActivity(AddWeddingActivity.class).setup().get();
		((EditText) add.findViewById(R.id.wedding_name)).setText("小明和小红的婚礼");
		add.findViewById(R.id.wedding_date).performClick();
		((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((TextView) add.findViewById(R.id.wedding_date)).getText().length() > 0);
		add.findViewById(R.id.save).performClick();
		// Saving finishes the add screen once the wedding is stored, so MyWedding holds it
		// afterwards.
		waitFor(add::isFinishing);
	}

	@Test
	public void microShowIsEditedPreviewedPublishedAndDeleted() {
		logInWithWedding();
		// The wedding id is kept to compare with the saved show's wedding_id.
		int weddingId = MyWedding.getInstance().getBean(context).getId();
		Intent open = new Intent(context, MicroShowEditActivity.class).putExtra("group_id", 1);
		final MicroShowEditActivity edit;
		synchronized (server) { // as on a phone, the screen has its size before the template comes
			edit = Robolectric.buildActivity(MicroShowEditActivity.class, open).setup().get();
			View pager = edit.findViewById(R.id.view_pager);
			// The pager's width is waited for while the server object's lock is held; the template
			// text is only awaited after the lock is released.
			waitFor(() -> pager.getWidth() > 0);
		}
		// The template's first text, 我们结婚啦, shows once the template has loaded.
		waitFor(() -> withText(edit.getWindow().getDecorView(), "我们结婚啦") != null);

		// The first page's image: its add button, 相册; the crop is as wide in px as the pages were
		// built (the pager's width then).
		((ViewGroup) withText(edit.getWindow().getDecorView(), "我们结婚啦").getParent()).getChildAt(1).performClick();
		dialogButton("相册").performClick();
		Intent crop = shadowOf(edit).getNextStartedActivity();
		// outputX is compared to the pager's layout width with a tolerance of 1.
		assertEquals(edit.findViewById(R.id.view_pager).getLayoutParams().width, crop.getFloatExtra("outputX", 0), 1);

		// A text of the first page: new words in another colour.
		withText(edit.getWindow().getDecorView(), "我们结婚啦").performClick();
		// The text click opens WordsActivity; its result comes back through answer below.
		WordsActivity words = (WordsActivity) started(edit, WordsActivity.class);
		((EditText) words.findViewById(R.id.words)).setText("我们订婚啦");
		words.findViewById(R.id.words_colors_6).performClick();
		words.findViewById(R.id.title_rightlayout).performClick();
		answer(edit, words);
		// The returned words replace the page's text.
		assertTrue(withText(edit.getWindow().getDecorView(), "我们订婚啦") != null);

		// The second song of the music list.
		edit.findViewById(R.id.micro_add_music).performClick();
		MusicActivity music = (MusicActivity) started(edit, MusicActivity.class);
		ListView songs = music.findViewById(android.R.id.list);
		waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getCount() >= 2);
		songs.measure(0, 0);
		// The list is measured and laid out at 480x800 before its rows are built.
		songs.layout(0, 0, 480, 800);
		// The header count plus 1 gives the second song, the one whose URL ends in canon.mp3
		// below.
		View row = songs.getAdapter().getView(songs.getHeaderViewsCount() + 1, null, songs);
		CheckBox tick = row.findViewById(R.id.song_checkbox);
		tick.performClick();
		music.findViewById(R.id.title_rightlayout).performClick();
		answer(edit, music);

		// The server renders the preview; 下一步 publishes it as not public.
		edit.findViewById(R.id.micro_prelook).performClick();
		PreViewActivity preview = (PreViewActivity) started(edit, PreViewActivity.class);
		// The preview HTML is taken from the WebView's last loadDataWithBaseURL call.
		String html = shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		// The rendered page holds the new words, the chosen colour and the chosen song.
		assertTrue(html, html.contains("我们订婚啦") && html.contains("color:#d91c42") && html.contains("canon.mp3"));
		preview.findViewById(R.id.title_rightlayout).performClick();
		ReleaseActivity release = (ReleaseActivity) started(preview, ReleaseActivity.class);
		((EditText) release.findViewById(R.id.content)).setText("我们的婚礼");
		// Here the open_layout click leaves the show not public, is_public 0 below.
		release.findViewById(R.id.open_layout).performClick();
		release.findViewById(R.id.title_rightlayout).performClick();
		waitFor(release::isFinishing);
		// Publishing finishes the edit and preview screens as well as the release screen.
		assertTrue(edit.isFinishing() && preview.isFinishing());
		JsonObject show = server.table("weishows").get(0).getAsJsonObject();
		assertEquals(weddingId, show.get("wedding_id").getAsInt());
		assertEquals("我们的婚礼", show.get("describes").getAsString());
		assertEquals(0, show.get("is_public").getAsInt());
		assertTrue(show.get("music_url").getAsString().endsWith("/web/music/canon.mp3"));
		// Element 1 of the first page holds the edited text.
		assertEquals("我们订婚啦", show.getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("elements")
				.get(1).getAsJsonObject().get("text").getAsString());

		// Its page, then 删除 and 确定.
		Intent detail = new Intent(context, MicroShowDetailActivity.class)
				.putExtra("show_url", server.getBase() + show.get("show_url").getAsString())
				.putExtra("id", show.get("id").getAsString());
		MicroShowDetailActivity shown = Robolectric.buildActivity(MicroShowDetailActivity.class, detail).setup().get();
		shown.findViewById(R.id.title_rightlayout).performClick();
		// 确定 in the confirm dialog deletes the show, and the screen finishes.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(shown::isFinishing);
		// The weishows table is empty again.
		assertEquals(0, server.table("weishows").size());
	}

	/**
	 * The intent of the screen started() last built, used by answer() as the request the result
	 * replies to.
	 */
	private Intent lastStarted;

	@Test
	public void aUsersWeddingPageOpensByUid() {
		logInWithWedding();
		int uid = server.userByPhone("13800000044").get("uid").getAsInt();
		Intent open = new Intent(context, QingYouActivity.class).putExtra("uid", uid)
				.putExtra(Config.FROM, FoundFragment.class.getName());
		QingYouActivity page = Robolectric.buildActivity(QingYouActivity.class, open).setup().get();
		// The wedding's name shows in textView1 and MyMarryFragment fills the fragments container.
		waitFor(() -> "小明和小红的婚礼".equals(((TextView) page.findViewById(R.id.textView1)).getText().toString()));
		waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof MyMarryFragment);

		// uid 1 has no wedding, so the page only shows the toast TA还没有创建婚礼.
		Intent none = new Intent(context, QingYouActivity.class).putExtra("uid", 1);
		Robolectric.buildActivity(QingYouActivity.class, none).setup();
		waitFor(() -> "TA还没有创建婚礼".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the given one started, once it has, built as the system would. */
	private Activity started(Activity from, Class<? extends Activity> expected) {
		// peek leaves the intent in the queue, so follow() can still take it to build the screen.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		lastStarted = shadowOf(from).peekNextStartedActivity();
		return follow(from, expected);
	}

	/** Hands the result the finished screen set back to the screen that asked for it. */
	private void answer(Activity caller, Activity finished) {
		// The result is only read from a screen that has finished.
		assertTrue(finished.isFinishing());
		// The result is delivered for lastStarted, the intent the caller started the finished
		// screen with.
		shadowOf(caller).receiveResult(lastStarted, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}
}
