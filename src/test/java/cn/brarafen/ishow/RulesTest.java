/*
 * Tests, without any screen, how JsonUtils reads the server's reply JSON and how DataTool keeps
 * the login state in preferences. setUp clears the stored state before each test, so every test
 * starts logged out. The reply tests cover both well-formed replies and the fallback values
 * returned when a field is missing or the text is not JSON.
 */
package cn.brarafen.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.util.JsonUtils;

/** The reply-reading and login-state rules that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Clearing here keeps a login stored by an earlier test from making isLogin true at the
		// start.
		DataTool.clean(context);
	}

	@Test
	public void jsonUtilsReadsCodeMsgPagesAndList() {
		String reply = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"page_count\":3,\"list\":[{\"id\":1}]}}";
		assertEquals(0, JsonUtils.getReturnCode(reply));
		assertEquals("ok", JsonUtils.getReturnMsg(reply));
		assertEquals(3, JsonUtils.getPages(reply));
		// When data is an object with a list, getData gives that list as JSON text; when data is
		// an array it gives the array itself.
		assertEquals("[{\"id\":1}]", JsonUtils.getData(reply));
		assertEquals("[2]", JsonUtils.getData("{\"code\":0,\"data\":[2]}"));
	}

	@Test
	public void jsonUtilsFallsBackOnBadReplies() {
		// Text that is not JSON gives code -1, a reply without page_count gives -1 pages, a
		// missing msg gives "", and a missing data gives back the whole reply.
		assertEquals(-1, JsonUtils.getReturnCode("<html>"));
		assertEquals(-1, JsonUtils.getPages("{\"code\":0,\"data\":[]}"));
		assertEquals("", JsonUtils.getReturnMsg("{\"code\":1}"));
		assertEquals("{\"code\":1}", JsonUtils.getData("{\"code\":1}"));
	}

	@Test
	public void loginStateIsKeptInPreferencesAndCleared() {
		assertFalse(DataTool.isLogin(context));
		UserBean user = new UserBean();
		user.setMobile("13800000000");
		// Storing a user and a wedding through the singletons is what isLogin, getUser and
		// getWeddingId read back.
		User.getInstance().setBean(context, user);
		WeddingItemBean wedding = new WeddingItemBean();
		wedding.setId(7);
		MyWedding.getInstance().setBean(context, wedding);

		assertTrue(DataTool.isLogin(context));
		assertTrue(DataTool.getUser(context).contains("13800000000"));
		assertEquals(7, DataTool.getWeddingId(context));

		DataTool.clean(context);
		assertFalse(DataTool.isLogin(context));
		assertNull(DataTool.getUser(context));
		// After clean the wedding id reads as 0 and the user as null.
		assertEquals(0, DataTool.getWeddingId(context));
	}
}
