/*
 * Lets the user review each item of one order. onCreate takes the OrderBean extra and adds one row
 * per arr_list item to linear. That row shows the item's image, name, price and quantity, along
 * with a rating bar and a text box. A click builds one entry per item from its row and posts them
 * with the order sn. The screen then returns RESULT_OK and closes once httpComplete arrives.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseListViewActivity;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToEvaluate extends BaseListViewActivity<OrderBean> implements RatingBar.OnRatingBarChangeListener{
	private Button btnCommit;
	private TextView tvName,tvPrice,tvNum;
	private EditText etEvalute;
	private ImageView iv;
	private RatingBar rb;
	private OrderBean orderBean;
	private LinearLayout linear;
	private View view;
	private HeGouGiftBean hegouBean = new HeGouGiftBean();
	private ArrayList<HeGouGiftBean> hegou = new ArrayList<HeGouGiftBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_evalute);
		// The order must come in as a Serializable extra; intView reads its arr_list straight
		// away.
		orderBean= (OrderBean) getIntent().getSerializableExtra(OrderBean.class.getName());
		intView();


	}

	private void intView() {
		linear=(LinearLayout) findViewById(R.id.linear);
		btnCommit=(Button) findViewById(R.id.btnComit);
		btnCommit.setOnClickListener(this);
		// A row view is inflated for each item in arr_list, and its fields are filled from that item.
		hegou=orderBean.getArr_list();
		for(int i =0;i<hegou.size();i++){
			// The row fields are overwritten on each pass, so after the loop they point only at
			// the last row. onClick reads every row back from linear instead.
			view=LayoutInflater.from(this).inflate(R.layout.item_evalute, null);
			rb=(RatingBar)view.findViewById(R.id.ratingBar);
			rb.setOnRatingBarChangeListener(this);
			etEvalute=(EditText)view.findViewById(R.id.etEvalue);
			tvName=(TextView)view.findViewById(R.id.tv_goodName);
			tvPrice=(TextView)view.findViewById(R.id.tv_goodPrice);
			tvNum=(TextView)view.findViewById(R.id.tv_goodNum);
			iv=(ImageView)view.findViewById(R.id.iv_good);
			hegouBean=hegou.get(i);
			IshowApplication.getBitmapUtils().display(iv,hegouBean.getGoods_url());
			tvName.setText(hegouBean.getGoods_name());
			tvPrice.setText("￥"+hegouBean.getPrice());
			tvNum.setText("x"+hegouBean.getQuantity());
			linear.addView(view);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		int score=(int)ratingBar.getRating();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		JSONObject params=new JSONObject();
		try {
			JSONArray array=new JSONArray();
			// One review entry is built per order item, from that item's row. images is always an
			// empty string.
			for(int i =0;i<hegou.size();i++){
				JSONObject obj=new JSONObject();
				// The i-th child of linear is taken to be the row built for item i, so linear must
				// not hold other children before those rows.
				View row=linear.getChildAt(i);
				obj.put("goods_id", hegou.get(i).getGoods_id());
				obj.put("content",((EditText)row.findViewById(R.id.etEvalue)).getText().toString());
				obj.put("images","");
				// The rating is truncated to an int; a 3.5-star rating is sent as 3.
				obj.put("score",((int)Float.parseFloat(((RatingBar)row.findViewById(R.id.ratingBar)).getRating()+"")));
				array.put(obj);
			}
			params.put("sn",orderBean.getSn());
			params.put("arr_list",array);
			// Code 1 is passed through to the callbacks. The true flags request a progress display
			// with the "committing" text.
			HttpTool.post(this, params, Config.GOOD_EVALUTE, this, 1, true,R.string.commiting, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		// The result tells the calling screen the review was sent, and then this screen closes.
		setResult(RESULT_OK);
		finish();
	}
}
