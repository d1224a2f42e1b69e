/*
 * Binds a list of image-text show items to waterfall cards and turns taps on a card into a detail
 * screen, a comment screen, or a like or favorite request. getView fills each recycled card
 * through a ViewHolder and attaches click listeners that capture the row position. Like and
 * favorite taps build a small JSON body and hand it to HttpTool with one of three HttpDataImp
 * callbacks. Each callback parses the reply as BaseGsonBean, toasts the outcome, and on code 0
 * posts an AddPicEvent on the default EventBus. The adapter owns its item list, which changes only
 * through the list methods below.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.ImageTextItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.ui.CommentActivity;
import cn.brarafen.ishow.ui.ImageTextDetailActivity;
import cn.brarafen.ishow.ui.MicroShowDetailActivity;
import cn.brarafen.ishow.util.ImageFetcher;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicAdapter extends BaseAdapter {

	/**
	 * The constructor copies the caller's elements into this list, so later changes to the
	 * caller's list are not seen unless passed in through addAllList or addNewsItem.
	 */
	private List<ImageTextItemBean> mylist = new ArrayList<ImageTextItemBean>();
	private LayoutInflater inflater;
	private Context context;
	private ImageFetcher mImageFetcher;

	public ShowPicAdapter(Context context, List<ImageTextItemBean> list,
			ImageFetcher mImageFetcher) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		mylist.addAll(list);
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The seven child views are looked up only for a freshly inflated row; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.waterfall_item, parent,
					false);
			holder = new ViewHolder();
			holder.image_big = (ImageView) convertView
					.findViewById(R.id.waterfallIcon);
			holder.image_zan = (ImageView) convertView
					.findViewById(R.id.waterfallPraise);
			holder.image_pinlun = (ImageView) convertView
					.findViewById(R.id.waterfallDiscuss);
			holder.image_love = (ImageView) convertView
					.findViewById(R.id.waterfallCollection);
			holder.textView_zan = (TextView) convertView
					.findViewById(R.id.waterfallPraiseNum);
			holder.textView_pinlun = (TextView) convertView
					.findViewById(R.id.waterfallContentNum);
			holder.waterfallContent = (TextView) convertView
					.findViewById(R.id.waterfallContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled view still shows the previous
		// item's data.
		holder.waterfallContent.setText(mylist.get(position).getDescribes());
		holder.textView_zan.setText(mylist.get(position).getPraise_number()
				+ "");
		holder.textView_pinlun.setText(mylist.get(position)
				.getComment_number());
		mImageFetcher.loadImage(mylist.get(position).getCover_url(),
				holder.image_big);
		// Listeners are replaced on every bind and capture this call's position, so a recycled
		// view acts on its current row, not the one it showed before.
		holder.image_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show_type 0 opens the micro-show page by URL and 1 opens the image-text detail;
				// any other type does nothing on tap.
				if (mylist.get(position).getShow_type() == 0) {
					Intent i = new Intent(context,
							MicroShowDetailActivity.class);
					Bundle b = new Bundle();
					// num is appended as the android query value; for example nextInt() returning
					// 23 gives 23 % 11 + 5 = 6, and ordinary draws land between 5 and 15.
					int num = Math.abs(new Random().nextInt()) % 11 + 5;
					b.putString("show_url", Config.MICROSHOWURL
							+ mylist.get(position).getId() + "&android=" + num);
					b.putString("id", mylist.get(position).getId() + "");
					i.putExtras(b);
					context.startActivity(i);
				} else if (mylist.get(position).getShow_type() == 1) {
					Intent i = new Intent(context,
							ImageTextDetailActivity.class);
					Bundle b = new Bundle();
					// These extras (itemId, imgUrl, connent, type) use the same keys that the
					// comment screen receives below.
					b.putInt("itemId", mylist.get(position).getId());
					b.putString("imgUrl", mylist.get(position).getCover_url());
					b.putString("connent", mylist.get(position).getDescribes());
					b.putInt("type", mylist.get(position).getShow_type());
					i.putExtras(b);
					context.startActivity(i);
				}
			}
		});

		holder.image_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is sent as a string, and show_type picks the request type code inside
				// getShowLikeData.
				getShowLikeData(mylist.get(position).getId() + "", position,
						holder.textView_zan, mylist.get(position)
								.getShow_type());
			}
		});
		holder.image_pinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CommentActivity.class);
				Bundle b = new Bundle();
				b.putInt("itemId", mylist.get(position).getId());
				b.putString("imgUrl", mylist.get(position).getCover_url());
				b.putString("connent", mylist.get(position).getDescribes());
				b.putInt("type", mylist.get(position).getShow_type());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		// is_fav 1 shows the filled icon and 0 the empty one; any other value leaves whatever icon
		// the view already had.
		if (mylist.get(position).getIs_fav() == 1) {
			holder.image_love.setImageResource(R.drawable.collect_on);
		} else if (mylist.get(position).getIs_fav() == 0) {
			holder.image_love.setImageResource(R.drawable.collect_nor);
		}
		holder.image_love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap toggles on the current is_fav: a favorited item gets a delete request,
				// an unfavorited one an add request. Nothing here changes is_fav or the icon; both
				// follow the data the list holds at the next bind.
				if (mylist.get(position).getIs_fav() == 1) {
					delFavorData(mylist.get(position).getId() + "", mylist
							.get(position).getShow_type());
				} else if (mylist.get(position).getIs_fav() == 0) {
					getFavorData(mylist.get(position).getId() + "", mylist
							.get(position).getShow_type());
				}
			}
		});
		return convertView;
	}

	public List<ImageTextItemBean> getListData() {
		// Returns the live list, not a copy, so changes made through it affect the adapter
		// directly.
		return mylist;
	}

	/**
	 * None of the list methods call notifyDataSetChanged; the caller must do so after changing the
	 * data.
	 */
	public void addAllList(List<ImageTextItemBean> list) {
		mylist.addAll(list);
	}

	public void addNewsItem(ImageTextItemBean bean) {
		mylist.add(bean);
	}

	public void removeAll() {
		mylist.removeAll(mylist);
	}

	private class ViewHolder {
		public TextView textView_zan, textView_pinlun, waterfallContent;
		public ImageView image_big, image_zan, image_pinlun, image_love;
	}

	/**
	 * Builds {item_id, type}, where show_type 0 maps to type 3 and 1 maps to type 4; any other
	 * show type sends no type key. The body is posted to ADDSHOWLIKEURL.
	 */
	private void getShowLikeData(String id, int mPosition, TextView zanTextView,
			int type) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("item_id", id);
			if (type == 0) {
				jsonObject1.put("type", 3);
			} else if (type == 1) {
				jsonObject1.put("type", 4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(context, jsonObject1, Config.ADDSHOWLIKEURL,
				new ShowLikeImp(mPosition, zanTextView), null);
	}

	/**
	 * Builds the same body as getShowLikeData but posts it to ADDFAVORURL to add a favorite.
	 */
	private void getFavorData(String id, int type) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("item_id", id);
			if (type == 0) {
				jsonObject1.put("type", 3);
			} else if (type == 1) {
				jsonObject1.put("type", 4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(context, jsonObject1, Config.ADDFAVORURL,
				new FavorImp(), null);
	}

	/**
	 * Builds the same body again and posts it to DELFAVURL to remove the favorite.
	 */
	private void delFavorData(String id, int type) {
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("item_id", id);
			if (type == 0) {
				jsonObject1.put("type", 3);
			} else if (type == 1) {
				jsonObject1.put("type", 4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(context, jsonObject1, Config.DELFAVURL,
				new DelFavImp(), null);
	}

	/**
	 * Callback for the like request, created on each tap with that row's position and praise count
	 * view.
	 */
	class ShowLikeImp implements HttpDataImp {
		private TextView textView;
		private int mPosition;

		public ShowLikeImp(int position, TextView mTextView) {
			this.mPosition = position;
			this.textView = mTextView;
		}

		@Override
		public void initData(String json) {
			// A null reply is ignored without a message. A non-zero code shows the server's msg
			// text.
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					// Code 0 means success; the AddPicEvent lets any subscriber react to the
					// change.
					EventBus.getDefault().post(new AddPicEvent());
				} else {
					Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	/**
	 * Callback for adding a favorite. It handles the reply like ShowLikeImp, except that msg is
	 * concatenated with an empty string, so a null msg shows as the text null.
	 */
	class FavorImp implements HttpDataImp {
		public FavorImp() {
		}

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new AddPicEvent());
				} else {
					Toast.makeText(context, bean.getMsg() + "",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Callback for removing a favorite; it handles the reply exactly as FavorImp does.
	 */
	class DelFavImp implements HttpDataImp {
		public DelFavImp() {
		}

		@Override
		public void initData(String json) {
			if (json != null) {
				Gson gson = new Gson();
				BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
				if (bean.getCode() == 0) {
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new AddPicEvent());
				} else {
					Toast.makeText(context, bean.getMsg() + "",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
