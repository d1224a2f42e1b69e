/*
 * Lists the comments on one goods item. The item comes in as an intent extra, and its id goes into
 * a single request for every comment on the current page. The reply replaces the list and a new
 * adapter is set on the ListView.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.GoodCommentAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.GoodComment;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.common.HttpTool;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodofCommentActivity extends BaseListViewActivity<GoodComment> { 	
	@ViewInject(value=R.id.lv_comments)
	private ListView lv_comments;
	
	private GoodCommentAdapter adapter;
	private ArrayList<GoodComment> comments = new ArrayList<GoodComment>();
	/**
	 * Replaced in intView by the intent extra, which must be present because its comment field is
	 * read right away.
	 */
	private Goods good = new Goods();
	
	private static final int REQUEST_COMMENTS =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_comments);
		// Must run before lv_comments is used in httpComplete.
		ViewUtils.inject(this);
		intView();
		getData();
	}

	private void intView() {
		good = (Goods) getIntent().getSerializableExtra(Goods.class.getName());
		MyLog("commentsOfGood", good.getComment().toString());
		
	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("page_size", Integer.MAX_VALUE);
			// currPage comes from the base class; with a page size of Integer.MAX_VALUE one page
			// holds every comment.
			object.put("page_no", currPage);
			object.put("goods_id", good.getId());
			// The post sits inside the try, so no request is sent if building the JSON fails.
			HttpTool.post(GoodofCommentActivity.this, object, Config.GOOD_COMMENTS,
					GoodofCommentActivity.this, REQUEST_COMMENTS,
					true, R.string.loading, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch (httpCode) {
		case REQUEST_COMMENTS:
			MyLog("comments", json.toString());
		    // clear empties the previous list object, and the field then points at the newly
		    // parsed list.
		    comments.clear();
		    comments= succGetArr_List(json.toString());
		    MyLog("commentJosn", comments.size()+"");
		    adapter = new GoodCommentAdapter(this, comments, R.layout.item_good_contents);
		    // Passes the same list that the constructor just received.
		    adapter.setmDatas(comments);
		    lv_comments.setAdapter(adapter);
			break;

		default:
			break;
		}
	}
}
