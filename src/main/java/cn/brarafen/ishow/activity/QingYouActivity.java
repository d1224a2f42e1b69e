/*
 * Shows one wedding page by placing a MyMarryFragment in the fragments container, and sets the
 * header title to the wedding's name or to the own-wedding string. onCreate either renders a bean
 * passed in the intent right away or first posts a uid lookup. The success callback for that
 * lookup parses the bean and calls the same showWedding, so both routes render identically.
 * makeSure keeps the base behaviour and then opens AddWeddingActivity.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QingYouActivity extends
		BaseFragmentScrollViewActivity<WeddingItemBean>{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_fragment);
		// The extra is keyed by the class name. When it is absent, the wedding is fetched using
		// the "uid" extra instead; with neither, the user's own wedding is shown.
		WeddingItemBean wb = (WeddingItemBean) getIntent().getSerializableExtra(WeddingItemBean.class.getName());
		if(wb == null && getIntent().hasExtra("uid")) {
			getWeddingData();
		} else {
			showWedding(wb);
		}
	}

	/**
	 * A null bean gives the own-wedding title and is still passed to the fragment, which gets the
	 * FROM extra unchanged; replace drops any fragment already in the container.
	 */
	public void showWedding(WeddingItemBean b) {
		((TextView) findViewById(R.id.textView1)).setText(b == null ? getString(R.string.my_wedding) : b.getName());
		FragmentTransaction ft = getTransaction();
		MyMarryFragment fragment = new MyMarryFragment();
		Bundle args = new Bundle();
		args.putSerializable(WeddingItemBean.class.getName(), b);
		args.putString(Config.FROM, getIntent().getStringExtra(Config.FROM));
		fragment.setArguments(args);
		ft.replace(R.id.fragments, fragment);
		ft.commit();
	}
	 
	 /** The own wedding page's "create it now?" answered yes, as on the home screen. */
	 @Override
	 public void makeSure() {
		 super.makeSure();
		 startActivity(new Intent(this, AddWeddingActivity.class));
	 }

	 private void getWeddingData() {
		 JSONObject obj = new JSONObject();
		 try {
			// hasExtra was checked before this runs, but getIntExtra still falls back to 0 if the
			// extra is not stored as an int.
			obj.put("uid", getIntent().getIntExtra("uid", 0));
			HttpTool.post(this, obj, Config.GETWEDDINGBYUIDURL, this, 2, true, R.string.loading, true);
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	 }
	 
	 @Override
	public void succ(String json, int httpCode) {
		super.succ(json, httpCode);
		// Only return code 0 counts as success; any other code shows the server message and leaves
		// the page without a fragment.
		if (JsonUtils.getReturnCode(json) == 0) {
			WeddingItemBean bean = succGetModle(json);
			showWedding(bean);
		} else
			showToast(JsonUtils.getReturnMsg(json));
	}
	 
}
