/*
 * Screen for editing a story's basic info: its name, its type chosen from the wish_types array,
 * and its public/secret flag. The name comes from the Config.NAME extra. The Story itself is
 * loaded only when a Config.FROM extra is present. The type sheet and the checkbox write their
 * choices into that story. The commit button sends the story with request code 2, and httpComplete
 * answers that code by posting an event to EditStoryImagesActivity and closing.
 */
package cn.brarafen.ishow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑故事中的基本信息
 * 
 * */
public class EditStoryActivity extends BaseFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
	private LinearLayout linear_marry ;
	
	private LinearLayout linear_screte;
	
	@ViewInject(R.id.cb_marry_screte)
	private CheckBox cb ;
	
	String fromName;
				
	/**
	 * Index into wish_types of the last type picked in the sheet; 0 until a pick is made.
	 */
	private int typeId = 0;
	
	/**
	 * Mirrors the checkbox: 1 when checked, 2 when unchecked, and 0 before the first change.
	 */
	private int is_public = 0;
	
	private Boolean bool = false;
	
	private boolean isFromList = false;
	
	private Story story;
	
	@ViewInject(R.id.et_name)
	private EditText et_name ;
	
	@ViewInject(R.id.back)
	private ImageView iv_back ;
	
	@ViewInject(R.id.tv_marry_kind)
	private TextView tv_marry_kind ;
	
	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_create);
		ViewUtils.inject(this);// 注解
	
		intiView();
	}

	private void intiView(){
		((TextView)findViewById(R.id.title)).setText("编辑故事");
		tv_marry_kind.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		cb.setOnCheckedChangeListener(this);
		// getExtras() must not be null here, so the launching intent has to carry at least one
		// extra.
		et_name.setText((String)getIntent().getExtras().get(Config.NAME));
		
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		// Any non-null FROM extra marks a launch from the list. Only then is story loaded, and
		// every handler below that touches story skips it while it is null.
		isFromList = getIntent().getStringExtra(Config.FROM) != null;   
		if(isFromList){
			story = (Story) getIntent().getSerializableExtra(Story.class.getName());
			if(story != null){
				story.show_type = story.type;
				if(story.show_type > 0){
					// show_type is used directly as an index, so a stored type must lie within the
					// bounds of the wish_types array.
					tv_marry_kind.setText(getResources().getStringArray(R.array.wish_types)[story.show_type]);
				}else{
					// A type of 0 or less is forced to 1 in both fields, but the type label keeps
					// its layout text.
					story.type = 1;
					story.show_type =1;
				}
				// The listener was registered above, so it fires only if this call changes the
				// box's state. Example: is_public 1 checks the box, and the listener then sets the
				// text to secret and writes 1 back.
				cb.setChecked(story.is_public == 1);
				et_name.setText(story.name);
			}
		}
	}
 
	private void updateStory(){
		try {
			JSONObject json = new JSONObject();
			// Fields not edited on this screen, such as cover_url and create_time (sent as
			// start_time), are copied unchanged from the incoming story; status is always 1.
			json.put("name", story.name);
			json.put("desprition", "");
			json.put("cover_url", story.cover_url);
			json.put("is_public", story.is_public);
			
			json.put("start_time",story.create_time);
			json.put("type", story.show_type);
			json.put("story_id", story.story_id);
			json.put("status", 1);
			
			// Request code 2 must match the case in httpComplete for the finish-and-notify step to
			// run.
			HttpTool.post(EditStoryActivity.this, json, Config.UPDATE_STORY, this, 2, true, "正在提交", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		switch(httpCode){
		// 提交完成之后,通知图片编辑页面并关闭当前页面
		case 2:
			try {
				EventUtils.postMainMethod(EditStoryImagesActivity.class.getName());
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_marry_kind:
			String[] strs = getResources().getStringArray(R.array.wish_types);
		        // The sheet offers only entries 1 to 5, so index 0 can never be chosen, and
		        // wish_types needs at least six entries. Each item stores its own index in typeId
		        // and in story.show_type.
		        new ActionSheetDialog(this).builder()
		                .setCancelable(true)
		                .setCanceledOnTouchOutside(true)
		                .addSheetItem(strs[1], ActionSheetDialog.SheetItemColor.Blue, 
		                        new ActionSheetDialog.OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                   	
		                    	typeId = 1;
		                    	tv_marry_kind.setText(strs[1]);
		                    	if(story != null) story.show_type = typeId;
		                    }
		                }).addSheetItem(strs[2], ActionSheetDialog.SheetItemColor.Blue,
		                        new ActionSheetDialog.OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	
		                    	typeId = 2;
		                    	tv_marry_kind.setText(strs[2]);
		                    	if(story != null) story.show_type = typeId;
		                    }
		                }).addSheetItem(strs[3], ActionSheetDialog.SheetItemColor.Blue,
		                        new ActionSheetDialog.OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	
		                    	typeId = 3;
		                    	tv_marry_kind.setText(strs[3]);
		                    	if(story != null) story.show_type = typeId;
		                    }
		                }).addSheetItem(strs[4], ActionSheetDialog.SheetItemColor.Blue,
		                        new ActionSheetDialog.OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	
		                    	typeId = 4;
		                    	tv_marry_kind.setText(strs[4]);
		                    	if(story != null) story.show_type = typeId;
		                    }
		                }).addSheetItem(strs[5], ActionSheetDialog.SheetItemColor.Blue,
		                        new ActionSheetDialog.OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	
		                    	typeId = 5;
		                    	tv_marry_kind.setText(strs[5]);
		                    	if(story != null) story.show_type = typeId;
		                    }
		                }).show();
		        break;
		        
		case R.id.btn_commit:
			// Without a story loaded from the list, commit does nothing.
			if(story == null) break;
			story.name = et_name.getText().toString();
			// The name is not trimmed, so a name made only of spaces passes this check.
			if(story.name.isEmpty()){
				showToast(R.string.input_not_null);
			}else{
				updateStory();
			}	
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means secret (1) and unchecked means public (2); the label and the story's
        // is_public are updated together.
        cb = (CheckBox) buttonView;
        if (isChecked) {
        	cb.setText("秘密");
        	is_public = 1;
        	if(story != null) story.is_public = is_public;
		} else {
			cb.setText("公开");
			is_public = 2;
			if(story != null) story.is_public = is_public;
		}
	}
}
