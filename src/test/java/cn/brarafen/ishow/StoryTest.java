/*
 * Tests the story and wish screens end to end. The user taps through screens, and the test checks
 * what the screens show and what ends up in the `server` tables ("stories", "story_items",
 * "follows", "comments", "gifts"). Each test starts either from home after a first launch
 * (`wishFromHome`), or from a logged-in user (`register`) with an activity built straight from an
 * Intent. When one screen opens another, the test builds the second one from the queued intent
 * with `next` or `follow`. The static helpers `fragment`, `list`, `rows` and `text` find
 * fragments, lists and labels, hiding header rows and pull-to-refresh wrappers.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.brarafen.ishow.activity.AddStoryImageItemActivity;
import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.activity.EditStoryBeforeActivity;
import cn.brarafen.ishow.activity.EditStoryImagesActivity;
import cn.brarafen.ishow.activity.GiftShowActivity;
import cn.brarafen.ishow.activity.GiveMyselfGiftActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.SelectGiftActivity;
import cn.brarafen.ishow.activity.SelectGiftListActivity;
import cn.brarafen.ishow.activity.StoryGiftsActivity;
import cn.brarafen.ishow.activity.StoryImagesActivity;
import cn.brarafen.ishow.activity.StorySaysActivity;
import cn.brarafen.ishow.activity.chen.story.StoryImagePreviewActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.fragment.WishMainFragment;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.RegisterActivity;

/** Write, browse, like, favourite, comment on and share stories (seed story 1 is 心意小编's). */
@RunWith(RobolectricTestRunner.class)
public class StoryTest extends AppTest {

	/** From the first launch's home, its 心愿 tab: the seed's 我们的新家心愿单 (the second of two wishes). */
	private EditStoryBeforeActivity wishFromHome() {
		LoadingActivity loading = registerDevice();
		loading.findViewById(R.id.enter).performClick();
		MainActivity main = follow(loading, MainActivity.class);
		main.findViewById(R.id.present_tui).performClick();
		// The wish fragment only appears after the tab switch is processed, so the test waits for
		// it before reading its view.
		waitFor(() -> fragment(main, WishMainFragment.class) != null);
		AbsListView wishes = list(fragment(main, WishMainFragment.class).getView(), R.id.gridview);
		waitFor(() -> rows(wishes) == 2);
		// Positions passed to `performItemClick` count the header rows. Header count plus 1
		// therefore picks the second wish.
		wishes.performItemClick(null, ((android.widget.ListView) wishes).getHeaderViewsCount() + 1, 0);
		return follow(main, EditStoryBeforeActivity.class);
	}

