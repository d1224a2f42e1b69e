/*
 * Lists songs from the adapter's own copy of a MusicItemBean list. Each row has a play button
 * driven by one shared Player and a checkbox that allows a single selection. getView builds or
 * reuses a row through ViewHolder, fills in the name and singer, and installs new click listeners
 * bound to that row's position. Checkbox state is kept in a map keyed by the position as a string,
 * and callers read the last clicked row with getCheck.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.bean.MusicItemBean;
import cn.brarafen.ishow.common.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MusicAdapter extends BaseAdapter {
	private List<MusicItemBean> mylist = new ArrayList<MusicItemBean>();
	private LayoutInflater inflater;
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Holds -1 until a checkbox is clicked. After that it holds the last clicked position, even
	 * when that click unchecked the box.
	 */
	private int check = -1;
	/**
	 * One Player serves every row, so a play click on any row drives the same instance, which
	 * getPlayer exposes.
	 */
	private Player player = new Player();
	
	
	public MusicAdapter(Context context, List<MusicItemBean> musiclist) {
		// Items are copied into this adapter's list, so later changes to the caller's list are not
		// seen here. addAllList and addNewsItem append without calling notifyDataSetChanged.
		mylist.addAll(musiclist);
		inflater = LayoutInflater.from(context);
	}
	
	public int getCheck() {
		return check;
	}
	
	public void setCheck(int i) {
		this.check = i;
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
		return position;
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Android's observable throws on a null observer, so a null is ignored here instead of
		// being passed on.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_item, parent, false);

			holder = new ViewHolder();
			holder.song_icon = (ImageView) convertView.findViewById(R.id.song_icon);
			holder.song_checkbox = (CheckBox) convertView.findViewById(R.id.song_checkbox);
			holder.song_name = (TextView) convertView.findViewById(R.id.song_name);
			holder.song_singer = (TextView) convertView.findViewById(R.id.song_singer);
			holder.music_play = (ImageView) convertView.findViewById(R.id.music_play);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(map.containsKey(position)&&map.get(position).equals("true")) {
			holder.song_checkbox.setChecked(true);
		} else {
			holder.song_checkbox.setChecked(false);
		}
		holder.song_name.setText(mylist.get(position).getSong_name());
		holder.song_singer.setText(mylist.get(position).getSong_singer());
		
		holder.music_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click first hands the row's URL to the player and then toggles. If the
				// player reports playing, the icon becomes the play image and playback pauses;
				// otherwise the stop image shows and it plays.
				player.playUrl(mylist.get(position).getMusic_url());
				if(player.isPaly()) {
					holder.music_play.setImageResource(R.drawable.btn_music_play);
					player.pause();
				} else {
					holder.music_play.setImageResource(R.drawable.btn_music_stop);
					player.play();
				}
			}

		});
		
		
		holder.song_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Every stored entry is reset to false before this row's state is stored,
					// which keeps at most one row checked, and notifyDataSetChanged redraws the
					// others. Example: with row 0 checked, clicking row 3 gives {"0": false, "3":
					// true} and check 3.
					for (String key : map.keySet()) {
						map.put(key, false);
					}
					map.put(String.valueOf(position), holder.song_checkbox.isChecked());
					setCheck(position);
					notifyDataSetChanged();
				
			}
		});
		// This lookup decides the checkbox state shown. A position with no entry is stored as
		// false, so the map holds an entry for every row drawn so far.
		boolean res;  
		if (map.get(String.valueOf(position)) == null
				|| map.get(String.valueOf(position)) == false) {
			res = false;
			map.put(String.valueOf(position), false);  
		} else
			res = true;  


		holder.song_checkbox.setChecked(res);  
		return convertView;
	}

	public List<MusicItemBean> getListData() {
		return mylist;
	}

	public void addAllList(List<MusicItemBean> musiclist) {
		mylist.addAll(musiclist);
	}

	public void addNewsItem(MusicItemBean musiclist) {
		mylist.add(musiclist);
	}

	public Player getPlayer() {
		return player;
	}

	static class ViewHolder {
		public TextView song_name;
		public TextView song_singer;
		public ImageView song_icon;
		public CheckBox song_checkbox;
		public ImageView music_play;
	}
}
