/*
 * Drives the app's mall screens under Robolectric against the stub server held in `server`, and
 * checks both what the screens show and what the server's tables record. Each test first registers
 * and logs in a fresh account. It then builds the screen under test directly from an Intent, waits
 * with waitFor until the data has loaded, clicks views, and follows or inspects the activity that
 * was started. In these tests, likes made on a goods page land in the "favors" table with type 5
 * and likes made on a subject page with type 7. The helpers walk the view tree recursively to find
 * views and gather their texts.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.brarafen.ishow.activity.GoodofCommentActivity;
import cn.brarafen.ishow.activity.GoodsInfoActivity;
import cn.brarafen.ishow.activity.LikeActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.PicViewpagerActivity;
import cn.brarafen.ishow.activity.ShopMallAllActivity;
import cn.brarafen.ishow.activity.SubjectActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.ui.MyCollectionActivity;
import cn.brarafen.ishow.ui.RegisterActivity;
import cn.brarafen.ishow.views.MyPullToRefreshGridView;

/** The mall, a goods item, partner goods, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTest {

	/** Registers 13800000002 through the app's register screen, which logs the new account in. */
	private void logIn() {
		// Registering waits until the app's startup has set the dev_init flag in the "ishow"
		// preferences.
		launch();
		waitFor(() -> context.getSharedPreferences("ishow", 0).getBoolean("dev_init", false));
		RegisterActivity register = register("13800000002", "secret2");
		// Logged in, the app opens home; these tests open their screens themselves.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// Every test below depends on this stored login state.
		assertTrue(DataTool.isLogin(context));
	}

	@Test
	public void browseTheMallSubjectsAndLikeOne() {
		logIn();
		// With FROM set to MyMarryFragment, the first grid in the window lists subjects, and the
		// test expects two of them.
		ShopMallAllActivity mall = Robolectric.buildActivity(ShopMallAllActivity.class,
				new Intent().putExtra(Config.FROM, MyMarryFragment.class.getName())).setup().get();
		MyPullToRefreshGridView subjects = find(mall, MyPullToRefreshGridView.class, 0);
		waitFor(() -> subjects.getRefreshableView().getCount() == 2);
		// The grid has no header rows, so position 1 is the second subject.
		subjects.getRefreshableView().performItemClick(null, 1, 0);

		SubjectActivity subject = follow(mall, SubjectActivity.class);
		// The list is a pull-to-refresh wrapper under the id girdview. getRefreshableView gives
		// the inner ListView, whose positions include header rows.
		ListView goods = subject.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.girdview)
				.getRefreshableView();
		// rows asks the adapter for every row, so rows that are not laid out yet still match.
		waitFor(() -> rows(goods).contains("按摩颈枕"));
		assertTrue(texts(subject).contains("把关心送到爸妈身边"));
		// This counts data rows only. For example, a count of 4 with one header and one footer
		// leaves 2.
		assertEquals(2, goods.getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		CheckBox like = subject.findViewById(R.id.correct);
		// The like box on a subject page adds a type-7 favor. Its item_id is the id of the subject
		// opened, which is 2 here.
		like.performClick();
		waitFor(() -> favors(7).size() == 1);
		assertEquals(2, favors(7).get(0).get("item_id").getAsInt());

		// The own-catalogue item opens the app's goods page.
		goods.performItemClick(null, goods.getHeaderViewsCount() + 1, 0);
		// The goods page is checked only through the intent it was started with; it is not built.
		Intent next = shadowOf(subject).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void viewAGoodsItemItsPhotosAndReviewsAndLikeIt() {
		logIn();
		// The home popup's "give a friend" opens the mall with the goods only.
		ShopMallAllActivity mall = Robolectric.buildActivity(ShopMallAllActivity.class,
				new Intent().putExtra(Config.FROM, MainActivity.class.getName())).setup().get();
		MyPullToRefreshGridView goods = find(mall, MyPullToRefreshGridView.class, 0);
		waitFor(() -> goods.getRefreshableView().getCount() == 2);
		// Position 0 is the goods whose row has id 1, as the like-count checks below read
		// goods(1).
		goods.getRefreshableView().performItemClick(null, 0, 0);

		GoodsInfoActivity info = follow(mall, GoodsInfoActivity.class);
		// The price appears only once the details have loaded, so the wait on it covers the other
		// text checks.
		waitFor(() -> texts(info).contains("￥299.00"));
		assertTrue(texts(info).contains("北欧陶瓷餐具套装"));
		assertTrue(texts(info).contains("质感很好，颜色也好看，朋友收到很喜欢。"));

		// Tapping the pager opens the photo viewer, whose adapter has one page for the single
		// photo in the stub data.
		info.findViewById(R.id.viewpager).performClick();
		PicViewpagerActivity photos = follow(info, PicViewpagerActivity.class);
		assertEquals(1, photos.<ViewPager>findViewById(R.id.viewpager).getAdapter().getCount());

		info.findViewById(R.id.more_comment).performClick();
		GoodofCommentActivity reviews = follow(info, GoodofCommentActivity.class);
		// The waits use the reviewer's name because the review list loads after the screen is
		// built.
		waitFor(() -> texts(reviews).contains("心意小编"));
		assertTrue(texts(reviews).contains("质感很好，颜色也好看，朋友收到很喜欢。"));

		CheckBox like = info.findViewById(R.id.correct);
		like.performClick();
		waitFor(() -> favors(5).size() == 1);
		// The server raised collection_count from 36 to 37 and keeps it as a string.
		assertEquals("37", goods(1).get("collection_count").getAsString());
		// Opened again (as from my likes, by id), the page shows the like; unticking takes it back.
		GoodsInfoActivity again = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra(Config.ID, 1)).setup().get();
		CheckBox liked = again.findViewById(R.id.correct);
		// isChecked returns a boolean, so it can serve as the wait condition by itself.
		waitFor(liked::isChecked);
		liked.performClick();
		waitFor(() -> favors(5).isEmpty());
		// Unliking removes the favor and lowers the count back to 36.
		assertEquals("36", goods(1).get("collection_count").getAsString());
	}

	@Test
	public void partnerGoodsOpenTheJdAndTaobaoPages() {
		logIn();
		// The subject screen is built from just a type and a name. Type 1 lists goods that open
		// outside the app.
		SubjectActivity home = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("type", 1).putExtra("name", "新婚好物清单")).setup().get();
		ListView goods = home.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.girdview)
				.getRefreshableView();
		waitFor(() -> rows(goods).contains("纯棉四件套"));
		// Tapping the second goods row starts no activity. Instead a log line under this tag
		// carries the item's sku.
		goods.performItemClick(null, goods.getHeaderViewsCount() + 1, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(logs("KeplerApiManager").contains("\"sku\":\"100012043978\""));

		SubjectActivity birthday = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("type", 3).putExtra("name", "生日惊喜")).setup().get();
		ListView cakes = birthday.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.girdview)
				.getRefreshableView();
		waitFor(() -> rows(cakes).contains("手工生日蛋糕券"));
		// The header count alone is the position of the first data row.
		cakes.performItemClick(null, cakes.getHeaderViewsCount(), 0);
		assertNull(shadowOf(birthday).getNextStartedActivity());
		assertTrue(logs("TradeService").contains("ItemDetailPage"));
	}

	@Test
	public void myLikesListTheLikedSubjectsAndGoods() {
		logIn();
		// Goods 3 is liked from its own page, and subject type 4 from its own page. The wait
		// requires both favor rows to exist.
		GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class,
				new Intent().putExtra(Config.ID, 3)).setup().get();
		waitFor(() -> texts(info).contains("保温杯礼盒"));
		info.findViewById(R.id.correct).performClick();
		SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("type", 4).putExtra("name", "潮流数码")).setup().get();
		waitFor(() -> texts(subject).contains("无线蓝牙耳机"));
		subject.findViewById(R.id.correct).performClick();
		waitFor(() -> favors(5).size() == 1 && favors(7).size() == 1);

		// The "me" tab shows how many of each kind I like; its subjects page opens my liked subjects.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click on the find tab brings up the likes pager of the "me" tab.
		main.findViewById(R.id.find).performClick();
		// likesPage returns null until a pager child carrying the label exists, so the wait covers
		// the pager's loading.
		waitFor(() -> likesPage(main, "专题") != null);
		android.view.View subjectsPage = likesPage(main, "专题");
		// The static StartApp.texts is called directly because the argument is a view, not an
		// activity.
		assertTrue(StartApp.texts(subjectsPage).contains("共1个喜欢"));
		subjectsPage.performClick();
		LikeActivity subjects = follow(main, LikeActivity.class);
		ListView subjectList = find(subjects, com.handmark.pulltorefresh.library.PullToRefreshListView.class, 0)
				.getRefreshableView();
		waitFor(() -> subjectList.getAdapter() != null && count(subjectList) == 1);
		// Position 1 assumes one header row above the single liked subject.
		subjectList.performItemClick(null, 1, 0);
		Intent next = shadowOf(subjects).getNextStartedActivity();
		assertEquals(SubjectActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries type 4, the subject liked above.
		assertEquals(4, next.getIntExtra("type", -1));

		// With Config.DATA set to 1, the likes screen lists liked goods rather than subjects.
		LikeActivity goods = Robolectric.buildActivity(LikeActivity.class,
				new Intent().putExtra(Config.DATA, 1)).setup().get();
		waitFor(() -> texts(goods).contains("保温杯礼盒"));

		MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitFor(() -> texts(collection).contains("保温杯礼盒"));
		find(collection, MyPullToRefreshGridView.class, 0).getRefreshableView().performItemClick(null, 0, 0);
		// The collection grid has no header, so position 0 is the liked goods, and the intent
		// carries its id, 3.
		assertEquals(3, shadowOf(collection).getNextStartedActivity().getIntExtra(Config.ID, 0));
	}

	@Test
	public void myLikedSubjectsDropTheNoDataViewOnceASubjectIsLiked() {
		logIn();
		// The controller is kept rather than just the activity so the screen can be paused and
		// resumed later.
		org.robolectric.android.controller.ActivityController<LikeActivity> likes =
				Robolectric.buildActivity(LikeActivity.class).setup();
		android.view.View noData = likes.get().findViewById(R.id.no_datas);
		// While nothing is liked, the list shows the no_datas view.
		waitFor(() -> noData.getVisibility() == android.view.View.VISIBLE);

		// From my (empty) likes the user goes to a subject and likes it, then comes back.
		likes.pause();
		SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("type", 4).putExtra("name", "潮流数码")).setup().get();
		waitFor(() -> texts(subject).contains("无线蓝牙耳机"));
		subject.findViewById(R.id.correct).performClick();
		waitFor(() -> favors(7).size() == 1);
		settle();
		// After the resume the list must show the new like, and the no_datas view captured earlier
		// must be hidden.
		likes.resume();
		ListView list = find(likes.get(), com.handmark.pulltorefresh.library.PullToRefreshListView.class, 0)
				.getRefreshableView();
		waitFor(() -> count(list) == 1);
		assertEquals(android.view.View.GONE, noData.getVisibility());
	}

	/** The page of the "me" tab's likes pager that shows that label. */
	private static android.view.View likesPage(Activity main, String label) {
		// Every ViewPager in the window is gathered, and only those backed by FavorPageAdapter are
		// searched.
		List<ViewPager> pagers = new java.util.ArrayList<ViewPager>();
		collect(main.getWindow().getDecorView(), ViewPager.class, pagers);
		for (ViewPager pager : pagers) {
			if (pager.getAdapter() instanceof cn.brarafen.ishow.adapter.FavorPageAdapter) {
				for (int i = 0; i < pager.getChildCount(); i++) {
					// Only pages already attached as pager children are searched, and the first
					// one whose texts include the label wins.
					if (StartApp.texts(pager.getChildAt(i)).contains(label)) {
						return pager.getChildAt(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Filters the server's "favors" rows by their type field and keeps their order.
	 */
	private static List<JsonObject> favors(int type) {
		List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		for (JsonElement f : server.table("favors")) {
			if (f.getAsJsonObject().get("type").getAsInt() == type) {
				out.add(f.getAsJsonObject());
			}
		}
		return out;
	}

	/**
	 * Returns the first goods row with that id, or null if there is none.
	 */
	private static JsonObject goods(int id) {
		for (JsonElement g : server.table("goods")) {
			if (g.getAsJsonObject().get("id").getAsInt() == id) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Rows that are neither header nor footer.
	 */
	private static int count(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of every row the list's adapter makes, shown or not. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// Passing null to getView builds a fresh view for every position, so off-screen rows count
		// too. A null adapter yields an empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rowTexts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	private static void rowTexts(android.view.View view, StringBuilder out) {
		// The check covers TextView subclasses as well, such as buttons and check boxes. Each text
		// is followed by a newline, so a match cannot span two views.
		if (view instanceof android.widget.TextView) {
			out.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				rowTexts(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * Joins every message ShadowLog holds for the tag, one per line, so contains can search the
	 * whole log.
	 */
	private static String logs(String tag) {
		StringBuilder out = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}

	private static List<String> texts(Activity activity) {
		return StartApp.texts(activity.getWindow().getDecorView());
	}

	/** The n-th view of that type in the activity's window. */
	private static <T extends android.view.View> T find(Activity activity, Class<T> type, int n) {
		List<T> found = new java.util.ArrayList<T>();
		// The search is depth first, with each view taken before its children. If fewer than n+1
		// views match, get throws.
		collect(activity.getWindow().getDecorView(), type, found);
		return found.get(n);
	}

	private static <T extends android.view.View> void collect(android.view.View view, Class<T> type, List<T> out) {
		// The view itself is added before its children, which keeps the pre-order that find relies
		// on.
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}
}
