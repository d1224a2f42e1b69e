/*
 * Lets the user pick one of six relationship kinds and any of six descriptive traits for a friend
 * record, then returns them as a FriendRecordPropertyBean. Both groups map 1-based codes to
 * consecutive view ids counted from R.id.ralationship1 and R.id.eyes1, so code n is the base id
 * plus n minus 1. A bean passed in the intent preselects the boxes. Tapping the right-side text
 * collects the choices, sets RESULT_OK and finishes. On the first visit a preference is unset, so
 * a timer shows an explanatory popup after 500 ms.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.FriendRecordPropertyBean;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.views.MyDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AddFriendRecordPropertiesActivity extends
		BaseFragmentActivity<Object, View> implements CompoundButton.OnCheckedChangeListener {
	private PopupWindow popupWindow;
	private Timer timer;
	/**
	 * Created on the main thread, so the timer's message is handled there, where the popup can be
	 * shown. It also marks the explanation as seen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PreferencesUtils.putInt(AddFriendRecordPropertiesActivity.this,
					"firstRelationship", 1);
			showDia();
		};
	};

	/**
	 * Id of the checked relationship button. It defaults to the first, so code 1 is returned if
	 * the user picks nothing.
	 */
	private int currId = R.id.ralationship1;
	FriendRecordPropertyBean proper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_record_properties);
		// 关系单选按钮的id从R.id.ralationship1起连续6个
		for (int i = 0; i < 6; i++) {
			((RadioButton) findViewById(R.id.ralationship1 + i)).setOnCheckedChangeListener(this);
		}

		proper = (FriendRecordPropertyBean) getIntent().getSerializableExtra(
				FriendRecordPropertyBean.class.getName());
		// The listeners are attached above, before restoring, so these setChecked calls pass
		// through onCheckedChanged and currId follows the restored choice.
		if (proper != null) {
			((RadioButton) findViewById(R.id.ralationship1
					+ proper.getRalationshipCode() - 1)).setChecked(true);

			// Each stored trait code checks its box; for example, code 3 checks R.id.eyes1 + 2.
			ArrayList<Integer> eyesCodes = proper.getEyesCodes();

			// 描述复选框的id从R.id.eyes1起连续6个
			for (Integer integer : eyesCodes) {
				((CheckBox) findViewById(R.id.eyes1
						+ integer - 1)).setChecked(true);
			}
		}
		
		((TextView)findViewById(R.id.textView1)).setText("对TA的描述");
		TextView finish = (TextView) findViewById(R.id.right_text);
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(this);
		finish.setText("确认");
		
		// 首次进入时延迟展示关系说明
		int code = PreferencesUtils.getInt(this, "firstRelationship", -1);
		// The default -1 means the preference was never written. handleMessage writes 1, so the
		// popup appears only on the first visit.
		if (code < 0) {
			timer = new Timer();
			// The TimerTask runs on a background thread, so it only sends a message for the
			// handler to act on.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, 500);

		}

	}

	private void showDia() {
		View view = getLayoutInflater().inflate(
				R.layout.view_relationship_dialog, null);
		view.findViewById(R.id.ok).setOnClickListener(this);
		popupWindow = MyDialog.showPopup(view, getWindow(),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
		popupWindow.showAtLocation((View) findViewById(R.id.root),
				Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing queued messages stops the popup from being shown after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			popupWindow.dismiss();
			break;

		case R.id.right_text:

		
			LinearLayout root = (LinearLayout) findViewById(R.id.eyes_root);

			ArrayList<Integer> eyesCodes = new ArrayList<Integer>();
			// Collects 1-based trait codes; checking the first and fourth boxes yields [1, 4].
			for (int i = 0; i < 6; i++) {
				if (((CheckBox) root.findViewById(R.id.eyes1 + i))
						.isChecked())
					eyesCodes.add(i + 1);
			}
			
			// The relationship code comes from the id offset; for example, a currId of
			// R.id.ralationship1 + 2 gives 3.
			proper = new FriendRecordPropertyBean(currId
					- R.id.ralationship1 + 1, eyesCodes);

			setResult(RESULT_OK,
					new Intent().putExtra(
							FriendRecordPropertyBean.class.getName(), proper));
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Only a newly checked button within the six-id range counts. The setChecked(false) below
		// re-enters this method with isChecked false and is ignored, which keeps the buttons
		// mutually exclusive by hand.
		if (isChecked && id != currId && R.id.ralationship1 <= id
				&& id <= R.id.ralationship1 + 5) {
			((RadioButton) findViewById(currId)).setChecked(false);
			currId = id;
		}
	}

}
