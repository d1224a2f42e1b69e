/*
 * Builds the profile tab. It inflates the layout, wires the click handlers, sets up a clipped
 * ViewPager, then sends two HTTP posts: user info with request code 1 and favorites with
 * COLLECTGIFT. Responses come back through succ, which checks the return code and isRefreshUI
 * before httpComplete handles them by request code. The user-info reply replaces the stored User
 * bean and fills in the name and avatar; the favorites reply rebuilds the pager pages. EventBus
 * events reset the avatar or trigger refreshAllViews, which repaints from the stored bean and
 * sends both requests again.
 */
package cn.brarafen.ishow.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AllDealsActivity;
import cn.brarafen.ishow.activity.BackAndMoney;
import cn.brarafen.ishow.activity.ChouedActivity;
import cn.brarafen.ishow.activity.ChouingActivity;
import cn.brarafen.ishow.activity.FriendsActivity;
import cn.brarafen.ishow.activity.LikeActivity;
import cn.brarafen.ishow.activity.MainActivity;
import cn.brarafen.ishow.activity.MsgActivity;
import cn.brarafen.ishow.activity.QingYouActivity;
import cn.brarafen.ishow.activity.WoActivity;
import cn.brarafen.ishow.activity.WoOrderActivity;
import cn.brarafen.ishow.adapter.FavorPageAdapter;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseListViewFragment;
import cn.brarafen.ishow.bean.EventBusEvent;
import cn.brarafen.ishow.bean.LikeBean;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.ui.UpdateNickNameActivity;
import cn.brarafen.ishow.ui.UserInfoActivity;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.ClipViewPager;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.PageTransformer;

import com.google.gson.Gson;
import com.imitation.Zxing.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brarafen.ishow.event.DeleteHalfEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks act only while the host MainActivity reports a logged-in user, so this fragment must be
 * hosted by MainActivity.
 */
