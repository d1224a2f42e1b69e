/*
 * Shows a scrolling feed of public wedding photo posts, requested page by page from the server and
 * built into a vertical list of views, each with follow, like, favourite and comment controls.
 * Every request goes through HttpTool.post with one of the integer request codes below, and
 * httpComplete switches on that code to handle the response. Pull-down clears the list and loads
 * again, pull-up fetches the next page, and after a follow or a comment change refreshPic reloads
 * every page loaded so far in one request. The pics list and the children of picRootLin are kept
 * in the same order, so a position read from a view's tag indexes both.
 */
package cn.brarafen.ishow.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseScrollViewFragment;
import cn.brarafen.ishow.bean.CommentItemBean;
import cn.brarafen.ishow.bean.ImageTextDataBean;
import cn.brarafen.ishow.bean.ImageTextItemBean;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.ImageTextGsonBean;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;
import cn.brarafen.ishow.widget.CommentDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FoundFragment extends BaseScrollViewFragment<Object> implements
		SayclickSpan.SayInterface {
	/**
	 * Kept from onCreateView so that addItems can inflate item rows after a response arrives.
	 */
	LayoutInflater inflater;
	LinearLayout picRootLin;
	/**
	 * 标志：false为取消关注，true为关注
	 */
	private boolean isGz = false;
	/** 当前点击的位置 */
	private int tempPosition = 0;
	/**
	 * Request codes passed to HttpTool.post; httpComplete uses them to tell which request a
	 * response belongs to.
	 */
	private final int HTTP_GET_MARRY_PHOTOS = 2, HTTP_ZAN = 3, HTTP_SAY = 4,
			HTTP_CORRECT = 5, HTTP_DEL_SAY = 6, HTTP_SAY_SUCC = 8,
			HTTP_REFRESH_SUCC = 9, HTTP_GZ_SUCC = 10;
	/**
	 * Beans for every post shown, in the same order as the views added to picRootLin.
	 */
	private List<ImageTextItemBean> pics = new ArrayList<ImageTextItemBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_found, null);
		myPullToRefreshScrollView = (MyPullToRefreshScrollView) v
				.findViewById(R.id.scroll);
		// BOTH turns on pull-down and pull-up; onPullDownRefresh and onPullUpLoadMore at the end
		// of the class handle the two directions.
		myPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		myPullToRefreshScrollView.setOnRefreshListener(this);
		picRootLin = (LinearLayout) v.findViewById(R.id.pics_lin);
		getPic();
		return v;
	}

	/**
	 * 获取当前页的公开照片列表
	 * 
	 */
	private void getPic() {
		try {
			showLoadingBar();
			JSONObject o = new JSONObject();
			o.put("page_no", currPage);
			o.put("page_size", Config.pageSize);
			HttpTool.post(mActivity, o, Config.ALL_PUBLIC_PHOTO, this,
					HTTP_GET_MARRY_PHOTOS, false, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从第一页起重新加载已加载过的全部内容
	 * 
	 */
	private void refreshPic() {
		try {
			showLoadingBar();
			JSONObject o = new JSONObject();
			o.put("page_no", 1);
			// Asks for everything loaded so far as one page: if currPage has reached 3 after two
			// successful loads, page_size is 2 * Config.pageSize. The HTTP_REFRESH_SUCC handler
			// then replaces the list instead of appending to it.
			o.put("page_size", (currPage - 1) * Config.pageSize);
			HttpTool.post(mActivity, o, Config.ALL_PUBLIC_PHOTO, this,
					HTTP_REFRESH_SUCC, false, null, false);
		}catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles the follow button from is_follow (1 means already followed) and sets a click handler
	 * that starts the opposite action. Both branches post to the same endpoint through
	 * foucsFriend, and the list is reloaded when the result comes back.
	 */
	private void setButtonState(final Button button, final ImageTextItemBean bean,
			final int position) {
		if (bean.getIs_follow() == 1) {// 1为已关注
			button.setText(R.string.has_guangzhu);
			button.setBackground(null);
			button.setTextColor(mActivity.getResources().getColor(R.color.black));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkIsLoginAndCreateWedding()) {
						isGz = false;
						tempPosition = position;
						MyDialog.showloadingProcessDialog(mActivity, "正在取消关注",
								false, null);
						foucsFriend(bean.getWedding_id(), button);
					}
				}
			});
		} else {
			button.setText(R.string.guangzhu);
			button.setBackgroundResource(R.drawable.bg_guangzhu);
			button.setTextColor(mActivity.getResources().getColor(R.color.white));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkIsLoginAndCreateWedding()) {
						isGz = true;
						tempPosition = position;
						MyDialog.showloadingProcessDialog(mActivity, "正在关注",
								false, null);
						foucsFriend(bean.getWedding_id(), button);
					}
				}
			});
		}
	}

	private void foucsFriend(int id, Button button) {
		if (checkIsLogin()) {
			JSONObject o = new JSONObject();
			try {
				o.put("item_id", id);
				o.put("type", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.post(mActivity, o, Config.ADDFOUCSWEDDINGURL, this,
					HTTP_GZ_SUCC, false, null, false);
		}
	}

	private ImageTextItemBean getItem(int p) {
		return pics.get(p);
	}

	/**
	 * 内部实现类：关注
	 * 
	 */
	private class FoucsFriendImp implements HttpDataImp {
		private Button button;

		public FoucsFriendImp(Button button) {
			this.button = button;
		}

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson
						.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					refreshPic();
					EventUtils.postMainMethod(GuangZhuFragment.class.getName());
				} else {
					Toast.makeText(mActivity, "" + bean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The beans are added to pics before addItems runs; addItems relies on this order to work out
	 * each row's absolute index.
	 */
	private void initPicData(ImageTextDataBean bean) {
		if (bean.getList() != null) {
			pics.addAll(bean.getList());
			addItems(bean.getList());
		}
	}

	/**
	 * 功能：添加婚礼点赞条目 思想： 一个view，view下有N个元素，每个元素都要填充，1.初始化控件，初始值设置，点击事件，
	 * 
	 * @param pics
	 *            要添加的条目列表
	 */
	public void addItems(List<ImageTextItemBean> pics) {
		LayoutInflater inflater = this.inflater;
		for (int i = 0; i < pics.size(); i++) {
			View v = inflater.inflate(R.layout.item_main_marry, null);
			v.findViewById(R.id.wedding).setVisibility(View.VISIBLE);
			final ImageTextItemBean pic = pics.get(i);

			((TextView) v.findViewById(R.id.send_time)).setText(pic.getTime());

			String showName = pic.getNick_name();
			// The literal text "null" counts as missing, just like a null or empty name.
			if (showName == null || showName.equals("null") || showName.isEmpty()) {
				showName = getString(R.string.no_data);
			}
			((TextView) v.findViewById(R.id.weddingName)).setText(showName);

			setButtonState((Button) v.findViewById(R.id.foucs), pic, i);

			View imagePhoto = v.findViewById(R.id.marry_photo);
			ViewGroup.LayoutParams lp = imagePhoto.getLayoutParams();
			// Makes the cover photo a square as wide as the screen width reported by
			// IshowApplication.
			lp.width = IshowApplication.getPoint().x;
			lp.height = lp.width;
			imagePhoto.setLayoutParams(lp);
			View headV = v.findViewById(R.id.weddingIcon);
			IshowApplication.getBitmapUtils().display(imagePhoto,
					pic.getCover_url());
			IshowApplication.getBitmapUtils().display(headV,
					pic.getHead_portrait());
			headV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mActivity, QingYouActivity.class)
							.putExtra("uid", pic.getUid()).putExtra(Config.FROM,
									FoundFragment.class.getName()));
				}
			});
			((TextView) v.findViewById(R.id.pic_name)).setText(pic
					.getDescribes());

			CheckBox correct = (CheckBox) v.findViewById(R.id.correct);
			correct.setChecked(pic.getIs_fav() == 1);
			correct.setOnCheckedChangeListener(new Correct());
			// Gives the row its absolute index in the fragment's pics, not its index in this
			// batch. For example, with 10 posts already shown and a batch of 10, pics has 20
			// items, so the first new row gets 20 - 10 + 0 = 10. The Zan and Correct listeners and
			// onClick read this tag back.
			correct.setTag(this.pics.size() - pics.size() + i);
			View say = v.findViewById(R.id.say);
			say.setVisibility(View.GONE);
			say.setOnClickListener(this);
			say.setTag(this.pics.size() - pics.size() + i);

			CheckBox zan = (CheckBox) v.findViewById(R.id.zan);
			zan.setChecked(pic.getIs_praise() == 1);
			zan.setOnCheckedChangeListener(new Zan());
			zan.setTag(this.pics.size() - pics.size() + i);

			View more = v.findViewById(R.id.more);
			more.setVisibility(View.GONE);

			LinearLayout saysLin = ((LinearLayout) v.findViewById(R.id.says));
			
			int uid;
			int to_uid;
			String to_name;
			// Adds one line for each comment on the post; setTextView makes the names and the
			// comment text clickable.
			for (CommentItemBean it : pics.get(i).getComment_list().getList()) {
				View sayLin;
				TextView sayTv;
				sayLin = inflater.inflate(R.layout.item_say, null);
				sayTv = (TextView) sayLin.findViewById(R.id.say);
				sayTv = setTextView(sayTv, it, pic, saysLin);
				saysLin.addView(sayLin);
				uid = it.getUid();
				to_uid = it.getTo_uid();
				to_name = it.getTo_name();
			}
			picRootLin.addView(v);
		}
	}

	/**
	 * 
	 * @param textView
	 * @param it
	 * @return 返回设置完毕后的textview
	 */
	private TextView setTextView(TextView textView,
			final CommentItemBean it, final ImageTextItemBean pic, final View v) {
		// Builds HTML in which each part is a link whose href ('from', 'to', 'say' or 'text')
		// names the part. The "回复" part and the recipient's name are added only when to_uid is
		// positive.
		StringBuilder actionText = new StringBuilder();
		actionText
				.append("<a style=\"text-decoration:none;\" href='from'>"
						+ htmlText(it.getFrom_name())
						+ " </a>");
		if (it.getTo_uid() > 0) {
			actionText
					.append("<a style=\"text-decoration:none;\" href='text'> 回复  </a>");
			actionText
					.append("<a style=\text-decoration:none;\" href='to'> "
							+ htmlText(it.getTo_name()) + "</a>");
		}
		actionText.append("<a style=\"text-decoration:none;\" href='text'> :  </a>");
		actionText.append("<a style=\"text-decoration:none;\" href='say'>"+htmlText(it.getComment())+" </a>");
		// The ImageGetter returns null for every source, so no images are loaded from the markup.
		textView.setText(Html.fromHtml(actionText.toString(),
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						return null;
					}
				}, null));
		
		// sayClick reads this array back from the tag in this fixed order: post, comment
		// container, comment.
		Object[] objs = new Object[3];
		objs[0] = pic;
		objs[1] = v;
		objs[2] = it;

		textView.setTag(objs);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) textView.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		// Copies the text and removes every span, then wraps each former URLSpan range in a
		// SayclickSpan. SayclickSpan gets the href and this fragment as its SayInterface, so a tap
		// calls back into this class instead of opening a URL.
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		stylesBuilder.clearSpans();
		for (URLSpan url : urlspan) {
			SayclickSpan myURLSpan = new SayclickSpan(this,
					url.getURL(), mActivity, textView);
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(stylesBuilder);
		return textView;
	}

	private static String htmlText(String s) {
		// String.valueOf turns null into the text "null". htmlEncode escapes markup characters so
		// user text cannot add tags to the HTML built above.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/** 点赞/收藏按钮 */
	private CompoundButton tempButton = null;
	private boolean tempBoolean = false;

	private void zan(ImageTextItemBean pic) {
		if (checkIsLogin()) {
			// show_type 0 is sent as type 3 and show_type 1 as type 4. Any other value leaves out
			// the type key. correct uses the same mapping.
			int type = pic.getShow_type();
			JSONObject o = new JSONObject();
			try {
				o.put("item_id", pic.getId());
				if (type == 0) {
					o.put("type", 3);
				} else if (type == 1) {
					o.put("type", 4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.post(mActivity, o, Config.ADDSHOWLIKEURL, this,
					HTTP_ZAN, false, null, false);
		}
	}

	/** 添加点赞onCheckedChange类 */
	private class Zan implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			tempBoolean = isChecked;
			tempButton = buttonView;
			// The tag is the absolute index set in addItems.
			final int position = (Integer) buttonView.getTag();
			zan(pics.get(position));
		}
	}

	/** 收藏按钮 */
	private void correct(ImageTextItemBean pic) {
		if (checkIsLogin()) {
			JSONObject o = new JSONObject();
			int type = pic.getShow_type();
			try {
				o.put("item_id", pic.getId());
				if (type == 0) {
					o.put("type", 3);
				} else if (type == 1) {
					o.put("type", 4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.post(mActivity, o, Config.ADDFAVORURL, this,
					HTTP_CORRECT, false, null, false);
		}
	}

	/** 添加收藏onCheckedChange类 */
	private class Correct implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			tempBoolean = isChecked;
			tempButton = buttonView;
			final int position = (Integer) buttonView.getTag();
			correct(pics.get(position));
		}

	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		Gson gson = new Gson();
		switch (httpCode) {
		case HTTP_GET_MARRY_PHOTOS:
			currPage++;
			try {
				// currPage is advanced before this parse runs. If the parse fails, allPage keeps
				// its previous value and the page is still added.
				allPage = new JSONObject(json).getJSONObject(Config.DATA)
						.getInt(Config.PAGES);
			} catch (Exception e1) {
				e1.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			initPics(json, gson);
			break;
		case HTTP_ZAN:
			if (json != null) {
				BaseGsonBean baseGsonBean = gson
						.fromJson(json, BaseGsonBean.class);
				if (baseGsonBean.getCode() == 0) {
					showToast(tempBoolean ? "点赞成功！" : "取消点赞");
					// The box already holds this state, so this call changes nothing and fires no
					// listener.
					tempButton.setChecked(tempBoolean);
				} else {
					showToast(baseGsonBean.getMsg());
					// The listener is removed while the check is undone, so the revert does not
					// send a new like request. A new Zan is attached afterwards. The HTTP_CORRECT
					// branch does the same with Correct.
					tempButton.setOnCheckedChangeListener(null);
					tempButton.setChecked(!tempBoolean);
					tempButton.setOnCheckedChangeListener(new Zan());
				}
			}
			dismissLoadingBar();
			break;
		case HTTP_CORRECT:
			if (json != null) {
				BaseGsonBean baseGsonBean = gson
						.fromJson(json, BaseGsonBean.class);
				if (baseGsonBean.getCode() == 0) {
					showToast(tempBoolean ? "收藏成功！" : "取消收藏");
					tempButton.setChecked(tempBoolean);
				} else {
					showToast(baseGsonBean.getMsg());
					tempButton.setOnCheckedChangeListener(null);
					tempButton.setChecked(!tempBoolean);
					tempButton.setOnCheckedChangeListener(new Correct());
				}
			}
			dismissLoadingBar();
			break;
		case HTTP_DEL_SAY:
			refreshPic();
			break;
		case HTTP_SAY_SUCC:
			if (commentDialog != null) {
				commentDialog.dismiss();
			}
			refreshPic();
			break;
		case HTTP_REFRESH_SUCC:
			// Clears both the views and the list first, so the full reload replaces the feed
			// rather than appending to it.
			picRootLin.removeAllViews();
			pics.clear();
			initPics(json, gson);
			break;
		case HTTP_GZ_SUCC:
			refreshPic();
			EventUtils.postMainMethod(GuangZhuFragment.class.getName());
			break;
		default:
			break;
		}
	}

	/**
	 * Adds items only when the response code is 0. The loading bar is dismissed and the pull
	 * animation stopped in every case, so a failed page does not leave the spinner running.
	 */
	public void initPics(String json, Gson gson) {
		ImageTextGsonBean imageTextGsonBean = gson.fromJson(json, ImageTextGsonBean.class);
		if (imageTextGsonBean.getCode() == 0) {
			initPicData(imageTextGsonBean.getData());
		}
		dismissLoadingBar();
		myPullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (checkIsLogin()) {
			switch (v.getId()) {
			case R.id.say:
				System.out.println("评论提示框");
				int position = (Integer) v.getTag();
				ImageTextItemBean pic = getItem(position);
				// Works because picRootLin gets exactly one child per entry in pics, in the same
				// order.
				LinearLayout says = (LinearLayout) ((LinearLayout) picRootLin
						.getChildAt(position)).findViewById(R.id.says);
				showSayDialog(pic, says, 0, "");
				break;
			case R.id.more:
				ImageTextItemBean item = pics.get(Integer.parseInt(v.getTag().toString()));
				// Adds 5 to the remainder of a random int modulo 11, and puts the result in the
				// share URL as the android parameter.
				int randomNum = (Math.abs(new Random().nextInt()) % 11) +5;
				// Reads the shown name from the item row two levels above the clicked view. That
				// text may be the no_data fallback set in addItems.
				String name = ((TextView)((View)v.getParent().getParent()).findViewById(R.id.weddingName)).getText().toString();
				StringBuilder sb = new StringBuilder();
				sb.append(Config.APP_WEB_ROOT).append("/wedding/wedding_info.html?")
				.append("&android=").append(randomNum)
				.append("&weddingId=").append(item.getWedding_id());
				System.out.println(sb.toString() + "  imagephoto " + item.getCover_url() + "   ---    "
						+ "艾秀婚礼 — 美好婚姻的开始" + " nickName " + name + "的婚礼，快来围观点赞！！");
				ShareUtil.showShare(mActivity, sb.toString(), item.getCover_url(), 
						"艾秀婚礼 — 美好婚姻的开始", name + 
						"的婚礼，快来围观点赞！！");
				break;
			default:
				break;
			}
		}
	}

	/** 弹出评论框 */
	CommentDialog commentDialog;

	private void showSayDialog(ImageTextItemBean pic, LinearLayout says,
			int toUid, String toName) {
		CommentDialog dialog = new CommentDialog(mActivity,
				R.style.CustomDialogStyle, pic, says, toUid, toName);
		dialog.httpOperate = this;
		dialog.show();
		// Clears these window flags so the dialog's window can take focus and text input. The
		// soft-input mode then opens the keyboard when the dialog appears.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Kept so the HTTP_SAY_SUCC branch can close the dialog once the comment has been posted.
		commentDialog = dialog;
	}

	@Override
	public void makeSure(Object id) {
		super.makeSure();
		JSONObject o = new JSONObject();
		try {
			o.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool
				.post(mActivity, o, Config.DEL_SAY, this, HTTP_DEL_SAY, true, R.string.deling_say, false);

	}

	@Override
	public void fromClick(TextView textview) {
	}

	@Override
	public void toClick(TextView textview) {
	}

	@Override
	public void sayClick(TextView textview) {
		if (checkIsLogin()) {
			Object[] objs = (Object[]) textview
					.getTag();
			ImageTextItemBean pic = (ImageTextItemBean) objs[0];
			LinearLayout saysLin = (LinearLayout) objs[1];
			CommentItemBean it=(CommentItemBean)objs[2];
			int userId = it.getUid();

			// Tapping one of your own comments asks whether to delete it. Tapping anyone else's
			// comment opens a reply addressed to that comment's author, using the comment's uid
			// and from_name.
			if (userId == User.getInstance().getBean(mActivity).getUid()) {
				MyDialog
						.showSureDialog(mActivity, this, "确定删除这条评论？", it.getId());
			} else {
				showSayDialog(pic, saysLin, userId, it.getFrom_name());
			}
		}
	}

	/**
	 * 上拉下拉
	 */
	@Override
	protected void onPullDownRefresh() {// 下拉刷新
		super.onPullDownRefresh();
		// Clears what is shown before getPic, so the response rebuilds the list instead of adding
		// to old rows.
		picRootLin.removeAllViews();
		pics.clear();
		getPic();
	}

	@Override
	protected void onPullUpLoadMore() {// 上拉加载更多
		super.onPullUpLoadMore();
		// Requests the page at currPage, which the HTTP_GET_MARRY_PHOTOS handler advanced after
		// the previous load.
		getPic();
	}
}
