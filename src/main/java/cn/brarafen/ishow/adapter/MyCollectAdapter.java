/*
 * Shows collected posts as rows with a cover image, a description, praise and comment counts, and
 * a fixed collected icon. A praise tap posts the item id to Config.ADDSHOWLIKEURL through HttpTool
 * with a ShowLikeImp, which raises the stored and shown count by one. A comment tap opens
 * CommentActivity with the item's id, cover URL and description.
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
import cn.brarafen.ishow.bean.CollectItemBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.CommentActivity;
import cn.brarafen.ishow.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统释放多余Item
 */
public class MyCollectAdapter extends BaseAdapter {
	private List<CollectItemBean> mylist = new ArrayList<CollectItemBean>();
	private LayoutInflater inflater;
	private Context context;
	private ImageFetcher mImageFetcher;

	public MyCollectAdapter(Context context, List<CollectItemBean> managedList,
			ImageFetcher imageFetcher) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// The adapter keeps the caller's list itself, not a copy, so addAllList, addNewsItem and
		// removeAll change the caller's list too. None of them calls notifyDataSetChanged.
		this.mylist = managedList;
		this.mImageFetcher = imageFetcher;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null observers are dropped because Android's observable throws on null.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.waterfall_item, parent, false);

			holder = new ViewHolder();
			holder.image_big = (ImageView) convertView.findViewById(R.id.waterfallIcon);
			holder.image_zan = (ImageView) convertView.findViewById(R.id.waterfallPraise);
			holder.image_pinlun = (ImageView) convertView.findViewById(R.id.waterfallDiscuss);
			holder.image_love = (ImageView) convertView.findViewById(R.id.waterfallCollection);
			holder.textView_zan = (TextView) convertView.findViewById(R.id.waterfallPraiseNum);
			holder.textView_pinlun = (TextView) convertView.findViewById(R.id.waterfallContentNum);
			holder.waterfallContent = (TextView) convertView.findViewById(R.id.waterfallContent);

			// Set only when a row is first inflated; reused rows keep it disabled.
			holder.image_love.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CollectItemBean bean = mylist.get(position);

		holder.waterfallContent.setText(bean.getDescribes());
		holder.textView_zan.setText(bean.getPraise_number()+"");
		holder.textView_pinlun.setText(bean.getComment_number());
		
		// The cover is loaded through the ImageFetcher given to the constructor.
		mImageFetcher.loadImage(bean.getCover_url(), holder.image_big);
		
		//点赞
		holder.image_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The holder's text view and the position are captured so that the response can
				// update this row's count.
				getShowLikeData(bean.getId()+"",position,holder.textView_zan);
			}
		});

		//评论
		holder.image_pinlun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 直接进入评论页面
				 */
				Intent i = new Intent(context, CommentActivity.class);
				Bundle b = new Bundle();
				// The id must be a numeric string, since parseInt throws NumberFormatException
				// otherwise. The extras are keyed itemId, imgUrl and connent.
				b.putInt("itemId", Integer.parseInt(bean.getId()));
				b.putString("imgUrl", bean.getCover_url());
				b.putString("connent", bean.getDescribes());
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		holder.image_love.setImageResource(R.drawable.collect_on);
		return convertView;
	}

	public List<CollectItemBean> getListData() {
		return mylist;
	}

	public void addAllList(List<CollectItemBean> managedList) {
		mylist.addAll(managedList);
	}

	public void addNewsItem(CollectItemBean musiclist) {
		mylist.add(musiclist);
	}

	public void removeAll() {
		// Removing the list from itself empties it, and because the list is the caller's, the
		// caller's list is emptied as well.
		mylist.removeAll(mylist);
	}

	static class ViewHolder {
		public ImageView image_big;
		public ImageView image_zan;
		public ImageView image_pinlun;
		public ImageView image_love;
		
		public TextView textView_zan;
		public TextView textView_pinlun;
		public TextView waterfallContent;
	}
	
	/**
	 * 发送点赞请求
	 * @param id
	 * @param mPosition
	 * @param mTextView 
	 */
	private void getShowLikeData(String id, int mPosition, TextView mTextView) {
		//设置请求需要的参数
		JSONObject o = new JSONObject();
		// The request body is a JSON object with the single field item_id, holding the id as a
		// string.
		try {
			o.put("item_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求服务器数据
		HttpTool.requestData(context, o,
				Config.ADDSHOWLIKEURL, new ShowLikeImp(mPosition, mTextView), null);
	}
	
	/**
	 * 点赞操作
	 */
	class ShowLikeImp implements HttpDataImp {
		TextView textView;
		int mPosition;
		
		public ShowLikeImp(int position, TextView mTextView) {
			mPosition = position;
			textView = mTextView;
		}
		/**
		 * The stored count is parsed as an integer and one is added, so "12" becomes "13" in both
		 * the text view and the bean. A non-numeric count throws NumberFormatException.
		 */
		@Override
		public void initData(String json) {
			//修改列表页面的赞的状态
			textView.setText((Integer.parseInt(mylist.get(mPosition).getPraise_number())+1)+"");
			mylist.get(mPosition).setPraise_number((Integer.parseInt(mylist.get(mPosition).getPraise_number())+1)+"");

			Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
			
		}

	}

}