@SuppressLint("ResourceAsColor")
public class WoFragment_new extends BaseListViewFragment<LikeBean> implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private TextView tv_my_name;
	private ImageView iv_my_msg, iv_setting;
	private CircleImageView iv_my_icon;
	/**
	 * Backs myStoryApter and is emptied on every refreshAllViews call.
	 */
	private ArrayList<Story> myStorys = new ArrayList<Story>();
	private StoryCoversAdapter myStoryApter;
	private RelativeLayout mPagerLayout;
	private View noDatasRoot;
	private ClipViewPager mViewPager;
	private FavorPageAdapter favorAdapter;
	private Fragment[] fragements;
	private View viewHead;
	@ViewInject(R.id.iv_guide)
	private ImageView iv_guide;
	private ImageView iv_jiaobiao;

	@ViewInject(R.id.tv_couwan)
	private TextView tv_couwan;
	@ViewInject(R.id.tv_zaicou)
	private TextView tv_zaicou;

	/**
	 * Last selected pager page; it is restored after the favorites adapter is rebuilt and also
	 * indexes fragements in changeFragment.
	 */
	private int tempPosition = 0;
	private final int HTTP_CODE_GET_CHOUED_GIFT = 3;
	private ArrayList<LikeBean> likes;
	/**
	 * Request code for the favorites post; succ suppresses the error toast for this code only.
	 */
	private final int COLLECTGIFT = 4;
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Favorites pager pages; cleared and refilled on each favorites response.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	View view;
	/**
	 * Last EventBusEvent received on the main thread; it is stored and not read further in this
	 * class.
	 */
	EventBusEvent event = null;
	Boolean bool = true;


	/**
	 * Under EventBus's onEvent naming this runs on the posting thread and only swaps the avatar
	 * back to the default drawable.
	 */
	public void onEvent(DeleteHalfEvent event) {
		iv_my_icon.setImageResource(R.drawable.default_pic);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().unregister(WoFragment_new.class);
		// Registering the same subscriber twice makes EventBus throw, so registration happens only
		// when this instance is not yet subscribed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wo, null);
		noDatasRoot = view.findViewById(R.id.no_data_root);
		// Injection must run before intView, which reads the injected iv_guide.
		ViewUtils.inject(this, view);
		intView(view);
		intViewPager(view);
		// Requests go out last so that every view their responses touch already exists.
		getData();
		return view;
	}

	private void intViewPager(View view) {
		mViewPager = (ClipViewPager) view.findViewById(R.id.pager);
		mPagerLayout = (RelativeLayout) view.findViewById(R.id.page_layout);
		// Touches on the surrounding layout are handed to the pager, so swipes outside the pager's
		// own bounds still scroll it; the pager's result decides whether the touch is consumed.
		mPagerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		// 许是为 ViewPager 类设置好 Margin 边界值
		mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		mViewPager.setPageTransformer(true, new PageTransformer());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tempPosition = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Redraws the enclosing layout on each scroll step, so neighbouring pages drawn
				// around the pager repaint as the transformer moves them.
				if (null != mPagerLayout) {
					mPagerLayout.invalidate();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * The two requests are independent, and their replies are told apart by request code in
	 * httpComplete.
	 */
	public void getData() {
		getUserInfo();
		getFavorGiftData();
	}

	/**获取喜欢*/
	private void getFavorGiftData() {
		JSONObject params = new JSONObject();
		// Sends an empty JSON body; the reply arrives in succ tagged COLLECTGIFT.
		HttpTool.post(mActivity, params, Config.GET_FAV_DATAS, this, COLLECTGIFT, true,
				R.string.loading, true);
	}



	private void intView(View view) {
		iv_guide.setVisibility(View.INVISIBLE);
		myStoryApter = new StoryCoversAdapter(getActivity(), myStorys,
				R.layout.item_story_cover);
		viewHead = LayoutInflater.from(mActivity).inflate(R.layout.frag_wo_head,
				null);

		view.findViewById(R.id.msg).setOnClickListener(this);

		LinearLayout rootDealTab = (LinearLayout) view
				.findViewById(R.id.root_deal_tab);
		// The last child gets no listener here. With five children, the first four open
		// AllDealsActivity with codes 1 to 4.
		for (int i = 0; i < rootDealTab.getChildCount() - 1; i++) {
			// This final copy gives each listener its own tab code instead of the changing loop
			// index.
			final int code = i + 1;
			rootDealTab.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mActivity,
									AllDealsActivity.class).putExtra(Config.DATA,
									code));
						}
					});
		}
		view.findViewById(R.id.back_sell).setOnClickListener(this);
		view.findViewById(R.id.my_wedding).setOnClickListener(this);
		intwoHeadView(view);

	}


	/**
	 * All lookups run on the fragment root, not on viewHead, and they reassign the two injected
	 * TextViews with the same ids.
	 */
	private void intwoHeadView(View view) {

		view.findViewById(R.id.all_deal).setOnClickListener(this);
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		iv_my_msg = (ImageView) view.findViewById(R.id.iv_my_msg);
		iv_my_msg.setOnClickListener(this);
		iv_my_icon = (CircleImageView) view.findViewById(R.id.iv_myicon);
		iv_my_icon.setOnClickListener(this);
		iv_my_icon.setBorderWidth(8);
		iv_my_icon.setBorderColor(getResources().getColor(R.color.white));
		tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
		iv_jiaobiao = (ImageView) view.findViewById(R.id.iv_jiaobiao);



		tv_zaicou = (TextView) view.findViewById(R.id.tv_zaicou);
		tv_zaicou.setOnClickListener(this);
		tv_couwan = (TextView) view.findViewById(R.id.tv_couwan);
		tv_couwan.setOnClickListener(this);

	}

	/**获取个人信息*/
	private void getUserInfo() {
		// Skips the request when no user bean is stored. The reply is tagged 1 and shows no
		// loading text.
		if (User.getInstance().getBean(mActivity) != null) {
			JSONObject params = new JSONObject();
			HttpTool.post(getActivity(), params, Config.USERINFOURL, this, 1, false, null, true);
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		// Every reply first clears the loading UI and ends the pull state, even when the server
		// reports an error.
		dismissLoadingBar();
		MyDialog.dismissDialog();
		System.out.println("json " + json + " httpCode " + httpCode);
		onPullHttpFinish();
		if (JsonUtils.getReturnCode(json) == 0) {
			// Successful replies update the screen only while isRefreshUI is set.
			if (isRefreshUI)
				httpComplete(json, httpCode);
		} else {
			if (httpCode != COLLECTGIFT)
				showToast(JsonUtils.getReturnMsg(json));
		}
	}
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case 1:
			Log.e("UserinfoJons",json.toString());
			// Code 0 is checked again on the Gson-parsed object before the bean is stored, so a
			// reply that fails that check leaves both the stored bean and the screen unchanged.
			if (JsonUtils.getReturnCode(json) == 0) {
				Gson gson = new Gson();
				UserGsonBean ugb = gson.fromJson(json, UserGsonBean.class);
				if (ugb.getCode() == 0) {
					User.getInstance().setBean(mActivity, ugb.getData());
					initInfoData(ugb.getData());
				}
			} else {
				showToast(JsonUtils.getReturnMsg(json));
			}
			break;
		case COLLECTGIFT:
			Log.e("CollectGift",json.toString());
			try {
				// Favorites are read from data.arr_list.
				JSONArray giftArr = new JSONObject(json).getJSONObject(Config.DATA).getJSONArray("arr_list");
				Gson gson = new Gson();
				views.clear();
				// Always builds two pages. If arr_list has only one entry, page 0 is filled and
				// page 1 stays an empty inflated layout with no click handler.
				for (int i = 0; i < 2; i++) {
					View pageView = LayoutInflater.from(mActivity).inflate(R.layout.item_favor_cover, null);
					if (giftArr.length() > i) {
						LikeBean like = gson.fromJson(giftArr.getJSONObject(i).toString(), LikeBean.class);
						View bg_good = pageView.findViewById(R.id.bg_good);
						View bg_suject = pageView.findViewById(R.id.bg_subject);
						String text = "";
						Intent likeIntent = new Intent(mActivity, LikeActivity.class);
						// Type 7 becomes a subject page that opens LikeActivity with extra 0. Type
						// 5 becomes a goods page, scaled to 0.8 in height, with extra 1. Any other
						// type keeps an empty label and an intent without the extra.
						switch (like.getType()) {
						case 7:// 收藏专题
							text = "专题";
							likeIntent.putExtra(Config.DATA, 0);
							bg_good.setVisibility(View.GONE);
							bg_suject.setVisibility(View.VISIBLE);
							pageView.findViewById(R.id.space).setVisibility(View.GONE);

							break;
						case 5:// 收藏商品
							text = "商品";
							likeIntent.putExtra(Config.DATA, 1);
							bg_good.setVisibility(View.VISIBLE);
							bg_suject.setVisibility(View.GONE);
							pageView.setScaleY(0.8f);
							break;
						default:
							break;
						}

						((TextView) pageView.findViewById(R.id.textView1))
								.setText(text);
						((TextView) pageView.findViewById(R.id.textView2))
								.setText("共" + like.getCount() + "个喜欢");
						pageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(likeIntent);
							}
						});
					}
					views.add(pageView);
				}
				// A new adapter is set on each reply, which resets the pager, so tempPosition puts
				// the user back on the page they last chose.
				mViewPager.setAdapter(favorAdapter = new FavorPageAdapter(
						mActivity, views));
				mViewPager.setCurrentItem(tempPosition);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void initInfoData(UserBean beanInfoData) {
		Log.e("UserbeanInfo",beanInfoData.toString());
		// A null or empty nickname shows a white prompt and makes the name clickable to open the
		// nickname editor.
		if (beanInfoData.getNick_name()==null||beanInfoData.getNick_name().length()==0) {
			tv_my_name.setText("点击设置昵称");
			tv_my_name.setOnClickListener(this);
			tv_my_name.setTextColor(getResources().getColor(R.color.white));

		} else {
			tv_my_name.setText(beanInfoData.getNick_name());
		}

		if (beanInfoData.getAvatar() != null) {
			beanInfoData.getAvatar().length();
		}
		// The avatar is loaded only when the URL is non-empty, so an empty value keeps whatever
		// image is showing.
		if (!StringUtils.isEmpty(beanInfoData.getAvatar())) {
			IshowApplication.getBitmapUtils().displayHead(iv_my_icon,
					beanInfoData.getAvatar());
		}
	}

	public void onEventMainThread(EventBusEvent event) {
		// Only records the event and sets the flag; the work happens in eventHandleMethod, which
		// refreshes every view.
		isEventHandl = true;
		this.event = event;
		System.out.println("code " + event.obj.toString());
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		refreshAllViews();
	}
	@Override
	public void onClick(View v) {
		if (((MainActivity) mActivity).checkIsLogin()) {
			switch (v.getId()) {
			case R.id.iv_myicon:
				UmUtils.mark(mActivity, R.string.m20502);
				Intent intent = new Intent(getActivity(),UserInfoActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.iv_my_msg:
				UmUtils.mark(mActivity, R.string.m20520);
				startActivity(new Intent(mActivity,FriendsActivity.class));
				break;
			case R.id.tv_my_name:
				Intent intent1 = new Intent(mActivity,UpdateNickNameActivity.class);
				Bundle bundle = new Bundle();
				// The current nickname, or null when it is empty, is passed under the key
				// "ncikname" exactly as spelled.
				if (User.getInstance().getBean(mActivity).getNick_name() != null && User.getInstance().getBean(mActivity).getNick_name().length() != 0) {
					bundle.putString("ncikname",User.getInstance().getBean(mActivity).getNick_name());
				} else {
					bundle.putString("ncikname", null);
				}
				intent1.putExtras(bundle);
				startActivity(intent1);
				mActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;
			case R.id.iv_setting:
				UmUtils.mark(mActivity, R.string.m20503);
				Intent intent2 = new Intent(getActivity(),WoActivity.class);
				getActivity().startActivity(intent2);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.msg:
				startActivity(new Intent(mActivity, MsgActivity.class));
				break;
			case R.id.tv_zaicou:
				startActivity(new Intent(getActivity(),ChouingActivity.class));
				break;
			case R.id.tv_couwan:
				startActivity(new Intent(getActivity(),ChouedActivity.class));
				break;
			case R.id.all_deal:
				startActivity(new Intent(mActivity, WoOrderActivity.class));
				break;
			case R.id.back_sell:
				startActivity(new Intent(mActivity,BackAndMoney.class));
				break;
			case R.id.my_wedding:
				startActivity(new Intent(mActivity, QingYouActivity.class));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the fragment at tempPosition if it is already added, otherwise adds it into frag_wo,
	 * then commits the transaction.
	 */
	private void changeFragment(FragmentTransaction ft) {
		if (fragements[tempPosition].isAdded()) {
			ft.show(fragements[tempPosition]);
		} else {
			ft.add(R.id.frag_wo, fragements[tempPosition]);
		}
		ft.commit();
	}

	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore();
		// Only the last-page case does anything here: a toast once currPage is no longer below
		// allPage.
		if (currPage < allPage) {
		} else {
			showToast("到底啦!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		refreshAllViews();
	}

	/**
	 * Repaints from the stored bean. With no bean nothing changes. With an empty nickname only the
	 * prompt is set. Otherwise both the avatar and the name are loaded. It then clears the lists
	 * and requests both datasets again.
	 */
	public void refreshAllViews() {
		if (User.getInstance().getBean(mActivity) == null) {
			// Without a stored user bean the name and avatar are left as they are.
		} else if (User.getInstance().getBean(mActivity).getNick_name() == null|| User.getInstance().getBean(mActivity).getNick_name().length() == 0) {
			tv_my_name.setText("点击设置昵称");
			tv_my_name.setOnClickListener(this);
		} else {

			IshowApplication.getBitmapUtils().displayHead(iv_my_icon,
					User.getInstance().getBean(mActivity).getAvatar());
		   tv_my_name.setText(User.getInstance().getBean(mActivity)
					.getNick_name());
		}

		myStorys.clear();
		urls.clear();
		getData();
	}

	/**
	 * 动态修改imageview解决图片大小不一的情况的方法
	 *
	 * @param bitmap
	 * @param view
	 * @return view
	 */
	public View ReImage(Bitmap bitmap, View view) {

		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Width-to-height ratio of the bitmap, converted to float through string parsing.
		float highPoint = Float.parseFloat(bitmap.getWidth() + "")
				/ Float.parseFloat(bitmap.getHeight() + "");

		// Target width is the point's x minus one eighth of it. For x = 1080 it is 1080 - 135 =
		// 945.
		int width = IshowApplication.getPoint().x - IshowApplication.getPoint().x / 8;
		ViewGroup.LayoutParams lp = view.getLayoutParams();

		// New params use the full width: an 800x400 bitmap has ratio 2, giving 945 / 2 = 472.
		if (null == lp) {
			lp = new ViewGroup.LayoutParams(width, (int) (Float
					.parseFloat(width + "") / highPoint));
		} else {
			// Existing params take the full width but compute height from width - width/8: 945 -
			// 118 = 827, and 827 / 2 = 413.
			lp.width = width;
			lp.height = (int) (Float.parseFloat(width - width / 8 + "") / highPoint);
		}

		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
