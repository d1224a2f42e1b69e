/*
 * Binds each order record to a list row, choosing which action panel to show from the adapter's
 * list type and the order's status string, then builds one sub-row per gift under the row. The
 * adapter is itself the click listener for the action buttons, and convert tags each visible panel
 * with the row position so onClick can find the order again from the clicked view's parent. Clicks
 * open other screens, start payment, show a WeChat share popup, or post JSON requests through
 * HttpTool whose replies go to the hosting context cast to HttpOperate. Cancel and delete pass
 * through a confirmation dialog first, and setShareRootView must be called before any share click
 * because the popup is anchored to that view.
 */
package cn.brarafen.ishow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.AllDealsActivity;
import cn.brarafen.ishow.activity.ApplyForSales;
import cn.brarafen.ishow.activity.BackAndMoney;
import cn.brarafen.ishow.activity.LogisticsMsg;
import cn.brarafen.ishow.activity.OverDulDealActivity;
import cn.brarafen.ishow.activity.ToEvaluate;
import cn.brarafen.ishow.activity.WriteBackGoodsInfoActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.interfaces.UploadImageInter;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.MyPayUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 全部交易记录适配器
 */
public class AllDealAdapter extends CommonAdapter<OrderBean> implements
		View.OnClickListener, MyAlertDialog.MyAlerOperates {

	/**
	 * Request codes handed to HttpTool.post so the host's HttpOperate callback can tell a
	 * receive-goods reply from a cancel or delete reply.
	 */
	private final int HTTP_RECEIVE_GOODS = 11, HTTP_CANCLE_GOODS = 12;
	/**
	 * Selects the list variant: 0 maps every status to a panel, while 1, 2, 3, 4 and 6 show a
	 * fixed panel; makeSure sends "delete" instead of "canceled" only when this is 5. It stays 0
	 * with the three-argument constructor.
	 */
	int type = 0;
	/**
	 * Two decimals, at least one integer digit and no grouping, so 5 prints "5.00" and 1234.5
	 * prints "1234.50".
	 */
	DecimalFormat df = new DecimalFormat("#####0.00");
	/**
	 * Keeps the last share popup so the cancel button and share() can dismiss it.
	 */
	private PopupWindow sharePopup;
	private View shareRootView;
	/**
	 * Overwritten for each gift in the convert loop; it holds the status of the gift currently
	 * being bound.
	 */
	private String goodStatue;

	public AllDealAdapter(Context context, ArrayList<OrderBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public AllDealAdapter(Context context, ArrayList<OrderBean> mDatas,
			int itemLayoutId, int type) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
		mContext = context;
	}

	private UploadImageInter uploadImage;

	public AllDealAdapter(Context context, ArrayList<OrderBean> mDatas,
			int itemLayoutId, int type, UploadImageInter uploadImage) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
		mContext = context;
		this.uploadImage = uploadImage;
	}

	/**
	 * Called per visible row; panels and gift sub-rows are reset first, because the holder's views
	 * may already carry another order's state.
	 */
	@Override
	public void convert(final ViewHolder helper, final OrderBean item, final int position,
			ArrayList<OrderBean> mDatas) {
		final TextView tv_orderNum = helper.getView(R.id.tv_orderNum);
		TextView tvGoodName = helper.getView(R.id.tv_goodName);
		TextView tv_goodTotal = helper.getView(R.id.tv_goodTotal);
		final TextView tv_order_status = helper.getView(R.id.tv_order_status);
		TextView tvGoodNum = helper.getView(R.id.tv_goodNum);
		TextView tvTotalPrice = helper.getView(R.id.total_price);
		ImageView ivGood = helper.getView(R.id.iv_good);
		LinearLayout linear_good_list = helper.getView(R.id.linear_good_list);
		tv_orderNum.setText(item.getSn());
		tv_goodTotal.setText("共" + item.getArr_list().size() + "件礼品");// 调用getter方法获取实体数据
		tvTotalPrice.setText("￥" + df.format(item.getAmount()));
		String status = item.getStatus();
		View root = null;
		// 先隐藏所有操作区
		LinearLayout rootOperate = helper.getView(R.id.root_operate);
		for (int i = 0; i < rootOperate.getChildCount(); i++) {
			rootOperate.getChildAt(i).setVisibility(View.GONE);
		}
		// Types other than those listed, such as 5, leave root null, so no panel is shown or
		// tagged.
		switch (type) {
		case 0:
			if ("pendingPayment".equals(status)) {// 待付款
				tv_order_status.setText("待付款");
				root = helper.getView(R.id.root_wait_pay);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.cancle_deal).setOnClickListener(this);
				root.findViewById(R.id.pay).setOnClickListener(this);
			} else if ("gathering".equals(status)) {// 正在凑
				root = initChouing(helper, tv_order_status);
			} else if ("shipped".equals(status) || "pendingShipment".equals(status)) {// 已发货//待发货
				root = helper.getView(R.id.root_wait_receive);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.check_goods).setOnClickListener(this);
				root.findViewById(R.id.receive_goods).setOnClickListener(this);
				tv_order_status.setText("待收货");
			} else if ("received".equals(status)) {// 已收货
				root = helper.getView(R.id.root_wait_say);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.connect_us).setOnClickListener(this);
				root.findViewById(R.id.say).setOnClickListener(this);
				tv_order_status.setText("交易完成");
			} else if ("evaluation".equals(status)) {// 已评价
				root = helper.getView(R.id.root_evaluted);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.del_deal_2).setOnClickListener(this);
				root.findViewById(R.id.tv_evaluted).setOnClickListener(this);
				root.findViewById(R.id.tv_evaluted).setVisibility(View.VISIBLE);
				tv_order_status.setText("已评价");
			} else if ("aftersale".equals(status)) {// 申请售后
				root = helper.getView(R.id.root_back_goods);
				root.setVisibility(View.VISIBLE);
				final TextView tv_appied = (TextView) root.findViewById(R.id.apply_after_sale);
				root.findViewById(R.id.del_deal).setOnClickListener(this);
				// The panel is reused from the after-sale list, where this label is a button;
				// clearing the listener makes it a plain label here.
				tv_appied.setOnClickListener(null);
				tv_appied.setText("已经申请售后");
				tv_order_status.setText("申请售后中");
			}else if ("overdue".equals(status)) {//已过期
				tv_order_status.setText("已过期");
				root = helper.getView(R.id.root_evaluted);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.del_deal_2).setOnClickListener(this);
				root.findViewById(R.id.tv_evaluted).setVisibility(View.GONE);
			}else if ("canceled".equals(status)) {//已取消
				tv_order_status.setText("已取消");
				root = helper.getView(R.id.root_evaluted);
				root.setVisibility(View.VISIBLE);
				root.findViewById(R.id.del_deal_2).setOnClickListener(this);
				root.findViewById(R.id.tv_evaluted).setVisibility(View.GONE);;
			}
			break;
		// The gathering list shows the share panel whatever the order's status is.
		case 1:
			root = initChouing(helper, tv_order_status);
			break;
		case 2:
			tv_order_status.setText("待付款");
			root = helper.getView(R.id.root_wait_pay);
			root.setVisibility(View.VISIBLE);
			root.findViewById(R.id.cancle_deal).setOnClickListener(this);
			root.findViewById(R.id.pay).setOnClickListener(this);
			break;
		case 3:
			root = helper.getView(R.id.root_wait_receive);
			root.setVisibility(View.VISIBLE);
			root.findViewById(R.id.check_goods).setOnClickListener(this);
			root.findViewById(R.id.receive_goods).setOnClickListener(this);
			tv_order_status.setText("待收货");
			break;
		case 4:// 等同于全部交易记录，已收货
			root = helper.getView(R.id.root_wait_say);
			root.setVisibility(View.VISIBLE);
			root.findViewById(R.id.connect_us).setOnClickListener(this);
			root.findViewById(R.id.say).setOnClickListener(this);
			tv_order_status.setText("交易完成");
			break;
		// The after-sale panel is shown for every status. Text and listeners are set only for
		// received, aftersale and evaluation; the two that offer after-sale make the label
		// clickable.
		case 6:// 售后列表
			root = helper.getView(R.id.root_back_goods);
			root.setVisibility(View.VISIBLE);
			final TextView tv_appied = (TextView) root.findViewById(R.id.apply_after_sale);
			if ("received".equals(status)) {
				root.findViewById(R.id.del_deal).setOnClickListener(this);
				tv_appied.setOnClickListener(this);
				tv_appied.setText("申请售后");
				tv_order_status.setText("申请售后");
			} else if ("aftersale".equals(status)) {
				root.findViewById(R.id.del_deal).setOnClickListener(this);
				tv_appied.setOnClickListener(null);
				tv_appied.setText("已经申请售后");
				tv_order_status.setText("已经申请售后");
			}else if ("evaluation".equals(status)) {
				root.findViewById(R.id.del_deal).setOnClickListener(this);
				tv_appied.setOnClickListener(this);
				tv_appied.setText("申请售后");
				tv_order_status.setText("申请售后");
			}
			break;
		}
		// onClick reads this tag from the clicked button's parent, so action buttons must sit
		// directly inside their panel.
		if (root != null) {
			root.setTag(position);
		}
		// Gift sub-rows are added freshly each bind, so old ones are cleared or they would pile up
		// on a reused row.
		linear_good_list.removeAllViews();
		long currTime = System.currentTimeMillis();
		for (int i = 0; i < item.getArr_list().size(); i++) {
			final HeGouGiftBean itemGift = item.getArr_list().get(i);
			goodStatue = itemGift.getStatus();
			View goodView = LayoutInflater.from(mContext).inflate(
					R.layout.item_good, null, false);
			// 如果需要过期时间的处理，且现在还没有过期，且过期时间和当前时间的差在24小时以内
			if(item.getOrderType() !=8 && "gathering".equals(status) && currTime < itemGift.getExpireTime() && DateUtils.getDistanceDay(DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), currTime), DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), itemGift.getExpireTime())) < 1){
				// Reached only for gathering orders whose orderType is not 8, when the gift has
				// not yet expired and DateUtils.getDistanceDay from now to expiry is below 1. The
				// banner shows the expiry time as HH:mm and links to OverDulDealActivity with the
				// order and this gift's index.
				goodView.findViewById(R.id.overdul_root).setVisibility(View.VISIBLE);
				TextView desc = (TextView) goodView.findViewById(R.id.overdul_desc);
				StringBuilder actionText = new StringBuilder();
				actionText = ViewUtils.appendStr(actionText, "overdul_desc", "该单品将在 ");
				actionText = ViewUtils.appendStr(actionText, "overdul_time", DateUtils.longToDate(DateStyle.HH_MM.getValue(), itemGift.getExpireTime()));
				actionText = ViewUtils.appendStr(actionText, "overdul_desc", " 后过期");
				desc = ViewUtils.setColorText(desc, actionText, mContext);
				desc.setFocusable(false);
				TextView handleTv =  (TextView) goodView.findViewById(R.id.handle);
				// Copied into a final local so the anonymous listener can capture the current gift
				// index.
				final int tempP = i;
				handleTv = ViewUtils.setBottomLine(handleTv);
				handleTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, OverDulDealActivity.class).putExtra(OrderBean.class.getName(), item).putExtra(Config.POSITION, tempP));
					}
				});
			}
			TextView tvStatue = (TextView) goodView.findViewById(R.id.tv_back_money);
			tvStatue.setTag(i);
			if (("gathering").equals(status)){
				goodView.findViewById(R.id.root_goods_price_info).setVisibility(View.GONE);
				View progressRoot = goodView.findViewById(R.id.root_progress);
				progressRoot.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar) progressRoot.findViewById(R.id.progress);
				// Skipped when splitCount is 0 to avoid dividing by zero. The percentage is
				// truncated, so 2 of 3 received gives 66.666… and shows 66%.
				if(itemGift.getSplitCount()>0){
					int progressInt = (int) ((Float.parseFloat("" + itemGift.getReceiveCount()) / Float.parseFloat("" + itemGift.getSplitCount())) * 100);
					System.out.println(itemGift.toString());
					System.out.println("progressInt "+ progressInt);
					progress.setProgress(progressInt);
					((TextView) progressRoot.findViewById(R.id.progress_text)).setText(progressInt + "%");
				}
			}else if ("aftersale".equals(status)) {
				tvStatue.setVisibility(View.VISIBLE);
				// Gift-level after-sale states map to labels; only "passed" gets a click that
				// opens WriteBackGoodsInfoActivity for the whole order.
				if ("pendingReview".equals(goodStatue)) {
					tvStatue.setText("审核中");
				} else if ("passed".equals(goodStatue)) {
					tvStatue.setText("审核通过");
					tvStatue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.startActivity(new Intent(mContext,WriteBackGoodsInfoActivity.class).putExtra(OrderBean.class.getName(), item));
						}
					});
				} else if ("waiting".equals(goodStatue)) {
					tvStatue.setText("待签收");
				} else if ("complete".equals(goodStatue)) {
					tvStatue.setText("退款成功");
				}
			}
			((TextView) goodView.findViewById(R.id.tv_goodName)).setText(itemGift.getGoods_name());// 调用getter方法获取实体数据
			((TextView) goodView.findViewById(R.id.tv_goodNum)).setText("x"+ itemGift.getQuantity());
			((TextView) goodView.findViewById(R.id.tv_goodPrice)).setVisibility(View.VISIBLE);
			((TextView) goodView.findViewById(R.id.tv_goodPrice)).setText("￥"
					+ df.format(itemGift.getPrice()));
			IshowApplication.getBitmapUtils().display(goodView.findViewById(R.id.iv_good),itemGift.getGoods_url());
			linear_good_list.addView(goodView);
		}
	}

	/** 加载发起后的视图 */
	public View initChouing(final ViewHolder helper,TextView tv_order_status) {
		// Shows the share panel and hooks its share button to this adapter; the caller tags the
		// returned panel with the position.
		View root = helper.getView(R.id.root_share);
		root.setVisibility(View.VISIBLE);
		View share = root.findViewById(R.id.share);
		share.setOnClickListener(this);
		tv_order_status.setText("正在凑");
		return root;
	}

	@Override
	public void onClick(View v) {
		// Every click path reads the position here, before the switch, so each listened view needs
		// a parent with an Integer tag. The share popup sets the same tag on lin1 and sc_root when
		// it is built, so its buttons resolve the row the same way.
		int position = (Integer) ((View) v.getParent()).getTag();
		final OrderBean order = getItem(position);
		switch (v.getId()) {
		// 关闭交易
		case R.id.cancle_deal:
			// The position is passed through the dialog and comes back as the argument of
			// makeSure(Object).
			MyDialog.showSureDialog(mContext, this, "是否确定取消订单?", position);
			break;
		// 付款
		case R.id.pay:
			// Requires the adapter's context to be an AllDealsActivity; any other host throws
			// ClassCastException here.
			MyPayUtils payUtil = new MyPayUtils((AllDealsActivity) mContext,
					order, 1, 1);
			payUtil.pay();
			break;
		// The connect_us button runs the same delete confirmation as del_deal_2.
		case R.id.connect_us:
			delDeal(position);
			break;
		// 评价一下
		case R.id.say:
			((AllDealsActivity) mContext).startActivityForResult(new Intent(
					mContext, ToEvaluate.class).putExtra(
					OrderBean.class.getName(), order), 5);
			break;
		case R.id.check_goods:
			((AllDealsActivity) mContext).startActivity(new Intent(mContext,
					LogisticsMsg.class).putExtra(OrderBean.class.getName(),
					order));
			break;

		case R.id.receive_goods:
			receiveGoods(position);
			break;
		case R.id.share:
			View popView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_share_wechat, null);
			popView.findViewById(R.id.lin1).setTag(position);
			popView.findViewById(R.id.sc_root).setTag(position);
			popView.findViewById(R.id.friend_group).setOnClickListener(this);
			popView.findViewById(R.id.wechatfs).setOnClickListener(this);
			popView.findViewById(R.id.cancel).setOnClickListener(this);
			sharePopup = MyDialog.showPopup(popView,
					((Activity) mContext).getWindow());
			// Anchored to shareRootView, which must be supplied through setShareRootView first.
			sharePopup.showAtLocation(shareRootView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.del_deal:
			// These three statuses go through delDeal, which always sends "delete". Other statuses
			// use this adapter's makeSure, which sends "canceled" unless type is 5.
			if ("aftersale".equals(order.getStatus()) || "received".equals(order.getStatus()) || "evaluation".equals(order.getStatus()))//如果是已退货或者已收货的需要直接删除
				delDeal(position);
			else
				MyDialog.showSureDialog(mContext, this, "是否确定删除订单?", position);
			break;
		// Requires a BackAndMoney host; ApplyForSales returns under request code 6.
		case R.id.apply_after_sale:
			((BackAndMoney) mContext).startActivityForResult(new Intent(mContext, ApplyForSales.class)
						.putExtra(OrderBean.class.getName(), order), 6);
			break;
		case R.id.del_deal_2:
			delDeal(position);
			break;
		case R.id.tv_applied:
			MyDialog.showSureDialog(mContext, this, "是否确定删除订单?", position);
			break;
		case R.id.friend_group:
			// The platform name is passed to ShareUtil to pick WeChat Moments or a WeChat chat.
			String platform = WechatMoments.NAME;
			share(order, platform);

			break;
		case R.id.wechatfs:
			platform = Wechat.NAME;
			share(order, platform);

			break;
		case R.id.cancel:
			if (sharePopup != null)
				sharePopup.dismiss();
			break;
		}
	}

	/**
	 * 点击分享
	 * 
	 * @param order
	 * @param platform
	 */
	private void share(OrderBean order, String platform) {
		// Only the first gift is used, so an order with an empty gift list throws here.
		HeGouGiftBean good = order.getArr_list().get(0);
		Log.e("buyType", "" + order.getBuyType());
		// Takes the first of a comma-separated list, so "a.jpg,b.jpg" gives "a.jpg".
		final String goodUrl = good.getGoods_url().split(",")[0];
		Log.e("goodUrl", "goodUrls==" + goodUrl);
		final String resonImage = order.getReasons_image().split(",")[0];
		Log.e("resonImage", "resonImage==" + resonImage);
		Log.e("resonString", order.getReasons());
		String shareTitle;
		// With buyType 3, orderType 8 picks the QIANG text and any other type the MY_CHOU text;
		// every other buyType gets the TA_CHOU text.
		if(order.getBuyType() ==3){
			if(order.getOrderType() ==8)
				shareTitle = Config.SHARE_TO_QIANG_DESC; 
			else
				shareTitle = Config.SHARE_TO_MY_CHOU_DESC;
		}else
			shareTitle = Config.SHARE_TO_TA_CHOU_DESC; 
		// The share link is the configured URL followed by the order number and "&show=no".
		String url = Config.SHARE_TO_CHOU_URL + order.getSn()+"&show=no";
		ShareUtil.showShare(mContext , url,
				StringUtils.isEmpty(resonImage) ? goodUrl : resonImage,// 有图就用照片，没图用商品图
				shareTitle,
				order.getReasons(), platform);
		if (sharePopup != null)
			sharePopup.dismiss();
	}

	/** 签收 */
	private void receiveGoods(int position) {
		// Posts {"sn": ...} to RECEIVE_GOODS under code 11; the reply reaches the host's
		// HttpOperate, not this adapter. Errors as well as exceptions are caught and only printed.
		try {
			JSONObject obj = new JSONObject();
			obj.put("sn", getItem(position).getSn());
			HttpTool.post(mContext, obj, Config.RECEIVE_GOODS,
					(HttpOperate) mContext, HTTP_RECEIVE_GOODS, true, "确认收货..",
					true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}



	private void toast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Declining the dialog takes no action here.
	 */
	@Override
	public void cancle() {
	}

	@Override
	public void makeSure() {
	
	}

	/**
	 * id is the row position given to showSureDialog, boxed as an Integer.
	 */
	@Override
	public void makeSure(Object id) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("sn", getItem((Integer) id).getSn());
			// In the type-5 list this sends a delete; in every other list it cancels the order.
			obj.put("status", type == 5 ? "delete" : "canceled");
			HttpTool.post(mContext, obj, Config.CANCLE_OR_DEL_DEAL,
					(HttpOperate) mContext, HTTP_CANCLE_GOODS, true, R.string.deling,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses its own dialog listener, so deletion sends "delete" whatever the adapter's type is,
	 * unlike the adapter-level makeSure.
	 */
	private void delDeal(int position) {
		MyDialog.showSureDialog(mContext, new MyAlertDialog.MyAlerOperates() {

			@Override
			public void makeSure(Object id) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("sn", getItem((Integer) id).getSn());
					obj.put("status", "delete");
					HttpTool.post(mContext, obj, Config.CANCLE_OR_DEL_DEAL,
							(HttpOperate) mContext, HTTP_CANCLE_GOODS, true, R.string.deling,
							true);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}

			@Override
			public void makeSure() {

			}

			@Override
			public void cancle() {
			}

		}, "是否确定删除订单?", position);
	}

	/**
	 * Sets the view the share popup is shown against at the bottom of the window.
	 */
	public void setShareRootView(View shareRootView) {
		this.shareRootView = shareRootView;
	}
}
