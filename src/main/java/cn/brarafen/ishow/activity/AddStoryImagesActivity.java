/*
 * Edits a locally stored draft story, whose root record has parentId 0 and whose items have
 * parentId greater than 0, and pushes it to the server. initDatas reads the root and its items
 * from the xUtils database into the list and the cover choices. Item images queued in uploadImage
 * are base64-posted one at a time on a worker thread; each success saves the returned URL and then
 * posts that item's metadata through upLoad. Replies to this activity's own requests arrive in
 * httpComplete, keyed by request code: negative codes for story-level calls, local item ids for
 * item calls. The setting popup leads to preview, commit, story settings or deletion.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.chen.story.CreateStoryActivity;
import cn.brarafen.ishow.activity.chen.story.MyStoryPreview;
import cn.brarafen.ishow.adapter.AddStoryImageAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StoryCoverUrl;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoStoryFragment;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.util.ViewUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStoryImagesActivity extends BaseFragmentScrollViewActivity<Story> implements AdapterView.OnItemClickListener {
	private ImageView storyImage;
	private TextView storyNameEt;
	private TextView timeTv;
	private ListView imageLin;
	private AddStoryImageAdapter addStoryImageAdapter;
	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private final int REQUEST_CODE_PICK_PICTURE = 2;
	/**
	 * Web URLs of the items already uploaded, rebuilt in initDatas and handed to the cover picker.
	 */
	private ArrayList<StoryCoverUrl> urls = new ArrayList<>();
	/**
	 * Queue of items whose local image file, held in cover_url, still has to be uploaded; the head
	 * entry is the one being sent.
	 */
	private ArrayList<Story> uploadImage = new ArrayList<>();
	/**
	 * Items shown in the list, backing addStoryImageAdapter; positions here are the tags and
	 * positions used by delete and item clicks.
	 */
	private ArrayList<Story> storys = new ArrayList<>();
	/**
	 * Local id of the root story, or 0 while no draft exists; passed to the item editor as
	 * Config.ID.
	 */
	private int storyId = 0;
	private final int ADD_STORY = 1;
	private final int ADD_STORY_IMAGE = 2;
	private final int CHOOSE_BIG_PICTURE = 5;
	/**
	 * Story-level request codes are negative so that httpComplete can tell them apart from item
	 * uploads, which pass the item's local id as their request code and fall to the default
	 * branch.
	 */
	private final int HTTP_DEL_STORY_ITEM = -1;
	private final int HTTP_UPLOAD_IMAGE = -2;
	private final int HTTP_COMMIT = -3;
	private final int HTTP_DEL_STORY = -4;
	private final int HTTP_UPLOAD_STORY = -5;
	PopupWindow popupWindow;
	private String tempTime = "";
	/**
	 * 此标识用来网络判断
	 */
	private boolean isUploading = false;
	/**
	 * true 表示待上传完成后再提交故事
	 */
	private boolean waitCommit = false;
	/**
	 * Root draft record (parentId 0), or null when there is no draft yet.
	 */
	private Story story;
	/**
	 * Items waiting for their metadata post; entries are removed by id in cutWaitUploadStory when
	 * the server answers.
	 */
	private ArrayList<Story> uploadStory = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_story);
		initViews();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		// The database must be opened here, because initDatas, called right after, queries it.
		db = DbUtils.create(this);
		findViewById(R.id.story_default).setVisibility(View.VISIBLE);
		storyImage = (ImageView) findViewById(R.id.story_image);
		View imageFrame = findViewById(R.id.image_frame);
		imageFrame.setOnClickListener(this);
		findViewById(R.id.four_btns).setVisibility(View.GONE);
		addStoryImageAdapter = new AddStoryImageAdapter(this, storys, R.layout.item_story_image_text);
		storyNameEt = (TextView) findViewById(R.id.story_name);
		storyNameEt.setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.wedding_name);
		// Today's date is only a placeholder; initDatas replaces it with the story's nick_name
		// once a draft exists.
		timeTv.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis()));
		imageLin = (ListView) findViewById(R.id.storys);
		imageLin.setFocusable(false);
		imageLin.setAdapter(addStoryImageAdapter);
		imageLin.setOnItemClickListener(this);
		ImageView headIv = (ImageView) findViewById(R.id.head);
		// A sex value of "1" selects the lady head placeholder; any other value selects the man's;
		// the avatar is then loaded over it.
		if (User.getInstance().getBean(this).getSex().equals("1"))
			headIv.setImageResource(R.drawable.item_head_lady);
		else
			headIv.setImageResource(R.drawable.item_head_man);
		IshowApplication.getBitmapUtils().displayHead(headIv, User.getInstance().getBean(this).getAvatar());
	}

	/**
	 * Re-sends everything still pending: the root story first when it is not marked uploaded (for
	 * example after a new cover was set), then each queued item's metadata, then the image queue.
	 */
	private void startUploadAgain() {
		if (!story.isUpload) {
			cutNoUploadNums();
			uploadStory();
		}
		for (int i = 0; i < uploadStory.size(); i++) {
			upLoad(uploadStory.get(i));
		}
		uploadImgData();
	}

	/**
	 * Checks the commit condition before re-posting one item's metadata.
	 */
	public synchronized void uploadAgain(Story s) {
		cutNoUploadNums();
		upLoad(s);
	}

	@Override
	protected void initDatas() {
		// Local variable shadows the field; it holds the database result before being copied into
		// the field list.
		List<Story> storys = null;
		try {
			// The query sorts by create_time descending and the reverse below makes it oldest
			// first: items created at 100, 200, 300 come back as 300, 200, 100 and end as 100,
			// 200, 300.
			storys = db.findAll(
					Selector.from(Story.class).where("parentId", ">", 0).orderBy("create_time", true));
			story = db.findFirst(Selector.from(Story.class).where("parentId", "=", 0));
			if (storys != null && !storys.isEmpty())
				Collections.reverse(storys);
			// With a root record present the empty-state view is hidden and the setting button
			// shown.
			if (story != null) {
				findViewById(R.id.story_default).setVisibility(View.GONE);
				storyId = story.id;
				findViewById(R.id.setting).setVisibility(View.VISIBLE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (storys != null) {
			this.storys.clear();
			this.storys.addAll(storys);
			addStoryImageAdapter.notifyDataSetChanged();
			// The uploaded images are the covers the cover screen offers.
			urls.clear();
			for (Story s : storys)
				if (!StringUtils.isEmpty(s.webUrl))
					urls.add(new StoryCoverUrl(s.webUrl));
		}
		// An existing story fixes its name; the name view stops being editable and a tap on it
		// opens the setting popup instead.
		if (story != null) {
			storyNameEt.setFocusable(false);
			storyNameEt.setText(story.name);
			storyNameEt.setEnabled(false);
			timeTv.setText(story.nick_name);
			if (StringUtils.isEmpty(story.cover_url))
				storyImage.setImageResource(R.drawable.story_default_bg);
			else
				IshowApplication.getBitmapUtils().display(storyImage, story.cover_url);
		}
	}

	/**
	 * Sends only the head of uploadImage; the chain continues from the success callback, so images
	 * go up strictly one at a time. An empty queue does nothing.
	 */
	private void uploadImgData() {
		if (!uploadImage.isEmpty()) {
			setUploadingTure();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Story story = uploadImage.get(0);
						JSONObject o = new JSONObject();
						JSONArray array = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						o.put("file_data", ImageBase64.GetImageStr(story.cover_url));
						o.put("file_name", new File(story.cover_url).getName());
						array.put(o);
						jsonObject.put("list", array);
						// The item's local id is the request code, which is how the callback finds
						// the record again.
						HttpTool.post(AddStoryImagesActivity.this, jsonObject, Config.UPLOADIMG, new HttpOperate() {

							@Override
							public void succ(String json, int httpCode) {
								System.out.println("upload image " + json);
								if (JsonUtils.getReturnCode(json) == 0)
									try {
										// A non-zero return code, or a record that no longer
										// exists, stops the chain without dequeuing the head.
										Story s = db.findFirst(
												Selector.from(Story.class).where("id", "=", Integer.valueOf(httpCode)));
										if (s != null) {
											String url = new JSONObject(json).getJSONObject("data")
													.getJSONArray("list").getJSONObject(0).getString("file_url");
											s.isUploadImage = true;
											s.webUrl = url;
											db.saveOrUpdate(s);
											finishUploadImage(s);
											// The first uploaded image becomes the cover when the
											// root has none, and clearing isUpload marks the root
											// as needing a re-post.
											if (StringUtils.isEmpty(AddStoryImagesActivity.this.story.cover_url)) {
												AddStoryImagesActivity.this.story.cover_url = url;
												AddStoryImagesActivity.this.story.isUpload = false;
												db.saveOrUpdate(AddStoryImagesActivity.this.story);
											}
											// Recurses for the next image only after
											// finishUploadImage has removed the one just finished.
											if (!uploadImage.isEmpty())
												uploadImgData();
										}
									} catch (DbException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
							}

							// Dequeues the finished image, then posts that item's metadata with
							// its new webUrl.
							public synchronized void finishUploadImage(Story s) {
								uploadImage.remove(0);
								upLoad(s);
							}

							@Override
							public void loadingOperate(long total, long current, boolean isUploading) {

							}

							@Override
							public void httpBefore() {

							}

							@Override
							public void httpAfter() {

							}

							// Posts to the handler instead of touching views here, since this
							// callback belongs to a request started on a worker thread.
							@Override
							public void falseConnect(String reason, int httpCode) {
								setUploadingFalse();
								handler.sendEmptyMessage(HANDLER_ERR_WEB);
							}
						}, story.id, false, R.string.uploading, true);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Posts the root story's fields to UPDATE_STORY with status 0; the reply comes back as
	 * HTTP_UPLOAD_STORY.
	 */
	private void uploadStory() {
		addNoUploadNums();
		setUploadingTure();
		try {
			JSONObject json = new JSONObject();
			json.put("name", story.name);
			json.put("desprition", "");
			json.put("cover_url", story.cover_url);
			json.put("is_public", story.is_public);
			json.put("start_time", story.create_time);
			// An empty time falls back to the creation time; upLoad uses the same rule for items.
			json.put("time", StringUtils.isEmpty(story.time) ? story.create_time : story.time);
			json.put("type", story.show_type);
			json.put("story_id", story.webId);
			json.put("status", 0);
			HttpTool.post(this, json, Config.UPDATE_STORY, this, HTTP_UPLOAD_STORY, false, "正在提交", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addNoUploadNums() {
	}

	/**
	 * Starts the final commit only when a commit is awaited and both queues are empty, so calling
	 * it after every completed request commits exactly when the last pending piece lands.
	 */
	public synchronized void cutNoUploadNums() {
		if (waitCommit && !checkIsHasNoUpload()) {
			startCommit();
		}
	}

	/**
	 * 将单条故事内容提交到服务器
	 */
	private void upLoad(final Story story) {
		// Posts one item's metadata, with its local id as request code; the reply is handled in
		// the default branch of httpComplete.
		addNoUploadNums();
		setUploadingTure();
		System.out.println("wait upload " + story.toString());
		try {
			JSONObject obj = new JSONObject();
			obj.put("describes", story.describes);
			obj.put("cover_url", story.webUrl);
			obj.put("latitude", story.latitude);
			obj.put("longitude", story.longitude);
			obj.put("is_public", 2);
			obj.put("time", StringUtils.isEmpty(story.time) ? story.create_time : story.time);
			// An item already known to the server (webId > 0) is updated by that id; otherwise it
			// is created under the root's webId with its union_key.
			if (story.webId > 0) {
				obj.put("id", story.webId);
				HttpTool.post(this, obj, Config.UPDATE_IMAGE_SHOW, this, story.id, false, "", true);
			} else {
				obj.put("story_id", this.story.webId);
				obj.put("show_type", 2);
				obj.put("union_key", story.union_key);
				HttpTool.post(this, obj, Config.RELEASEIMAGEURL, this, story.id, false, "", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized because it reads and changes the shared queues and the draft records.
	 */
	@Override
	protected synchronized void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		// The uploading flag is cleared only once no image and no item remain queued.
		if (!checkIsHasNoUpload()) {
			setUploadingFalse();
		}
		switch (httpCode) {
		// Root story saved on the server: mark it uploaded locally and check whether a pending
		// commit can start.
		case HTTP_UPLOAD_STORY:
			try {
				story.isUpload = true;
				db.saveOrUpdate(story);
				cutNoUploadNums();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		// Once committed, the local draft and all its items are deleted, the story list is told to
		// refresh and the screen closes.
		case HTTP_COMMIT:
			try {
				showToast(JsonUtils.getReturnMsg(json));
				db.delete(story);
				db.deleteAll(storys);
				EventUtils.postMainMethod(WoStoryFragment.class.getName());
				ViewUtils.closeKeyboard(this);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		// Deletion removes the local draft the same way, then returns to MainActivity.
		case HTTP_DEL_STORY:
			try {
				showToast(JsonUtils.getReturnMsg(json));
				db.delete(story);
				db.deleteAll(storys);
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		default:
			try {
				// The request code is an item id. Example: item 7 posted through upLoad comes back
				// as code 7; if the reply holds relation_id 42, its webId becomes 42, so its next
				// upLoad goes to UPDATE_IMAGE_SHOW.
				Story s = db.findFirst(Selector.from(Story.class).where("id", "=", Integer.valueOf(httpCode)));
				s.isUpload = true;
				if (json.contains("relation_id"))
					s.webId = new JSONObject(json).getJSONObject(Config.DATA).getInt("relation_id");
				System.out.println("updated " + s.toString());
				db.saveOrUpdate(s);
				updateStory(s);
				cutWaitUploadStory(httpCode);
				// The list is reloaded from the database only after the image queue has drained.
				if (uploadImage.isEmpty())
					initDatas();
				cutNoUploadNums();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Removes at most one entry, the first whose id matches.
	 */
	private synchronized void cutWaitUploadStory(int id) {
		for (int i = 0; i < uploadStory.size(); i++) {
			if (uploadStory.get(i).id == id) {
				uploadStory.remove(i);
				break;
			}
		}
	}

	public synchronized void setUploadingTure() {
		isUploading = true;
	}

	public synchronized void setUploadingFalse() {
		isUploading = false;
	}

	/**
	 * 与服务器完成交互后，将 webId 同步到列表中对应的条目
	 */
	private void updateStory(Story s) {
		// The list holds objects separate from the database copy, so the new webId is copied into
		// the first list entry with the same id.
		for (int i = 0; i < storys.size(); i++) {
			Story ss = storys.get(i);
			if (ss.id == s.id) {
				ss.webId = s.webId;
				break;
			}
		}
	}

	/**
	 * Any event this activity receives reloads the draft from the database.
	 */
	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		initDatas();
	}

	/**
	 * Builds list rows by hand, tagging each image and delete button with its position for
	 * onClick; start_time is parsed as epoch milliseconds, so a non-numeric value throws.
	 */
	private void initImages() {
		imageLin.removeAllViews();
		for (int i = 0; i < storys.size(); i++) {
			Story story = storys.get(i);
			String timeStr = DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM.getValue(),
					Long.parseLong(story.start_time));
			if (tempTime.equals(timeStr)) {
				View date = getLayoutInflater().inflate(R.layout.item_story_list_date, null);
				TextView dateTv = (TextView) date.findViewById(R.id.time);
				dateTv.setText(timeStr);
				imageLin.addView(date);
				tempTime = timeStr;
			}
			View view = getLayoutInflater().inflate(R.layout.item_story_image_text, null);
			View image = view.findViewById(R.id.image_frame);
			image.setTag(i);
			image.setOnClickListener(this);
			View del = view.findViewById(R.id.del);
			del.setTag(i);
			del.setOnClickListener(this);
			((TextView) findViewById(R.id.time)).setText(timeStr);
			imageLin.addView(view);
		}
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled pick does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_PICK_PICTURE:
				Uri selectedImage = data.getData();
				Log.e("ImageUri", selectedImage.toString());

				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column; the cursor is closed in finally on every path.
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				if (c != null) {
					try {
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String mPicturePath = c.getString(columnIndex);
						Log.e("ImageFilePath", String.valueOf(mPicturePath));
						if (mPicturePath != null) {
							Intent it = new Intent(this, AddStoryImageItemActivity.class).putExtra(Config.ID, storyId)
									.putExtra(Config.URL, mPicturePath).putExtra(Config.NAME,
											storyNameEt.getText().toString());

							// The root story is passed along only while it has no cover.
							if (story != null && StringUtils.isEmpty(story.cover_url))
								it.putExtra("storyRoot", story);
							startActivity(it);
						}
					}
					} finally {
						c.close();
					}
				}
				break;
			// Opens the item editor with the path returned in Config.DATA.
			case CHOOSE_BIG_PICTURE:
				startActivity(
						new Intent(this, AddStoryImageItemActivity.class).putExtra(Config.ID, storyId).putExtra(
								Config.URL, data.getStringExtra(Config.DATA)).putExtra(Config.NAME, storyNameEt.getText().toString()));
				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		// Back finishes directly without going through the base class handler; every other id
		// reaches super.onClick first.
		if (v.getId() == R.id.back) {
			finish();
		} else {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.image_frame:
				// The cover picker needs a draft, at least one uploaded image and an empty image
				// queue; otherwise a toast explains.
				if (story != null && !urls.isEmpty() && uploadImage.isEmpty())
					startActivity(new Intent(this, StoryCoverSelectActivity.class)
							.putExtra(Story.class.getName(), story).putExtra(Config.DATA, urls)
							.putExtra(Config.FROM, getClass().getName()));
				else
					showToast("没有上传过图片或正在上传图片");
				break;
			case R.id.story_name:
				// Without a draft the name opens story creation, pre-filled with the current text.
				if (story == null)
					startActivity(new Intent(this, CreateStoryActivity.class).putExtra(Config.NAME,
							storyNameEt.getText().toString()));
				else
					showSettingPopup();
				break;
			case R.id.text:
				UmUtils.mark(this, R.string.m20310);
				startActivity(new Intent(this, AddStoryImageItemActivity.class).putExtra(Config.ID, storyId).putExtra(Config.NAME,
						storyNameEt.getText().toString()));
				break;
			case R.id.image:
				UmUtils.mark(this, R.string.m20313);
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
				break;
			case R.id.wish:
				startActivity(
						new Intent(this, GiftShowActivity.class).putExtra(Config.ID, User.getInstance().getBean(this).getUid())
								.putExtra("type", story != null ? story.show_type : 1)
								.putExtra(Config.FROM, this.getClass().getName()));
				break;
			case R.id.story_default:
				if (story == null)
					startActivity(new Intent(this, CreateStoryActivity.class));
				else
					MyDialog.showMutilChoosePopup(this, new String[] { "文字", "图片" },
							new ActionSheetDialog.OnSheetItemClickListener[] { new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									startActivity(new Intent(AddStoryImagesActivity.this, AddStoryImageItemActivity.class)
											.putExtra(Config.ID, storyId).putExtra(Config.NAME,
													storyNameEt.getText().toString()));
								}
							}, new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									Intent intent = new Intent(Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
								}
							} });
				break;
			case R.id.del:
				// The row position goes into the confirm dialog and comes back as the argument of
				// makeSure.
				MyDialog.showSureDialog(this, this, getString(R.string.del_story_item), (int) (v.getTag()));
				break;
			case R.id.setting:
				UmUtils.mark(this, R.string.m20302);
				showSettingPopup();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The four labels and listeners are matched by order: preview, finish story, story settings,
	 * delete.
	 */
	public void showSettingPopup() {
		MyDialog.showMutilChoosePopup(this, new String[] { "预览", "完成故事", "设置故事", getString(R.string.del) },
				new ActionSheetDialog.OnSheetItemClickListener[] { new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// Preview receives whether the image queue is empty as the "size" extra.
						startActivity(new Intent(AddStoryImagesActivity.this, MyStoryPreview.class)
								.putExtra("size", uploadImage.isEmpty()));
					}
				}, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						UmUtils.mark(AddStoryImagesActivity.this, R.string.m20303);
						commit();
					}
				}, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						UmUtils.mark(AddStoryImagesActivity.this, R.string.m20304);
						startActivity(new Intent(AddStoryImagesActivity.this, CreateStoryActivity.class).putExtra(
								Story.class.getName(), story).putExtra(Config.FROM, AddStoryImagesActivity.class.getName()));
					}

				}, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						UmUtils.mark(AddStoryImagesActivity.this, R.string.m20305);
						delStory();
					}
				} });
	}

	private synchronized void commit() {
	}

	/**
	 * True while any image or item metadata is still queued.
	 */
	public synchronized boolean checkIsHasNoUpload() {
		return uploadImage.size() > 0 || uploadStory.size() > 0;
	}

	/**
	 * Commits the draft through the same endpoint as uploadStory, but with status 1; the reply is
	 * handled as HTTP_COMMIT.
	 */
	public void startCommit() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.webId);
			obj.put("name", story.name);
			obj.put("desprition", story.describes);
			obj.put("is_public", story.is_public);
			obj.put("cover_url", story.cover_url);
			obj.put("status", 1);
			obj.put("type", story.show_type);
			HttpTool.post(this, obj, Config.UPDATE_STORY, this, HTTP_COMMIT, true, R.string.commiting, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to delete the story by its webId; local cleanup waits for the HTTP_DEL_STORY
	 * reply.
	 */
	private void delStory() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.webId);
			HttpTool.post(this, obj, Config.DEL_STORY, this, HTTP_DEL_STORY, true, R.string.deling, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private void addStory() {
	}

	/**
	 * Closes any open popup, then posts a text-only item with no cover and -1 for both
	 * coordinates, dated with today's yyyy-MM-dd date.
	 */
	private void addImageWaitSend(String text) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", storyId);
			obj.put("describes", text);
			obj.put("cover_url", "");
			obj.put("latitude", -1);
			obj.put("is_public", 2);
			obj.put("longitude", -1);
			obj.put("show_type", 2);
			obj.put("start_time", DateUtils.longToDate("yyyy-MM-dd", System.currentTimeMillis()));
			HttpTool.post(this, obj, Config.ADD_STORY_IMAGE, this, ADD_STORY_IMAGE, false, R.string.commiting, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity, so its messages are handled on that thread; a network error is
	 * reported only while a commit is awaited.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ERR_WEB:
				if (waitCommit) {
					showToast(R.string.err_web);
					MyDialog.dismissDialog();
				}
				break;
			default:
				break;

			}
		}
	};
	private final int HANDLER_ERR_WEB = 1;
	private ArrayList<JSONObject> waitSend = new ArrayList<>();

	/**
	 * Opens the item editor for the tapped entry of storys.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, AddStoryImageItemActivity.class).putExtra(Config.ID, storyId).putExtra(Story.class
				.getName(), storys.get(position)));
	}

	@Override
	public void makeSure(Object id) {
		super.makeSure(id);
		try {

			// The argument is the list position placed in the confirm dialog; the request code is
			// that item's local id.
			final int position = Integer.parseInt(id.toString());
			JSONObject obj = new JSONObject();
			obj.put("id", storys.get(position).webId);
			HttpTool.post(this, obj, Config.DEL_IMAGE_SHOW, new HttpOperate() {

				@Override
				public void succ(String json, int httpCode) {
					System.out.println("json " + json + " httpCode " + httpCode);
					try {
						dismissLoadingBar();
						MyDialog.dismissDialog();
						if (JsonUtils.getReturnCode(json) == 0) {
							// The local record is deleted and the row removed only on return code
							// 0; any other code shows the server's message and keeps the item.
							db.delete(storys.get((int) id));
							storys.remove(position);
							addStoryImageAdapter.notifyDataSetChanged();
						} else
							showToast(JsonUtils.getReturnMsg(json));
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadingOperate(long total, long current, boolean isUploading) {

				}

				@Override
				public void httpBefore() {

				}

				@Override
				public void httpAfter() {

				}

				@Override
				public void falseConnect(String reason, int httpCode) {

					showToast(R.string.err_web);
					MyDialog.dismissDialog();
				}
			}, storys.get((int) id).id, true, R.string.deling, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request resets the uploading flag and dismisses every progress indicator, including
	 * a pending pull-to-refresh.
	 */
	@Override
	public void falseConnect(String reason, int httpCode) {
		setUploadingFalse();
		dismissLoadingBar();
		MyDialog.dismissDialog();
		if (myPullToRefreshScrollView != null) {
			myPullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void finish() {
		// Every exit, back button and success paths alike, records R.string.m20301 through
		// UmUtils.mark before finishing.
		UmUtils.mark(this, R.string.m20301);
		super.finish();
	}
}
