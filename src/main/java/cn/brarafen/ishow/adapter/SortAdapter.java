/*
 * Lists friends grouped under letter headers, with each row showing a name, a head image and a
 * vertical list of reminders ordered by days remaining. Grouping assumes the data is already
 * ordered by sortLetters. convert gets the row's first-letter code from getSectionForPosition and
 * shows the header only when getPositionForSection finds this row to be the first with that
 * letter. The adapter is also the Comparator that sorts each friend's reminders.
 */
package cn.brarafen.ishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.FriendsDay;
import cn.brarafen.ishow.bean.NoticType;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 记事list
 */
public class SortAdapter extends CommonAdapter<FriendsDay> implements SectionIndexer,Comparator<NoticType>{

	/**
	 * The same list object the base adapter was given; section lookups read it directly.
	 */
	ArrayList<FriendsDay> list = null;
	private LayoutInflater inflater;

	public SortAdapter(Context context, ArrayList<FriendsDay> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.list = mDatas;
		inflater = LayoutInflater.from(mContext);
	}

	public SortAdapter(Context context, ArrayList<FriendsDay> mDatas, int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId,type);
		this.list = mDatas;
		inflater = LayoutInflater.from(mContext);
	}


	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, so B gives 66. It is not
		// upper-cased here.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased first letter equals section; returns -1
		// if no row matches. It runs once for every bound row, so each bind costs O(n).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	public String getAlpha(String str) {
		// The input needs at least one non-space character, or substring throws. For example, "
		// bob" gives B, and " 9a" gives #.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母  
		if (sortStr.matches("[A-Z]")) {  
			return sortStr;  
		} else {
			return "#";
		}
	}
	
	@Override
	public Object[] getSections() {
		// Returns null, so no section labels are offered; only the position mappings above are
		// implemented.
		return null;
	}

	@Override
	public void convert(ViewHolder helper, final FriendsDay item, int position, ArrayList<FriendsDay> mDatas) {
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		            
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			helper.getView(R.id.catalog).setVisibility(View.VISIBLE);
			helper.getView(R.id.bg).setVisibility(View.VISIBLE);
			((TextView)helper.getView(R.id.catalog)).setText(item.getSortLetters());
		}else{
			helper.getView(R.id.catalog).setVisibility(View.GONE);
			helper.getView(R.id.bg).setVisibility(View.GONE);
		}

		((TextView)helper.getView(R.id.tv_name)).setText(item.getMaster_name());
		LinearLayout noticesLinear = (LinearLayout) helper.getView(R.id.notices_root);
		// Recycled rows still hold the previous friend's reminder views, so they are cleared
		// before new ones are added.
		noticesLinear.removeAllViews();
		CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
		iv_head.setBorderWidth(5);
		iv_head.setBorderColor(mContext.getResources().getColor(R.color.white));
		if (StringUtils.isEmpty(item.getImg_url())) {
			iv_head.setImageResource(R.drawable.default_pic);
		} else {
			IshowApplication.getBitmapUtils().displayHead(iv_head,
					item.getImg_url());
		}
		List<NoticType> notices = item.getWarn_list();
		if(notices == null || notices.size() <= 0){
			helper.getView(R.id.space).setVisibility(View.VISIBLE);
		}else{
			// Sorts the friend's own list in place, ascending by getMoreDay, using compare below.
			Collections.sort(notices, this);
			helper.getView(R.id.space).setVisibility(View.GONE);
			int temp = 0;
			// Both dates are cut to the day and set to midnight, so AbeforeB compares calendar
			// days only.
			String currDate = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis()) + " 00:00:00";
            for (NoticType type : notices) {
                View noticeSon = inflater.inflate(R.layout.item_record_notice,
                        null);
                TextView dayTv = (TextView) noticeSon.findViewById(R.id.tv_advance_day);
				TextView date = (TextView) noticeSon.findViewById(R.id.tv_date);
				date.setText(DateUtils.longToDate(DateStyle.MM_DD_CN.getValue(), type.getStart_time()));
				String currDateType = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), type.getStart_time()) + " 00:00:00";
				int typeCode = type.getType();
				// When AbeforeB(notice day, today) returns true, a type-2 reminder gets the 纪念日
				// suffix; otherwise only the name is shown.
				if(DateUtils.AbeforeB(currDateType,currDate)){
				((TextView) noticeSon.findViewById(R.id.tv_day_type)).setText(type.getWarn_name() + (typeCode == 2 ? "纪念日" : ""));
				}else{
				((TextView) noticeSon.findViewById(R.id.tv_day_type)).setText(type.getWarn_name());
				}
				// A moreDay of Integer.MAX_VALUE shows no count and hides the haiyou view. A
				// positive value shows, say, 3天. Zero or less shows 今天, and haiyou keeps its space
				// but is invisible.
				if(type.getMoreDay() == Integer.MAX_VALUE){
                    noticeSon.findViewById(R.id.haiyou).setVisibility(View.GONE);
					dayTv.setText("");
				}else{
					if(type.getMoreDay() > 0){
						dayTv.setText(type.getMoreDay() + "天");
					}else{
						noticeSon.findViewById(R.id.haiyou).setVisibility(View.INVISIBLE);
						dayTv.setText("今天");
					}
				}
				((ImageView)noticeSon.findViewById(R.id.image_date)).setImageResource((notices.size() - 1 == temp) ? R.drawable.date3 : R.drawable.date2);
				temp++;
				noticesLinear.addView(noticeSon);
			}
		}
	}

	@Override
	public int compare(NoticType n1, NoticType n2) {
		// Orders by moreDay ascending, so the reminder with the fewest days left comes first and
		// Integer.MAX_VALUE entries sink to the end.
		if (n1.getMoreDay() == n2.getMoreDay()) {
			return 0;
		}
		return n1.getMoreDay() < n2.getMoreDay() ? -1 : 1;
	}
}