	@Test
	public void browseTheWishesAndViewOneWithItsEntriesAndGifts() {
		EditStoryBeforeActivity wish = wishFromHome();
		waitFor(() -> text(wish, R.id.gift_name).equals("北欧陶瓷餐具套装"));
		assertEquals("我们的新家心愿单", text(wish, R.id.story_name));
		assertEquals("搬进新家，想要的小物件都在这里。", text(wish, R.id.text));
		assertEquals("心意小编", text(wish, R.id.user_name));
		// The price label combines the currency sign, the amount and the per-item unit in one
		// string.
		assertEquals("￥99.67元/份", text(wish, R.id.gift_price));
		wish.findViewById(R.id.more).performClick();
		StoryGiftsActivity gifts = follow(wish, StoryGiftsActivity.class);
		// Only two of the seeded gifts belong to this wish.
		assertEquals(2, list(gifts.getWindow().getDecorView(), R.id.pullgridview_2columns).getAdapter().getCount());

		wish.findViewById(R.id.all_story).performClick();
		StoryImagesActivity story = follow(wish, StoryImagesActivity.class);
		AbsListView entries = story.findViewById(R.id.storys);
		waitFor(() -> entries.getAdapter().getCount() == 2);
		// Position 1 is the entry whose description the preview is expected to show.
		entries.performItemClick(null, 1, 0);
		StoryImagePreviewActivity preview = follow(story, StoryImagePreviewActivity.class);
		assertEquals("客厅刷成了喜欢的浅绿色。", text(preview, R.id.tv_story_discrite));

		story.findViewById(R.id.gift).performClick();
		GiftShowActivity shown = follow(story, GiftShowActivity.class);
		AbsListView grid = list(shown.getWindow().getDecorView(), R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && rows(grid) == 2);
		assertEquals(View.GONE, shown.findViewById(R.id.no_data).getVisibility());

		// Once those wishes are gone, a finger pulls the grid down: it empties and says there are none.
		server.table("gifts").asList().clear();
		PullToRefreshBase<?> pull = shown.findViewById(R.id.gridview);
		// Every event carries the same time `t`. Only the y position changes.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10 and moves through 60 and 110 to 600. That is a 590 px pull
		// downward, far enough to start a refresh.
		for (int y : new int[] { 10, 60, 110, 600 }) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
		}
		// Lifting the finger at the end of the pull starts the refresh, which reloads from the
		// now-empty table.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		waitFor(() -> rows(grid) == 0);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.no_data).getVisibility());
		// The refresh has to finish as well as empty the grid; a spinner still running would fail
		// this check.
		assertTrue(!pull.isRefreshing());
	}

	@Test
	public void writeAStoryWithATextAndAnImageEntryAndPublishIt() throws Exception {
		register();
		// A wish list of one catalogue gift, from home's ＋ (送礼, 送自己); its story is a new draft.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.add).performClick();
		GiveMyselfGiftActivity give = follow(main, GiveMyselfGiftActivity.class);
		give.findViewById(R.id.give_myself).performClick();
		SelectGiftActivity select = follow(give, SelectGiftActivity.class);
		AbsListView gifts = select.findViewById(R.id.listview);
		// `getView` builds the last row outside any layout, and its add button is tapped there.
		// The click listener the adapter sets on the button runs all the same.
		gifts.getAdapter().getView(gifts.getAdapter().getCount() - 1, null, gifts).findViewById(R.id.add_gift).performClick();
		Intent pick = shadowOf(select).getNextStartedActivity();
		// The picker is built from the intent SelectGiftActivity queued, so its result has to be
		// handed back by hand.
		SelectGiftListActivity picker = Robolectric.buildActivity(SelectGiftListActivity.class, pick).setup().get();
		AbsListView catalogue = first(picker.getWindow().getDecorView(), AbsListView.class);
		waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 3);
		// Marks the catalogue gift at index 1, the second one.
		catalogue.getAdapter().getView(1, null, catalogue).findViewById(R.id.iv_gifted).performClick();
		picker.findViewById(R.id.commit).performClick();
		// Passes the picker's result intent back to SelectGiftActivity, just as the framework
		// would after the picker finishes.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		select.findViewById(R.id.next).performClick();
		// Next only starts the editor after a server reply, hence the wait.
		waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		ActivityController<EditStoryImagesActivity> editor = next(select, EditStoryImagesActivity.class);
		EditStoryImagesActivity edit = editor.get();
		// The newest row of "stories" is the draft created by the step before. The test keeps this
		// object and reads it again later to see the status and name change.
		JsonObject stored = server.table("stories").get(server.table("stories").size() - 1).getAsJsonObject();
		assertEquals(0, stored.get("status").getAsInt());
		waitFor(() -> text(edit, R.id.wedding_name).equals("用户0001"));

		edit.findViewById(R.id.text).performClick();
		AddStoryImageItemActivity text = next(edit, AddStoryImageItemActivity.class).get();
		((EditText) text.findViewById(R.id.text_et)).setText("今年想要一台相机");
		text.findViewById(R.id.right_text).performClick();
		// The entry screen saves, then finishes itself. The test waits for the finish before going
		// back to the editor.
		waitFor(text::isFinishing);
		// The pause and resume let the editor load the entry just saved.
		editor.pause().resume();
		AbsListView entries = edit.findViewById(R.id.storys);
		waitFor(() -> entries.getAdapter().getCount() == 1);

		// Writes a 64 by 48 JPEG into the camera folder so the image chooser has a picture to
		// offer.
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/cake.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		edit.findViewById(R.id.image).performClick();
		// Unlike `next`, this takes the intent that was started for a result, because the chooser
		// has to hand back the picked image.
		Intent choose = shadowOf(edit).getNextStartedActivityForResult().intent;
		ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, choose).setup().get();
		AbsListView pictures = chooser.findViewById(R.id.id_gridView);
		pictures.performItemClick(null, 1, 0);
		assertTrue(chooser.isFinishing());
		// Returns the chooser's result to the editor, which then opens the entry screen for the
		// picked image.
		shadowOf(edit).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		AddStoryImageItemActivity image = next(edit, AddStoryImageItemActivity.class).get();
		((EditText) image.findViewById(R.id.text_et)).setText("想要的生日蛋糕");
		image.findViewById(R.id.right_text).performClick();
		waitFor(image::isFinishing);
		editor.pause().resume();
		waitFor(() -> entries.getAdapter().getCount() == 2);
		String cover = stored.get("cover_url").getAsString();
		// The image entry's upload became the story's cover. The path ends in
		// `<digits>_temp_<digits>.jpg` under the upload folder.
		assertTrue(cover, cover.matches(".*/web/upload/\\d+_temp_\\d+\\.jpg"));

		// The tick favourites the story, a second tap takes that back.
		edit.findViewById(R.id.correct).performClick();
		waitFor(() -> server.table("follows").size() == 1);
		// Lets the first tap's replies arrive before the second tap, so the second one acts on a
		// story that is already favourited.
		settle();
		edit.findViewById(R.id.correct).performClick();
		waitFor(() -> server.table("follows").size() == 0);

		((EditText) edit.findViewById(R.id.story_name)).setText("我的二十岁生日心愿");
		edit.findViewById(R.id.wish).performClick();
		// Publishing finishes the editor. The stored row's status goes from 0 (draft) to 1, and it
		// takes the typed name.
		waitFor(edit::isFinishing);
		assertEquals(1, stored.get("status").getAsInt());
		assertEquals("我的二十岁生日心愿", stored.get("name").getAsString());
		List<String> texts = new ArrayList<String>();
		// Collects this story's entries in table order as "describes|cover_url" pairs. The text
		// entry has an empty cover; the image entry's cover is the story cover.
		for (JsonElement e : server.table("story_items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("story_id").equals(stored.get("story_id"))) {
				texts.add(item.get("describes").getAsString() + "|" + item.get("cover_url").getAsString());
			}
		}
		assertEquals(List.of("今年想要一台相机|", "想要的生日蛋糕|" + cover), texts);
	}

	@Test
	public void likeAnEntryFavouriteTheStoryAndCommentOnTheEntry() {
		register();
		// A minimal Story carries only the ids this screen needs. It is passed under the class's
		// name as its extra key.
		Story seed = new Story();
		seed.story_id = 1;
		seed.uid = 1;
		StoryImagesActivity story = Robolectric.buildActivity(StoryImagesActivity.class,
				new Intent(context, StoryImagesActivity.class).putExtra(Story.class.getName(), seed)).setup().get();
		AbsListView entries = story.findViewById(R.id.storys);
		waitFor(() -> entries.getAdapter().getCount() == 2);
		// Builds the view for row 1, the second entry. `story_items` row 1 in the server table is
		// the same entry.
		View row = entries.getAdapter().getView(1, null, (ViewGroup) entries);
		row.findViewById(R.id.zan).performClick();
		JsonObject entry = server.table("story_items").get(1).getAsJsonObject();
		// The like arrives once the server's count reaches 3. The row's label is expected to show
		// the same 3.
		waitFor(() -> entry.get("praise_number").getAsInt() == 3);
		assertEquals("3", ((TextView) row.findViewById(R.id.zan)).getText().toString());
		story.findViewById(R.id.correct).performClick();
		waitFor(() -> server.table("follows").size() == 1);

		row.findViewById(R.id.say).performClick();
		StorySaysActivity says = follow(story, StorySaysActivity.class);
		// The header count "1" means one comment already exists on the entry before this one is
		// added.
		waitFor(() -> text(says, R.id.head_nums).equals("1"));
		settle(); // its comments have come
		((EditText) says.findViewById(R.id.say)).setText("好漂亮的客厅");
		says.findViewById(R.id.commit).performClick();
		AbsListView comments = says.findViewById(R.id.list);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		// Row 1 of "comments" is the one just added, after the existing comment. It is tied to
		// entry 2, and the entry's comment count is now 1.
		JsonObject comment = server.table("comments").get(1).getAsJsonObject();
		assertEquals("好漂亮的客厅", comment.get("comment").getAsString());
		assertEquals(6, comment.get("type").getAsInt());
		assertEquals(2, comment.get("item_id").getAsInt());
		assertEquals(1, entry.get("comment_number").getAsInt());
	}

	@Test
	public void shareAWishToWechat() {
		EditStoryBeforeActivity wish = wishFromHome();
		waitFor(() -> text(wish, R.id.story_name).equals("我们的新家心愿单"));
		wish.findViewById(R.id.btn_right).performClick();
		// The share sheet is a PopupWindow, found through the application's shadow rather than
		// through the activity's views.
		PopupWindow popup = shadowOf(wish.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.wechatfs).performClick();
		assertTrue(!popup.isShowing());
		// The share itself is only checked through the first "OnekeyShare" log line, which must
		// name the platform, the title and the share link with the story id.
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("platform=Wechat ") && shared.contains("title=我们的新家心愿单")
				&& shared.contains("/web/story/gift/share?") && shared.contains("&storyId=1&type=1"));
	}

	private LoadingActivity registerDevice() {
		LoadingActivity loading = launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		return loading;
	}

	/** Registers 13800000001 through the app's register screen; the user stays logged in. */
	private void register() {
		registerDevice();
		RegisterActivity register = register("13800000001", "secret1");
		// Empties the queue of activities that registering started. Each call removes one intent
		// and returns null once none are left, so later `next` and `follow` calls begin from an
		// empty queue.
		while (shadowOf(register).getNextStartedActivity() != null) {
			// the screens registering opened (home) are left aside
		}
	}

	/** The next activity the given one started, built and shown, with its controller. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the intent off the queue, so a second `next` call sees the screen started after
		// it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Returns null while the fragment has not yet been added, which lets `waitFor` keep asking.
	 */
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The list inside a pull-to-refresh view (or the list itself). */
	private static AbsListView list(View root, int id) {
		View v = root.findViewById(id);
		if (v instanceof AbsListView) {
			return (AbsListView) v;
		}
		// Any view that is not a list is taken to be a pull-to-refresh adapter view, and its list
		// is returned. Any other view makes the cast fail.
		return ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
	}

	private static int rows(AbsListView list) {
		// Header and footer rows are counted only for a ListView. Other lists, such as grids, have
		// none to subtract.
		int extra = list instanceof android.widget.ListView
				? ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount()
				: 0;
		// With no adapter yet, the result is 0. For example, 5 adapter rows with 1 header and 2
		// footers give 2.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - extra;
	}

	private static String text(Activity a, int id) {
		// The id must name a TextView on the screen; otherwise the cast or the `getText` call
		// fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
