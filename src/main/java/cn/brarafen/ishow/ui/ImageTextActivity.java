/*
 * Lets the user publish a picture with a description: it previews the image from the intent's path
 * extra, lets the user toggle public visibility, and on publish runs two chained requests. The
 * compressed file at cover_url goes out as a one-element JSON list
 * ({"list":[{"file_data","file_name"}]}) under UPLOAD_IMAGE. httpComplete takes the first returned
 * file URL and hands it to releaseImage, which posts the description, flag and URL under COMMIT. A
 * non-empty description and cover_url are required before anything is sent.
 */
package cn.brarafen.ishow.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.ImageItemBean;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.ImageGsonBean;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ImageBase64;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加图片展示
 */
public class ImageTextActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout backLayout;
	private LinearLayout title_rightlayout;
	private TextView title_righttextview;
	private TextView title;
	private ImageView imageText;
	private EditText content;
	/**
	 * Request codes passed to HttpTool.post; httpComplete switches on the same values to tell the
	 * upload reply from the publish reply.
	 */
	private final int UPLOAD_IMAGE=1;
	private final int COMMIT=2;
	private LinearLayout openLayout;
	private ImageView lockImageView;
	private TextView lockTextView;
	/**
	 * Sent as is_public by releaseImage and flipped by each open_layout tap.
	 */
	private int isOpenFlag = 0;//0是不公开，1是公开
	/**
	 * Local path of the picture to upload, read from the cover_url extra; UpDateImage refuses to
	 * upload when it is null or empty and replaces it with the compressed file's path.
	 */
	private String cover_url = "";
	private Uri imageUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imagetext);
		init();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session and page tracking; the page name ended here matches the one started in
		// onResume so each visit is paired.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("添加图文");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("添加图文");	
	}

	private void init() {
		// getExtras() returns null when the intent carries no extras, so the launcher must supply
		// both cover_url and path or init throws.
		cover_url = this.getIntent().getExtras().getString("cover_url");
		imageUri = Uri.parse(this.getIntent().getExtras().getString("path"));
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("图片展示");
		imageText = (ImageView) findViewById(R.id.imageText);
		if (imageUri != null) {
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			imageText.setImageBitmap(bitmap);
			imageText.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		content = (EditText) findViewById(R.id.content);
		title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		title_rightlayout.setOnClickListener(this);
		title_righttextview  = (TextView) findViewById(R.id.title_righttextview);
		title_righttextview.setText("发布");
		
		openLayout = (LinearLayout) findViewById(R.id.open_layout);
		openLayout.setOnClickListener(this);
		
		lockImageView = (ImageView) findViewById(R.id.lock_img);
		lockTextView = (TextView) findViewById(R.id.lock);	
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.title_rightlayout:
			// Only the length is checked, so a description of spaces alone, e.g. "  " with length
			// 2, still starts the upload.
			if (content.getText().toString().length()!=0) {
				UpDateImage();
			}else{
				Toast.makeText(ImageTextActivity.this, "图文描述不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.open_layout:
			// Toggles between 0 and 1 and swaps the lock icon and label to match; the value only
			// reaches the server when releaseImage builds its request.
			if(isOpenFlag == 1){
				isOpenFlag = 0;
				lockImageView.setImageResource(R.drawable.lock);
				lockTextView.setText(R.string.open_friend);
			}else{
				isOpenFlag = 1;
				lockImageView.setImageResource(R.drawable.unlock);
				lockTextView.setText(R.string.open_public);
			}
			break;
		}
	}
	
	private void UpDateImage(){
		if(cover_url!=null&&!cover_url.equals("")){
			// The path returned by the compressor replaces the field, and that path supplies both
			// the encoded data and file_name.
			cover_url=CompressImageTool.compresspic(cover_url);
			File mfile=new File(cover_url);
			String imgname=mfile.getName();

			JSONObject object1 = new JSONObject();
			JSONArray jsonArray=new JSONArray();
			JSONObject jsonObject=new JSONObject();
			try {
				object1.put("file_data", ImageBase64.GetImageStr(cover_url));
				object1.put("file_name", imgname);
				jsonArray.put(object1);
				jsonObject.put("list", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpTool.post(ImageTextActivity.this, jsonObject, Config.UPLOADIMG, this, UPLOAD_IMAGE, true, "正在上传图片",true);
		}else{
			Toast.makeText(ImageTextActivity.this, "请先选择一张图片", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void httpComplete(String return_string, int return_code) {
		super.httpComplete(return_string, return_code);
		// Replies arrive keyed by the request code given to HttpTool.post, so the two publishing
		// steps are chained through this switch.
		switch (return_code) {
		case UPLOAD_IMAGE:
			Gson gson=new Gson();
			ImageGsonBean bean=gson.fromJson(return_string, ImageGsonBean.class);
			// Code 0 is success; only the first returned entry's file_url is used, and any other
			// code ends the flow here without a message from this method.
			if (bean.getCode()==0) {
				releaseImage(bean.getData().getList().get(0).getFile_url());
			}
			break;
		case COMMIT:
			// Notifies MyMarryFragment through EventUtils, keyed by its class name, before
			// succCommit in the base class handles the reply.
			EventUtils.postMainMethod(MyMarryFragment.class.getName());
			succCommit(return_string);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 添加图文
	 * 
	 */
	private void releaseImage(String imgUrl){
		JSONObject object=new JSONObject();
		try {
			// 0 when the user has no wedding (MyWedding's bean is then null).
			object.put("wedding_id", DataTool.getWeddingId(this));
			object.put("describes", content.getText().toString());
			// Location is always sent as 0.0, 0.0; cover_url here is the server URL from the
			// upload reply, not the local path.
			object.put("latitude",0.0);
			object.put("longitude",0.0);
			object.put("is_public",isOpenFlag);
			object.put("cover_url", imgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(this, object, Config.RELEASEIMAGEURL, this, COMMIT, true, "正在添加展示", false);
	
	}
	
	
	
	class ReleaseImage implements HttpDataImp{

		@Override
		public void initData(String json) {
			if (json!=null) {
				Gson gson=new Gson();
				BaseGsonBean bean=gson.fromJson(json,BaseGsonBean.class);
				if (bean.getCode()==0) {
					Toast.makeText(ImageTextActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new AddPicEvent());
					finish();
				}else{
					Toast.makeText(ImageTextActivity.this, ""+bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
		return ImageUtil.decodeUriAsBitmap(this, uri);
	}
	
	private class UpdateImage implements HttpDataImp{

		@Override
		public void initData(String json) {
			if (json!=null) {
				Gson gson=new Gson();
				ImageGsonBean bean=gson.fromJson(json, ImageGsonBean.class);
				if (bean.getCode()==0) {
					releaseImage(bean.getData().getList().get(0).getFile_url());
				}
			}
		}
		
	}
}
