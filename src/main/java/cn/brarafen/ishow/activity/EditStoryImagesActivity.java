/*
 * Loads one story and all its entries from the server, then lets the user view the entries by day,
 * change the title and cover, favorite the story, delete entries or the whole story, and publish
 * it. Each request passes a request code to HttpTool.post, and httpComplete picks its branch by
 * that code. The fields story, storyId, storys and urls are refilled on each successful load and
 * read by the click handlers. Deleting a new story is chained: makeSure() deletes the chosen
 * gifts, and that response then calls delStory.
 */
package cn.brarafen.ishow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.AddStoryImageAdapter;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StoryCoverUrl;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加故事.
 */
public class EditStoryImagesActivity extends BaseFragmentScrollViewActivity<Story> implements
		AdapterView.OnItemClickListener {
	/**
	 * Built over the storys list itself, so clearing or refilling storys and then calling
	 * notifyDataSetChanged refreshes the ListView.
	 */
	private AddStoryImageAdapter addStoryImageAdapter;
	PopupWindow popupWindow;
	private EditText storyNameEt;

	private ImageView storyImage;
	private ListView imageLin;
	private TextView timeTv;

	/**
	 * Caller's class name from the intent; isNewStory compares it with SelectGiftActivity.
	 */
	private String from = "";

	/**
	 * Sent unchanged as gift_ids when a new story is discarded.
	 */
	private String giftIds = "";

	/**
	 * Cover URLs of the loaded entries; passed to StoryCoverSelectActivity, and when empty the
	 * cover picker is refused.
	 */
	private ArrayList<StoryCoverUrl> urls = new ArrayList<StoryCoverUrl>();

	private ArrayList<Story> uploadImage = new ArrayList<Story>();

	private ArrayList<Story> storys = new ArrayList<Story>();

	/**
	 * Stays 0 until a load returns a non-null story; onClick treats 0 as not loaded and blocks
	 * every button except back.
	 */
	private int storyId = 0;
	
	/**
	 * Request codes for activities started for a result, kept apart from the negative HTTP codes
	 * below.
	 */
	private final int ADD_STORY = 1,ADD_STORY_IMAGE = 2;

	private final int CHOOSE_BIG_PICTURE = 5;

	private final int REQUEST_CODE_CHANGE_STORY = 6;

	/**
	 * Negative codes tie each HttpTool.post call to its case in httpComplete, so each one must
	 * stay unique.
	 */
	private final int HTTP_DEL_STORY_ITEM = -1, HTTP_UPLOAD_IMAGE = -2,
			HTTP_COMMIT = -3,GET_STORY = -4;

	private ImageView correctIv;

	/**
	 * Lets only the first successful load fill the title, so reloads from eventHandleMethod do not
	 * overwrite what the user typed.
	 */
	private boolean isChangeTitle = true;
	private final int CORRECT = -5, DIS_CORRECT = -6;
	private final int HTTP_DEL_STORY = -7, HTTP_GET_STORY = -8;
	private View empty;

	private Story story;
	private  String tempTime = "";
	private ArrayList<JSONObject> waitSend = new ArrayList<JSONObject>();

	/**
	 * 从商品详情页面进入时记录来源
	 */
	private String tagFrom = null;

	/**
	 * Asks for page 1 with page_size Integer.MAX_VALUE so every entry arrives in one response;
	 * story_id comes from the Config.ID extra, or -1 when it is absent.
	 */
	private void getDatas()
	{
		try{
			JSONObject obj = new JSONObject();
			obj.put("story_id", getIntent().getIntExtra(Config.ID,-1));
			obj.put("page_no", 1);
			obj.put("page_size", Integer.MAX_VALUE);
			HttpTool.post(this, obj, Config.GET_STORY, this, GET_STORY, true,
					R.string.loading, true);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_story);
		// tagFrom is set only when the caller was GoodsInfoActivity; the text button uses it to
		// choose an analytics mark.
		if (GoodsInfoActivity.class.getName().equals(
				getIntent().getStringExtra(Config.FROM))) {
			tagFrom = getIntent().getStringExtra(Config.FROM);
		}
		// Views and the adapter must exist before getDatas, because its response handler writes to
		// them.
		initViews();
		getDatas();
	}

	@Override
	protected void initViews() {

		UmUtils.mark(this, R.string.m20533);
		from = getIntent().getStringExtra(Config.FROM);
		storyImage = (ImageView) findViewById(R.id.story_image);
		findViewById(R.id.four_btns).setVisibility(View.GONE);
		findViewById(R.id.setting).setVisibility(View.VISIBLE);

		correctIv = (ImageView) findViewById(R.id.correct);

		addStoryImageAdapter = new AddStoryImageAdapter(this, storys,
				R.layout.item_story_image_text);
		storyNameEt = (EditText) findViewById(R.id.story_name);
		timeTv = (TextView) findViewById(R.id.wedding_name);
		// Shows today's date until a loaded story replaces it with story.nick_name.
		timeTv.setText(DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(),
				System.currentTimeMillis()));
		imageLin = (ListView) findViewById(R.id.storys);
		imageLin.setFocusable(false);
		imageLin.setAdapter(addStoryImageAdapter);
		imageLin.setOnItemClickListener(this);

		giftIds = getIntent().getStringExtra("gift_ids");

		empty = findViewById(R.id.empty);

		findViewById(R.id.image_frame).setOnClickListener(this);

		ImageView headIv = (ImageView) findViewById(R.id.head);
		// Sex "1" selects the lady avatar placeholder, anything else the man one, before the real
		// avatar is loaded over it.
		if (User.getInstance().getBean(this).getSex().equals("1")) {
			headIv.setImageResource(R.drawable.item_head_lady);
		} else {
			headIv.setImageResource(R.drawable.item_head_man);
		}
		IshowApplication.getBitmapUtils().displayHead(headIv,
				User.getInstance().getBean(this).getAvatar());

	}

	@Override
	protected void initDatas() {
		storys.addAll(null);
		addStoryImageAdapter.notifyDataSetChanged();
		// Fills the title and date label when a story is already held.
		if (story != null) {
			UmUtils.mark(this, R.string.m20722);
			storyNameEt.setText(story.name);
			timeTv.setText(story.nick_name);
		}

	}
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);

		switch (httpCode) {
		case GET_STORY:
			// Called before parsing, so the base class ends its loading state even when parsing
			// fails.
			onPullUpLoadMoreFinish(json);
			try {
				ArrayList<Story> mtds = new ArrayList<Story>();
				JSONObject obj = new JSONObject(json);
				Gson gson = new Gson();
				story = succGetModle(json);
				String tempTime = "";
				// Cleared on each load so repeated loads do not pile up duplicate cover URLs.
				urls.clear();
				JSONArray array = obj.getJSONObject("data").getJSONArray("list");
				for(int i = 0 ; i< array.length() ;i++)
				{
					JSONObject jsonob = array.getJSONObject(i);
					 Story t = gson.fromJson(jsonob.toString(),Story.class);
					// create_time is read as epoch milliseconds. isShowDate is set when an entry's
					// day differs from the entry before it, so days D1, D1, D2, D1 give true,
					// false, true, true; grouping therefore follows the server's order.
					String dateStr=  DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), Long.parseLong(t.create_time));
					if(!tempTime.equals(dateStr)){
						tempTime = dateStr;
						t.isShowDate = true;
					}
                    if(!StringUtils.isEmpty(t.cover_url))
                        urls.add(new StoryCoverUrl(t.cover_url));
					mtds.add(t);
				}
                // The list is replaced only after the whole array parsed, so a parse error leaves
                // the previous entries shown.
                storys.clear();
				storys.addAll(mtds);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (Error e) {
				e.printStackTrace();
			}
			// Runs even after a parse failure, so the empty view matches whatever list is kept.
			empty.setVisibility(storys.isEmpty()?View.VISIBLE:View.GONE);

			addStoryImageAdapter.notifyDataSetChanged();
			if (story != null) {
				if (isChangeTitle) {
					storyNameEt.setText(story.name);
					isChangeTitle = false;
				}
				timeTv.setText(story.nick_name);
				storyId = story.story_id;
				// Falls back to the default background when the story has no cover.
				if(StringUtils.isEmpty(story.cover_url))
					storyImage.setImageResource(R.drawable.story_default_bg);
				else
				IshowApplication.getBitmapUtils().display(storyImage, story.cover_url);
			}

			// Existing stories hide the publish button; new stories hide the settings menu that
			// deletes the story.
			if (!isNewStory()) {
				findViewById(R.id.wish).setVisibility(View.GONE);
			} else {
				findViewById(R.id.setting).setVisibility(View.GONE);
			}

			break;
		// Updating is_fav locally makes the next connect() call hit the opposite endpoint.
		case CORRECT:
			correctIv.setImageResource(R.drawable.blue_correct_full);
			story.is_fav = 1;
			break;
		case DIS_CORRECT:
			correctIv.setImageResource(R.drawable.blue_correct);
			story.is_fav = 0;
			break;
		case HTTP_COMMIT:
			// Keeps the local copy in step with the title that was just saved, then posts events
			// keyed by the two screens' class names.
			story.name = storyNameEt.getText().toString();
			EventUtils.postMainMethod(StoryImagesActivity.class.getName());
			EventUtils.postMainMethod(EditStoryBeforeActivity.class.getName());
			if (isNewStory()) {
				startActivity(new Intent(this, CommitSuccessed.class).putExtra(
						Story.class.getName(), story));
			}
			finish();
			break;
		case HTTP_DEL_STORY:
			try {
				showToast(JsonUtils.getReturnMsg(json));
				EventUtils.postMainMethod(WoFragment_new.class.getName());
				// A new story returns RESULT_OK and closes; an existing one opens MainActivity
				// without finishing this screen.
				if (isNewStory()){
					setResult(RESULT_OK);
					finish();
				}
				else
					startActivity(new Intent(this, MainActivity.class));
			}catch (Exception e) {
				e.printStackTrace();
			}
			catch (Error e) {
				e.printStackTrace();
			}
			break;
		// Response to delGifts; the story itself is deleted only after its gifts.
		case HTTP_GET_STORY:
			delStory();
			break;
		}

	}

	private boolean isNewStory() {
		return SelectGiftActivity.class.getName().equals(from);
	}

	/**
	 * 更新故事
	 * 
	 * @param s
	 */
	private void updateStory(Story s) {
		for (int i = 0; i < storys.size(); i++) {
			Story ss = storys.get(i);
			if (ss.id == s.id) {
				ss.webId = s.webId;
				break;
			}
		}
	}

	@Override
	protected void eventHandleMethod() {
		super.eventHandleMethod();
		getDatas();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + " " + resultCode + " ");
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_BIG_PICTURE:
				// Forwards the picked image URL from Config.DATA together with the current title,
				// story type and the whole story as storyRoot.
				startActivity(new Intent(this, AddStoryImageItemActivity.class)
						.putExtra(Config.ID, storyId)
						.putExtra(Config.URL, data.getStringExtra(Config.DATA))
						.putExtra(Config.NAME, storyNameEt.getText().toString())
						.putExtra(Config.FROM, getClass().getName())
						.putExtra("type", story.type)
						.putExtra("storyRoot",story)

				);
				break;
				case REQUEST_CODE_CHANGE_STORY:
					  // Copies show_type from the returned story into the local type field.
					  Story s = (Story) data.getSerializableExtra(Story.class.getName());
					story.name = s.name;
					story.type = s.show_type;
					story.is_public = s.is_public;
					break;

			}
		}
	}
	

	/**
	 * For a new story, the confirm dialog gets this as callback, so confirming runs makeSure() and
	 * discards the gifts. For an existing story, a trimmed title that differs from story.name asks
	 * whether to save: yes commits the untrimmed text, no just closes.
	 */
	private void myFinish() {
		if (isNewStory()) {
			MyDialog.showSureDialog(this, this, "退出将清除未保存数据..");
		} else {
			if (storyNameEt != null && story != null
					&& !storyNameEt.getText().toString().trim()
							.equals(story.name)) {
				MyDialog.showSureDialog(this, new MyAlertDialog.MyAlerOperates() {

					@Override
					public void makeSure(Object id) {

					}

					@Override
					public void makeSure() {
						commit();

					}

					@Override
					public void cancle() {
						finish();
					}
				}, "要更新故事名吗..");
			} else {
				finish();
			}

		}

	}

	@Override
	public void makeSure() {
		super.makeSure();
		delGifts();
	}

	private void delGifts() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("gift_ids", giftIds);
			HttpTool.post(this, obj, Config.DEL_MUTIL_GIFT, this,
					HTTP_GET_STORY, true, R.string.deling, true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		myFinish();
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the storyId check so the user can always leave an unloaded
		// screen.
		if (v.getId() == R.id.back) {
			myFinish();
			return;
		}
		if(storyId == 0){
			showToast("数据错误，请刷新..");
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_frame:
			UmUtils.mark(this, R.string.m20535);

			// Choosing a cover needs at least one entry that has an image.
			if (story == null || urls.isEmpty()) {
				showToast("没有上传过图片");
				return;
			}
			startActivity(new Intent(this, StoryCoverSelectActivity.class)
					.putExtra(Story.class.getName(), story)
					.putExtra(Config.DATA, urls)
					.putExtra(Config.FROM, getClass().getName()));
			break;
		case R.id.text:
			if (!StringUtils.isEmpty(tagFrom)) {
				UmUtils.mark(this, R.string.m20723);
			} else {
				UmUtils.mark(this, R.string.m20741);
			}
			// Opens the entry editor for a text entry; unlike the image path, no URL extra is
			// passed.
			startActivity(new Intent(this, AddStoryImageItemActivity.class)
					.putExtra(Config.ID, storyId)
					.putExtra(Config.NAME, storyNameEt.getText().toString())
					.putExtra(Config.FROM, getClass().getName())
					.putExtra("type", story.type));
			break;
		case R.id.image:
			UmUtils.mark(this, R.string.m20725);

			if (getIntent().getStringExtra(Config.FROM) != null) {
				UmUtils.mark(this, R.string.m20743);
			}
			startActivityForResult(
					new Intent(this, ChooseImageActivity.class),
					CHOOSE_BIG_PICTURE);
			break;
		case R.id.wish:
			UmUtils.mark(this, R.string.m20727);

			if (getIntent().getStringExtra(Config.FROM) != null) {
				UmUtils.mark(this, R.string.m20745);
			}
			// Publishing needs a title. With no entries a dialog appears whose "跳过" button still
			// commits, while "好的" runs no code of its own.
			if (StringUtils.isEmpty(storyNameEt.getText().toString())) {
				showToast("先设置标题吧..");
				return;
			}
			if (storys == null || storys.isEmpty()) {
				MyAlertDialog dialog = new MyAlertDialog(this)
						.builder()
						.setMsg("写些感受，让凑份子更容易")
						.setNegativeButton("好的", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				dialog.setPositiveButton("跳过", new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						commit();
					}
				});
				dialog.show();
				return;
			}
			commit();
			break;
		case R.id.correct:
			connect();
			break;
		case R.id.del:
			UmUtils.mark(this, R.string.m20554);
			// The view's tag holds the entry position, which comes back as the id of
			// makeSure(Object).
			MyDialog.showSureDialog(this, this,
					getString(R.string.del_story_item), (Integer)v.getTag());
			break;
		case R.id.setting:
			UmUtils.mark(this, R.string.m20536);
			// One-item action sheet whose item deletes the story right away, without the gift step
			// used for new stories.
			MyDialog.showMutilChoosePopup(this,
					new String[] { getString(R.string.del) },
					new ActionSheetDialog.OnSheetItemClickListener[] { new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							UmUtils.mark(EditStoryImagesActivity.this,
									R.string.m20539);
							delStory();
						}
					} });
			break;
		}
	}

	/**
	 * 故事关注或取消关注
	 */
	private void connect() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("item_id", story.id);
			obj.put("type", 5);
			HttpTool.post(this, obj, story.is_fav == 0 ? Config.ADDFOUCSWEDDINGURL
					: Config.DELFAVURL, this, story.is_fav == 0?CORRECT:DIS_CORRECT, true,
					story.is_fav == 0 ? getString(R.string.correcting)
							: getString(R.string.dis_correcting), true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除故事
	 */
	private void delStory() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.story_id);
			if (MyDialog.isShowing()) {
				HttpTool.post(this, obj, Config.DEL_STORY, this,
						HTTP_DEL_STORY, false, R.string.deling, true);
			} else {
				HttpTool.post(this, obj, Config.DEL_STORY, this,
						HTTP_DEL_STORY, true, R.string.deling, true);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}

	private void addStory() {
		
	}

	/**
	 * 添加文字条目并上传到服务器
	 * @param text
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
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the analytics mark by whether the tapped entry has a cover, then opens the editor with
	 * that entry.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (StringUtils.isEmpty(storys.get(position).cover_url)) {
			UmUtils.mark(this, R.string.m20541);
		} else {
			UmUtils.mark(this, R.string.m20544);
		}

		startActivity(new Intent(this, AddStoryImageItemActivity.class).putExtra(
				Config.FROM, getClass().getName()).putExtra(
                Story.class.getName(), storys.get(position)));
	}

	/**
	 * 删除故事条目
	 *
	 */
	@Override
	public void makeSure(final Object id) {
		super.makeSure(id);
		try{
			final int position = Integer.parseInt(id.toString());
			JSONObject obj = new JSONObject();
			obj.put("id", storys.get(position).id);
			HttpTool.post(this, obj, Config.DEL_IMAGE_SHOW, new HttpOperate() {
				
				@Override
				public void succ(String json, int httpCode) {
					System.out.println("json " + json + " httpCode " + httpCode);
					try {
						dismissLoadingBar();
						MyDialog.dismissDialog();

						if (JsonUtils.getReturnCode(json) == 0) {
							storys.remove(position);
							addStoryImageAdapter.notifyDataSetChanged();

						} else {
							showToast(JsonUtils.getReturnMsg(json));

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					catch (Error e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadingOperate(long totalSize, long currentSize,
										   boolean isUploading) {

				}

				@Override
				public void httpBefore() {

				}

				@Override
				public void httpAfter() {

				}

				@Override
				public void falseConnect(String msg, int httpCode) {

				}
			}, storys.get(position).id, true, R.string.deling, true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * 最后点击许愿
	 */
	private void commit() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("story_id", story.id);
			obj.put("name", storyNameEt.getText().toString());
			obj.put("desprition", story.describes);
			obj.put("is_public", 2);
			obj.put("cover_url", story.cover_url);
			obj.put("status", 1);
			obj.put("type", story.type);
			HttpTool.post(this, obj, Config.UPDATE_STORY, this, HTTP_COMMIT, true,
					R.string.commiting, true);
		}catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		UmUtils.mark(this, R.string.m20534);
		super.finish();
	}

}
