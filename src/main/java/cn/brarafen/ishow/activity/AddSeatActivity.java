/*
 * Adds a seating table or edits an existing one, depending on whether a Seat came in the intent.
 * The guest category is chosen from a popup, stored in type as 1 to 5, and shown through
 * typeNames. The sure button posts the members, headcount and type to an add or update endpoint. A
 * successful reply is passed to the base class's succCommit.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.bean.Seat;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.views.MyDialog;

import org.json.JSONObject;

public class AddSeatActivity extends BaseActivity {

	private TextView typeName;
	private EditText friendsEt;
	private EditText numsEt;
	PopupWindow popupWindow;
	private Seat seat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_seat);
		seat = (Seat) getIntent().getSerializableExtra(Seat.class.getName());
		friendsEt = (EditText) findViewById(R.id.friends);
		numsEt = (EditText) findViewById(R.id.nums);
		typeName = (TextView) findViewById(R.id.friend_type_name);
		if(seat != null) {
			((TextView) findViewById(R.id.textView1)).setText(
					"第" + seat.desk_number + "桌");
			friendsEt.setText(seat.member);
			numsEt.setText(seat.person_number+"");
			// Seat types start at 1 while typeNames starts at 0, hence the minus one.
			type = seat.type;
			typeName.setText(typeNames[seat.type - 1]);
		} else {
			((TextView) findViewById(R.id.textView1)).setText("添加桌子");
		}
	}
	/**
	 * Labels indexed by type - 1; their order must match the popup's option order.
	 */
	String[] typeNames = {"亲戚", "朋友", "同学", "同事", "其他"};
	private void add() {
		// Only the member list is checked; the headcount is sent as raw text and may be empty.
		if(friendsEt.getText().toString().isEmpty())
			showToast(R.string.input_not_all);
		else {
			try {
				String nums = numsEt.getText().toString();
				JSONObject obj = new JSONObject();
				obj.put("type", type);
				obj.put("member", friendsEt.getText().toString());
				obj.put("person_number", nums);
				// A new table is tied to the current wedding's id; an existing one is updated by
				// its own id. Both requests use code 1.
				if(seat == null) {
					obj.put("wedding_id", MyWedding.getInstance().getBean(this).getId());
					HttpTool.post(this, obj, Config.ADD_SEATS, this, 1, true, R.string.commiting, false);
				} else {
					obj.put("id", seat.id);
					HttpTool.post(this, obj, Config.UPDATE_SEATS, this, 1, true, R.string.commiting, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void succ(String result, int httpCode) {
		super.succ(result, httpCode);
		succCommit(result);
	}

	/**
	 * Defaults to 1, the first category, when the user never opens the picker.
	 */
	private int type = 1;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sure:
			add();
			break;
		case R.id.friend_type://选择类型
			LinearLayout lin = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_seat_types, null);
			// Only every second child is treated as an option, and count numbers them from 1.
			// Giving each option id 0 routes its click to the case 0 branch below.
			for(int index = 0, count = 1; index < lin.getChildCount(); index+=2, count++) {
				View v1 = lin.getChildAt(index);
				v1.setId(0);
				v1.setTag(count);
				v1.setOnClickListener(this);
			}
			
			// The popup is kept in a field so the case 0 branch can dismiss it after a choice.
			popupWindow = MyDialog.showPopup(lin, getWindow());
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case 0://选择后
			// The tag set when the popup was built holds the chosen type, 1 to 5.
			type = Integer.parseInt(v.getTag().toString());
			typeName.setText(typeNames[type-1]);
			popupWindow.dismiss();
			break;
		}
	}
}
