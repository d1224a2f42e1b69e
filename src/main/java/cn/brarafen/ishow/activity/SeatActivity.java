/*
 * Shows the seating tables of the user's wedding as one section per guest type inflated into
 * seatsLin, with pull-down refresh and search by guest name from the keyboard. getSeats clears the
 * views and hms and posts a request. succ, under request code 1, groups the returned seats by type
 * into hms and draws them. search filters hms into searchHms without changing it and draws copies
 * that carry the matched name through SeatSearchAdapter. The add button and seat taps open
 * AddSeatActivity for a result, and a RESULT_OK return reloads everything.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.SeatAdapter;
import cn.brarafen.ishow.adapter.SeatSearchAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Seat;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.views.MyGridView;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SeatActivity extends BaseFragmentScrollViewActivity<Seat> implements AdapterView.OnItemClickListener {

	LinearLayout seatsLin;
	private EditText searchText;
	/**
	 * Indexed by seat type minus one, so types 1 to 5 take these labels in order and any other
	 * type throws ArrayIndexOutOfBoundsException in showSeat.
	 */
	String[] typeName = new String[]{"亲戚", "朋友", "同学", "同事", "其他"};
	/**
	 * Seats from the last load, grouped by type; this is the source both for drawing and for
	 * search.
	 */
	private HashMap<Integer, ArrayList<Seat>> hms = new HashMap<>();
	/**
	 * Holds the grouped result of the last search; search replaces the whole map each time.
	 */
	private HashMap<Integer, ArrayList<Seat>> searchHms = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat);

		myPullToRefreshScrollView = (MyPullToRefreshScrollView) findViewById(R.id.scroll);
		myPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		myPullToRefreshScrollView.setOnRefreshListener(this);
		ImageView add = (ImageView) findViewById(R.id.btn_right);
		add.setImageResource(R.drawable.white_add);
		add.setVisibility(View.VISIBLE);

		seatsLin = (LinearLayout) findViewById(R.id.seats);
		searchText = (EditText) findViewById(R.id.search);
		// The search box may be missing from the layout, in which case no keyboard search is
		// wired.
		if (searchText != null) {
			searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						search();
						return true;
					}
					return false;
				}
			});
		}

		// Without a wedding, nothing is loaded.
		if (MyWedding.getInstance().getBean(this) == null) {
			showToast(R.string.not_create_wedding);
		} else
			getSeats();
	}

	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh();
		getSeats();
	}

	/**
	 * The local map shadows the field: the field is read, and only types with at least one match
	 * end up in the result. With member "Ann,Anna,Bob", searching "Ann" yields two copies with
	 * searchName "Ann" and "Anna". Empty text matches every name.
	 */
	private void search() {
		String searchStr = searchText.getText().toString();
		Iterator<Map.Entry<Integer, ArrayList<Seat>>> it = hms.entrySet().iterator();
		HashMap<Integer, ArrayList<Seat>> hms = new HashMap<>();
		while (it.hasNext()) {
			Map.Entry<Integer, ArrayList<Seat>> en = it.next();
			ArrayList<Seat> ss = en.getValue();
			int size = ss.size();
			ArrayList<Seat> searchSs = new ArrayList<Seat>();
			for (int i = 0; i < size; i++) {
				Seat s = ss.get(i);
				// member holds comma-separated names. A copy of the seat is added once for each
				// name containing the text, so the table's own seat stays as it is.
				if (s.member.contains(searchStr)) {
					String[] strs = s.member.split(",");
					for (int j = 0; j < strs.length; j++) {
						if (strs[j].contains(searchStr)) {
							Seat tempS = new Gson().fromJson(new Gson().toJson(s), Seat.class);
							tempS.searchName = strs[j];
							searchSs.add(tempS);
						}
					}
				}
			}
			if (!searchSs.isEmpty())
				hms.put(en.getKey(), searchSs);
		}
		this.searchHms = hms;
		// Earlier sections are removed first; a search before any load has nothing to draw.
		seatsLin.removeAllViews();
		showSeat(hms, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btn_right:
				startActivityForResult(new Intent(this, AddSeatActivity.class), 1);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getSeats();
		}
	}

	private void getSeats() {
		// Refresh can reach this without a wedding, so the spinner must be stopped here or it
		// would keep running.
		if (MyWedding.getInstance().getBean(this) == null) {
			showToast(R.string.not_create_wedding);
			myPullToRefreshScrollView.onRefreshComplete();
			return;
		}
		showLoadBar();
		// Views and hms are cleared before the request because initListView only appends; without
		// this a reload would duplicate every seat.
		seatsLin.removeAllViews();
		hms.clear();
		try {
			JSONObject obj = new JSONObject();
			obj.put("wedding_id", MyWedding.getInstance().getBean(this).getId());
			HttpTool.post(this, obj, Config.GET_SEATS, this, 1, false, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		// Only request code 1 is handled; other codes get the base handling alone.
		switch (httpCode) {
			case 1:
				initListView(succGetList(json));
				break;
		}
	}

	/**
	 * Groups seats by type: seats of types [1, 2, 1] become {1: [first, third], 2: [second]}.
	 */
	private void initListView(ArrayList<Seat> seats) {
		for (Seat s : seats) {
			ArrayList<Seat> tempS = hms.get(s.type);
			if (tempS == null)
				tempS = new ArrayList<Seat>();
			tempS.add(s);
			hms.put(s.type, tempS);
		}
		showSeat(hms, false);
	}

	/**
	 * HashMap iteration order decides the section order, not the type number. Each section's label
	 * comes from its first seat's type, and its count is the list size. In search mode the list
	 * holds one copy per matched name, so a table with two matching names counts as 2.
	 */
	public void showSeat(HashMap<Integer, ArrayList<Seat>> hms, boolean isSearch) {
		LayoutInflater inflater = getLayoutInflater();
		Iterator<Map.Entry<Integer, ArrayList<Seat>>> it = hms.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<Integer, ArrayList<Seat>> en = it.next();
			final ArrayList<Seat> s = en.getValue();
			if (!s.isEmpty()) {
				View seatRoot = inflater.inflate(R.layout.item_seat, null);
				((TextView) seatRoot.findViewById(R.id.seat_type)).setText(typeName[s.get(0).type - 1]);
				((TextView) seatRoot.findViewById(R.id.seat_num)).setText(s.size() + "桌");
				MyGridView gv = (MyGridView) seatRoot.findViewById(R.id.gridview);
				if (isSearch)
					gv.setAdapter(new SeatSearchAdapter(this, s, R.layout.item_seat_position));
				else
					gv.setAdapter(new SeatAdapter(this, s, R.layout.item_seat_position));
				// The tapped seat comes from this section's list; in search mode that is the copy
				// carrying searchName, sent with request code 1.
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent it = new Intent(SeatActivity.this, AddSeatActivity.class);
						it.putExtra(Seat.class.getName(), s.get(position));
						startActivityForResult(it, 1);
					}
				});

				seatsLin.addView(seatRoot);
			}
		}

	}

	/**
	 * Uses request code 11; onActivityResult ignores the code, so a RESULT_OK return from here
	 * reloads too.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivityForResult(new Intent(this, AddSeatActivity.class)
						.putExtra(Seat.class.getName(), (Seat) parent.getAdapter().getItem(position))
				, 11);
	}

}
