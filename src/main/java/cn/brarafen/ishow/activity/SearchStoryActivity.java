/*
 * Looks up one story by the typed text, which is sent as story_id, and keeps past search terms as
 * one comma-separated preference string under KEY. The single ListView lv shows that history: at
 * most ten terms followed by a delete row. The list is hidden while a search runs and shown again
 * whenever the text changes. search records the term, rebuilds the history and posts the request.
 * succ parses the result into story and fills the story card, which onClick opens in
 * EditStoryBeforeActivity, while failures and non-zero return codes show the no-data view.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.StoryCoversAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchStoryActivity extends BaseFragmentActivity<Story, View> implements AdapterView.OnItemClickListener, TextWatcher {

	private EditText searchEt;
	private View storyView;
	private View noData, noHistory;
	ListView lv;
	StoryCoversAdapter storysAdapter;
	/**
	 * The stored value joins terms with commas, newest first, so a term that itself contains a
	 * comma reads back as several entries.
	 */
	private final String KEY = "search_history";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_story);
		initViews();
	}


	@Override
	protected void initViews() {
		storyView = findViewById(R.id.story);
		storyView.setOnClickListener(this);
		noData = findViewById(R.id.no_data);
		searchEt = (EditText) findViewById(R.id.search_text);
		searchEt.addTextChangedListener(this);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		lv = (ListView) findViewById(R.id.listview);

		storysAdapter =  new StoryCoversAdapter(this, new ArrayList<Story>(), R.layout.item_main_story);

		noHistory = findViewById(R.id.no_history);
		String history = PreferencesUtils.getString(this, KEY);
		// Only a non-empty stored history hides the placeholder and fills the list at startup.
		if (!StringUtils.isEmpty(history)) {
			noHistory.setVisibility(View.GONE);
			initHistoryList(history);
			lv.setVisibility(View.VISIBLE);
		}


		lv.setOnItemClickListener(this);
	}


	/**
	 * New terms are prepended, so the first ten split entries are the most recent. With 12 stored
	 * terms the list gets 11 rows: positions 0 to 9 hold terms and position 10 is the delete row,
	 * which onItemClick recognises as the last position.
	 */
	public void initHistoryList(String history) {
		String[] strs = history.split(",");
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0, size = strs.length > 10 ? 10 : strs.length; i < size; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("text", strs[i]);
			data.add(hm);
		}

		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("text", "删除搜索记录..");
		data.add(hm);

		lv.setAdapter(new SimpleAdapter(this, data, R.layout.item_history_story, new String[]{"text"}, new int[]{R.id.text}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search:
				search();
				break;
			case R.id.story:
				// story is assigned only in succ, so this opens whatever the last successful
				// search returned.
				Intent it = new Intent(this, EditStoryBeforeActivity.class);
				it.putExtra(Story.class.getName(), story);
				startActivity(it);
				break;
		}
	}

	/**
	 * Shows the load bar and hides both the history list and its placeholder until the response
	 * arrives.
	 */
	private void search() {
		try {
			showLoadBar();
			noHistory.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			String history = PreferencesUtils.getString(this, KEY);
			// The term is prepended unless the history already holds it as a whole entry.
			if (StringUtils.isEmpty(history))
				history = searchEt.getText().toString();
			else if (!Arrays.asList(history.split(",")).contains(searchEt.getText().toString())) {
				history = searchEt.getText().toString() + "," + history;
			}

			// With history "a,b", searching "c" stores "c,a,b", while searching "b" leaves "a,b"
			// as it is, without moving "b" to the front.
			PreferencesUtils.putString(this, KEY, history);
			initHistoryList(history);

			JSONObject object = new JSONObject();
			// The raw search text is used as the story id, asking for page 1 with
			// Integer.MAX_VALUE as the page size under request code 1.
			object.put("story_id", searchEt.getText().toString());
			object.put("page_no", 1);
			object.put("page_size", Integer.MAX_VALUE);
			HttpTool.post(this, object, Config.GET_STORY, this, 1, false, "", true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private Story story;

	/**
	 * Fills the story card from the story field, so it must run only after succ has set it.
	 */
	private void initStoryView() {
		((TextView) findViewById(R.id.name)).setText(story.nick_name);

		((TextView) findViewById(R.id.story_name)).setText(story.name);
		// start_time is parsed as epoch milliseconds; an empty value leaves the time view
		// untouched, and a non-numeric one makes Long.parseLong throw NumberFormatException.
		if (StringUtils.isEmpty(story.start_time))
			System.out.println("story.time  " + story.start_time);
		else {
			((TextView) findViewById(R.id.time)).setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), Long.parseLong(story.start_time)));
		}
		CircleImageView iv = (CircleImageView) findViewById(R.id.head);
		iv.setBorderWidth(5);
		iv.setBorderColor(getResources().getColor(R.color.white));
		IshowApplication.getBitmapUtils().displayHead(iv, story.head_img_url);

		// A missing cover falls back to the bundled default background instead of loading a URL.
		if (StringUtils.isEmpty(story.cover_url))
			((ImageView) findViewById(R.id.bg)).setImageResource(R.drawable.story_default_bg);
		else
			IshowApplication.getBitmapUtils().displayWithoutFalseDrawable(findViewById(R.id.bg), story.cover_url);
	}

	@Override
	public void succ(String json, int httpCode) {
		// The base succ is not called, so the load bar and dialog are dismissed here directly
		// before the return code is checked.
		System.out.println("json " + json + " httpCode " + httpCode);
		dismissLoadingBar();
		MyDialog.dismissDialog();
		if (JsonUtils.getReturnCode(json) == 0) {
			noData.setVisibility(View.GONE);
			story = succGetModle(json);
			storyView.setVisibility(View.VISIBLE);
			initStoryView();
		} else {
			storyView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode);
		storyView.setVisibility(View.GONE);
		noData.setVisibility(View.VISIBLE);
	}

	/**
	 * Its only assignment is this initializer, so onItemClick always takes case 0.
	 */
	private int clickType = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (clickType) {
			case 0:
				// The last row is the delete row: it empties the stored history, binds an empty
				// adapter and shows the no-history placeholder.
				if (parent.getAdapter().getCount() == position + 1) {//删除历史
					PreferencesUtils.putString(this, KEY, "");
					lv.setAdapter(new SimpleAdapter(this, new ArrayList<HashMap<String, String>>(), R.layout.item_history_story, new String[]{"text"}, new int[]{R.id.text}));
					lv.setVisibility(View.GONE);
					noHistory.setVisibility(View.VISIBLE);
					break;
				}
				// setText fires afterTextChanged, which shows lv for a moment before search hides
				// it again while loading.
				searchEt.setText((CharSequence) ((HashMap) parent.getAdapter().getItem(position)).get("text"));
				search();
				break;
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit, including setText from a history tap, makes the history list visible again.
		lv.setVisibility(View.VISIBLE);
	}
}
