/*
 * Lets the user write one story item, either a picture with a caption or caption-only text, and
 * saves it either locally or on the server. init builds or receives the Story, and a chosen
 * picture goes through checkRotaing, which writes an upright temp JPEG, makes it the cover_url and
 * records its size in preferences. The save button calls saveData, which either stores the item in
 * the local database or starts a server chain: uploadImgData, then succ, optionally
 * upDataServerConver, then upLoad. Each server reply is routed back into succ by its request code.
 * The field waitUploadImage is non-empty while a picked picture still needs uploading.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.chen.story.CreateStoryActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoStoryFragment;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.FileUtils;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoryImageItemActivity extends BaseFragmentActivity<Object, View> {
	
	
	private ImageView imageText;
	private EditText content;
	/**
	 * story is the item being edited; storyRoot is the parent story from the "storyRoot" extra,
	 * whose fields are resent when the parent has no cover yet.
	 */
	private Story story,storyRoot;
	/**
	 * Recomputed on each saveData call; true when the starting intent carries no Config.FROM
	 * extra.
	 */
	private boolean isLocal =false;
	
	/**
	 * Request codes given to HttpTool.post and handed back to succ as httpCode, to tell which
	 * server reply arrived.
	 */
	private final int UPLOAD_IMAGE =1;
	private final int COMMIT =2;
	private final int UPDATE_COH =3;
	private TextView dateTv;
	private Uri imageUri;
	private TextView title;
	private ImageView lockImageView;
	private TextView lockTextView;
	private LinearLayout openLayout;
	/**
	 * Toggled between 0 and 1 by the open_layout button, which swaps the lock icon and label with
	 * it.
	 */
	private int isOpenFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_story_item_image);
		init();
	}
	
	
	
	private void init(){
		// A story passed under the Story class name means an existing item is being edited;
		// without one a new item is built below.
		storyRoot = (Story)getIntent().getSerializableExtra("storyRoot");
		story = (Story)getIntent().getSerializableExtra(Story.class.getName());
		db =DbUtils.create(this);
		findViewById(R.id.del).setVisibility(View.GONE);
		findViewById(R.id.point_line).setVisibility(View.INVISIBLE);
		dateTv = (TextView) findViewById(R.id.time);
		if(story==null){
			story = new Story();
			story.describes ="";
			String url  =getIntent().getStringExtra(Config.URL);
			story.cover_url =url==null?"":url;
			
			// A new item that arrives with a picture path starts with that path pending upload, so
			// saving it goes through uploadImgData instead of straight to upLoad.
			waitUploadImage =story.cover_url;
			// A parentId of 0, when there is no Config.ID extra, makes a local save open
			// CreateStoryActivity instead of writing the database.
			story.parentId =getIntent().getIntExtra(Config.ID, 0);
			story.uid = User.getInstance().getBean(AddStoryImageItemActivity.this).getUid();
		}
		dateTv.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM.getValue(),
				System.currentTimeMillis()));
		
		title = (TextView) findViewById(R.id.textView1);
		imageText = (ImageView) findViewById(R.id.image);
		imageText.setOnClickListener(this);
		System.out.println("url "+story.cover_url);
		content = (EditText) findViewById(R.id.text_et);
		content.setVisibility(View.VISIBLE);
		findViewById(R.id.text_tv).setVisibility(View.GONE);
		content.setText(story.describes);
		findViewById(R.id.right_text).setVisibility(View.VISIBLE);
		// Without a picture the image frame is hidden and the item is text only; with one, the
		// picture is normalised at once by checkRotaing.
		if(StringUtils.isEmpty(story.cover_url)){
			findViewById(R.id.image_frame).setVisibility(View.GONE);
			title.setText("文字描述");
		}else{
			title.setText("图片描述");
			checkRotaing();
		}
	}
	
	/**
	 * Prints the EXIF capture time and camera model of the file at path; an unreadable file only
	 * prints the stack trace.
	 */
	private void getExifInfo(String path){
		try {
				ExifInterface exif = new  ExifInterface(path);
	            String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
	            System.out.println("time:"+time);//time即为拍摄时间
	            String mode = exif.getAttribute(ExifInterface.TAG_MODEL);
	            System.out.println("mode:"+mode);//mode即为拍摄机型
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	  }
	
	public void enterEditImage(){
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyDialog.dismissDialog();
		// Any return dismisses the progress dialog first; resultCode 1 is a separate outcome that
		// is only logged.
		if(resultCode ==RESULT_OK){
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20317);
			if (requestCode == REQUEST_CHOOSE_IMAGE) {
				// The chosen path stays in waitUploadImage as the pending-upload marker, while
				// checkRotaing then replaces cover_url with its temp JPEG copy, so the copy is
				// what gets uploaded.
				waitUploadImage =data.getStringExtra(Config.DATA);
				story.cover_url =waitUploadImage;
	            checkRotaing();
			}
		}
		else if(resultCode ==1){
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20319);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20314);
			startActivityForResult(new Intent(AddStoryImageItemActivity.this,ChooseImageActivity.class),REQUEST_CHOOSE_IMAGE);
			break;
		case R.id.open_layout:
			if(isOpenFlag==1){
				isOpenFlag=0;
				lockImageView.setImageResource(R.drawable.lock);
				lockTextView.setText(R.string.open_friend);
			}else{
				isOpenFlag=1;
				lockImageView.setImageResource(R.drawable.unlock);
				lockTextView.setText(R.string.open_public);
			}
			break;
		case R.id.right_text:
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20742);
			if(EditStoryImagesActivity.class.getName().equals(getIntent().getStringExtra(Config.NAME))){
				UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20724);
			}else{
				UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20726);
			}
			try {
				// A picture allows saving even with an empty caption; without one, an empty
				// trimmed caption is rejected with a toast and nothing is saved.
				story.describes =content.getText().toString().trim();
				if(!StringUtils.isEmpty(story.cover_url) || !StringUtils.isEmpty(waitUploadImage)){
					// A newly picked picture gets fresh time and create_time values and is marked
					// as not yet uploaded.
					if(!StringUtils.isEmpty(waitUploadImage)){
						story.time =DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
							System.currentTimeMillis());
						story.create_time =System.currentTimeMillis()+"";
						story.isUploadImage =false;
					}
				}else{
					if(story.describes.isEmpty()){
						showToast(R.string.input_not_null);
						return ;
					}
				}
				saveData();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Shares the value 1 with UPLOAD_IMAGE, but one is an activity request code and the other an
	 * HTTP code, so they are never compared.
	 */
	private final int REQUEST_CHOOSE_IMAGE =1;
	
	
	
	
	
	/**
	 * 保存：本地保存或上传到服务器
	 */
	public void saveData(){
		// Both timestamps come from the same millisecond value, so the formatted time matches
		// create_time.
		if(StringUtils.isEmpty(story.create_time)){
			story.create_time =System.currentTimeMillis()+"";
			story.time =DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(),
					Long.parseLong(story.create_time));
		}
		isLocal = getIntent().getStringExtra(Config.FROM)==null;
		if(isLocal){
			if(StringUtils.isEmpty(story.cover_url)){
				UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20312);
			}else{
				UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20317);
			}
			// An item without a parent is handed to CreateStoryActivity to start a new story;
			// otherwise it is stored directly as a child of parentId.
			if(story.parentId==0){
				startActivity(new Intent(AddStoryImageItemActivity.this,CreateStoryActivity.class)
				.putExtra(Story.class.getName(), story)
				.putExtra(Config.NAME, getIntent().getStringExtra(Config.NAME)));
			}else{
				try {
					story.isUpload =false;
					story.uid = User.getInstance().getBean(AddStoryImageItemActivity.this).getUid();
					// Locally stored items keep the decoded picture width in latitude and its
					// height in longitude: a 1080 x 1920 file gives "1080" and "1920", and a file
					// that can't be decoded, text-only items included, gives "0" for both.
					Bitmap b =BitmapFactory.decodeFile(story.cover_url);
					if(b!=null){
						story.latitude=b.getWidth()+"";
						story.longitude=b.getHeight()+"";
						b.recycle();
					}else{
						story.latitude="0";
						story.longitude="0";
					}
					// If the database write fails the method returns without notifying or
					// finishing, so the user stays on this screen.
					db.saveOrUpdate(story);
				} catch (DbException e) {
					 e.printStackTrace();
					 return;
				}
				EventUtils.postMainMethod(AddStoryImagesActivity.class.getName());
				finish();
			}
		}else{
			// Text-only items and unchanged pictures skip the image upload and post the item
			// itself.
			if(StringUtils.isEmpty(waitUploadImage)){
				upLoad(story);
			}else{
				uploadImgData();
			}
		}
	}
	/**
	 * On any message it closes the progress dialog and runs saveData again.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MyDialog.dismissDialog();
			saveData();
		};
	};
	/**
	 * Runs off the main thread: replaces cover_url with a compressed copy, then signals the
	 * handler so saving resumes on the main thread.
	 */
	private class compressPic implements Runnable{
		@Override
		public void run() {
			story.cover_url =CompressImageTool.compresspic(story.cover_url);
			story.isUploadImage =false;
			handler.sendEmptyMessage(1);
		}
	}
	
	private void checkRotaing(){
		// Rotation is read from the original file before decoding, and the resulting image is
		// rewritten to a fresh temp JPEG whether or not it needed rotating.
		int degree =ImageUtil.readPictureDegree(story.cover_url);
		Bitmap bit =IshowApplication.getBitmapUtils().getBitmap(story.cover_url);
		String path =FileUtils.getTempJpegPath();
		if(degree >0){
			bit =ImageUtil.rotaingImageView(degree, bit);
			// These preference values are the width and height upLoad later sends, so they are
			// taken from the bitmap after rotation.
			PreferencesUtils.putInt(this, Config.WIDTH, bit.getWidth());
			PreferencesUtils.putInt(this, Config.HEIGH, bit.getHeight());
			ImageUtil.compressBmpToFile(bit, new File(path));
			bit.recycle();
		}else{
			ImageUtil.compressBmpToFile(bit, new File(path));
			PreferencesUtils.putInt(this, Config.WIDTH, bit.getWidth());
			PreferencesUtils.putInt(this, Config.HEIGH, bit.getHeight());
		}
		// From here on cover_url points at the temp file, not at the user's original picture.
		story.cover_url =path;
		System.out.println("path "+story.cover_url);
		IshowApplication.getBitmapUtils().display(imageText, story.cover_url);
	}
	
	
	/**上传封面*/
	private void upDataServerConver(){
		// Updates the parent story so the just-uploaded picture becomes its cover; the other
		// fields are resent as they are in storyRoot. The reply arrives in succ as UPDATE_COH.
		try {
			JSONObject json =new JSONObject();
			json.put("name", storyRoot.name);
			json.put("desprition", storyRoot.describes);
			json.put("cover_url", story.cover_url);
			json.put("is_public", storyRoot.is_public);
			json.put("start_time", storyRoot.create_time);
			json.put("type", storyRoot.type);
			json.put("story_id",storyRoot.id);
			json.put("status", storyRoot.status);
			HttpTool.post(this, json, Config.UPDATE_STORY, this, UPDATE_COH, true,"正在提交",false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void succ(String json, int httpCode) {
		System.out.println("json "+json +" httpCode "+httpCode);
		dismissLoadingBar();
		MyDialog.dismissDialog();
		// A non-zero return code shows the server message and ends the chain with the screen still
		// open.
		if(JsonUtils.getReturnCode(json)==0){
			switch (httpCode) {
			case UPLOAD_IMAGE:
				// The server returns the stored file in data.list[0].file_url, and that URL
				// replaces the local path before the item is posted. A parent without a cover gets
				// this picture as its cover first.
				try {
					JSONObject resultObject =new JSONObject(json);
					JSONObject data =resultObject.getJSONObject("data");
					JSONArray array =data.getJSONArray("list");
					JSONObject img =array.getJSONObject(0);
					String url =img.getString("file_url");
					story.cover_url =url;
					if(StringUtils.isEmpty(storyRoot.cover_url)){
						upDataServerConver();
					}else{
						upLoad(story);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
				break;
			case COMMIT:
				// After the item is saved, screens listening under these names are told to reload,
				// then the activity closes.
				EventUtils.postMainMethod(StoryImagesActivity.class.getName());
				EventUtils.postMainMethod(EditStoryImagesActivity.class.getName());
				ViewUtils.closeKeyboard(AddStoryImageItemActivity.this);
				finish();
				break;
			case UPDATE_COH:
				// Once the parent cover is updated, the story lists are told to reload and the
				// item itself is posted.
				EventUtils.postMainMethod(StoryImagesActivity.class.getName());
				EventUtils.postMainMethod(WoStoryFragment.class.getName());
				upLoad(story);
				break;
			}
		}else{
			showToast(JsonUtils.getReturnMsg(json));
		}
	}

	
	/**上传详情*/
	private void upLoad(Story story){
		UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20543);
		try {
			JSONObject obj =new JSONObject();
			obj.put("describes", story.describes);
			obj.put("cover_url", story.cover_url);
			obj.put("latitude", 0);
			obj.put("is_public", 2);
			obj.put("longitude", 0);
			obj.put("type", story.type);
			// For an item with an image, these later puts replace the 0 values above, so the stored
			// width and height are what get sent.
			if(!StringUtils.isEmpty(story.cover_url)){
				obj.put("latitude", PreferencesUtils.getInt(this, Config.WIDTH));
				obj.put("longitude", PreferencesUtils.getInt(this, Config.HEIGH));
			}
			// A positive id means the item already exists on the server and is updated; otherwise
			// it is created under the parent story with show_type 2.
			if(story.id>0){
				obj.put("id", story.id);
				HttpTool.post(AddStoryImageItemActivity.this, obj, Config.UPDATE_IMAGE_SHOW, this, COMMIT, true,getString(R.string.saving),true);
			}else{
				// story_id is read from the field, not from the parameter; each call in this class
				// passes the field, so both are the same object.
				obj.put("story_id",this.story.parentId);
				obj.put("show_type", 2);
				obj.put("union_key", story.union_key);
				System.out.println("time "+(StringUtils.isEmpty(story.time)?story.create_time:story.time));
				// time falls back to create_time when no formatted time was set.
				obj.put("time", StringUtils.isEmpty(story.time)?story.create_time:story.time);
				HttpTool.post(AddStoryImageItemActivity.this, obj, Config.RELEASEIMAGEURL, this,COMMIT,true,getString(R.string.saving),true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}

	private String waitUploadImage ="";
	/**上传图片*/
	private void uploadImgData() {
		UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20549);
		MyDialog.showloadingProcessDialog(this, R.string.uploading, true, null);
		// The picture is Base64-encoded on a new thread and posted with this activity as callback
		// and UPLOAD_IMAGE as its code.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject o = new JSONObject();
					JSONArray array = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					o.put("file_data",
							ImageBase64.GetImageStr(story.cover_url));
					o.put("file_name",
							new File(story.cover_url).getName());
					array.put(o);
					jsonObject.put("list", array);
					HttpTool.post(AddStoryImageItemActivity.this, jsonObject,
							Config.UPLOADIMG, AddStoryImageItemActivity.this,
							UPLOAD_IMAGE, false, getString(R.string.save), true);

				} catch (Exception e) {
					e.printStackTrace();
				}catch (Error e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	@Override
	public void finish() {
		// Every exit, including after a successful save, logs whether the item had a picture.
		if(StringUtils.isEmpty(story.cover_url)){
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20311);
		}else{
			UmUtils.mark(AddStoryImageItemActivity.this, R.string.m20316);
		}
		super.finish();
	}
}
