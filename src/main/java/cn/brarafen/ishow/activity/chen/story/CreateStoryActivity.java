/*
 * Form for naming a story, choosing its kind and marking it secret or public, then saving it to
 * the server. With a Config.FROM extra the screen edits a Story passed in the Intent. Otherwise it
 * starts a new Story with kind 1, public flag 2 and today's date as create_time. The kind sheet
 * and the checkbox write their choices straight into story, which createStory reads. Commit sends
 * ADD_STORY when the story has no positive webId and UPDATE_STORY when it does, both under request
 * code 2. The reply's story_id opens EditStoryImagesActivity, and this screen closes.
 */
package cn.brarafen.ishow.activity.chen.story;

import android.content.Intent;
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
import cn.brarafen.ishow.activity.EditStoryImagesActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateStoryActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.cb_marry_screte)
    private CheckBox cb;
    private Button btn_commit;

    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.linear_story_kind)
    private View storyKind;
    @ViewInject(R.id.linear_story_ispublic)
    private View storyIspublic;
    @ViewInject(R.id.tv_marry_kind)
    private TextView tv_marry_kind;
    @ViewInject(R.id.back)
    private ImageView iv_back;
    private LinearLayout linear_screte;
    private LinearLayout linear_marry;
    /**
     * Mirrors story.show_type after a pick in the kind sheet, holding a value from 1 to 5.
     */
    private int typeId = 0;
    /**
     * 1 means secret (box checked) and 2 means public, matching onCheckedChanged.
     */
    private int is_public = 0;
    private Boolean bool = false;
    private Story story;
    Story storyItem = null;
    private boolean isFromList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_create);
        // Must run after setContentView and before intiView, which uses the injected views at
        // once.
        ViewUtils.inject(this);
        intiView();
    }

    private void intiView() {
        db = DbUtils.create(this);
        storyKind.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        cb.setOnCheckedChangeListener(this);
        // Prefills the name from the Config.NAME extra; when editing an existing story, its own
        // name replaces this further down.
        et_name.setText(getIntent().getStringExtra(Config.NAME));
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // story is assigned before intiView returns, so it is set before any click can
                // arrive; the typed name is stored in it even when empty.
                story.name = et_name.getText().toString();
                if (story.name.isEmpty()) {
                    showToast(R.string.input_not_null);
                }
                else {
                    createStory();
                }
            }
        });
        // Only the presence of the Config.FROM extra matters, not its value.
        isFromList = getIntent().getStringExtra(Config.FROM) != null;
        if (isFromList) {
            story = (Story) getIntent().getSerializableExtra(Story.class.getName());
            if (story != null) {
                // show_type indexes the wish_types array directly, so show_type 3 shows the fourth
                // entry.
                tv_marry_kind.setText(getResources().getStringArray(R.array.wish_types)[story.show_type]);
                // The checked listener is already attached, so a state change here also runs
                // onCheckedChanged, which sets the label and writes the same flag back to story.
                cb.setChecked(story.is_public == 1 ? true : false);
                et_name.setText(story.name);
            }
        }
        else {
            storyItem = (Story) getIntent().getSerializableExtra(Story.class.getName());
        }
        // Covers both a new story and an edit whose Story extra was missing, so story is non-null
        // from here on.
        if (story == null) {
            story = new Story();
            story.show_type = 1;
            story.is_public = 2;
            // Today's date in the YYYY_MM_DD style, which createStory later sends as start_time.
            story.create_time = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis());
        }
    }


    private void createStory() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", story.name);
            json.put("desprition", "");
            json.put("cover_url", "");
            json.put("is_public", story.is_public);
            json.put("start_time", story.create_time);
            // gift_ids is sent as the raw string stored in preferences under the same key.
            json.put("gift_ids", PreferencesUtils.getString(this, "gift_ids"));

            // A positive webId sends the update form, with story_id and status 0 but no type; the
            // add form sends type instead.
            if (story.webId > 0) {
                json.put("story_id", story.webId);
                json.put("status", 0);
                HttpTool.post(CreateStoryActivity.this, json, Config.UPDATE_STORY,
                        this, 2, true, "正在提交", false);
            }
            else {
                json.put("type", story.show_type);
                HttpTool.post(CreateStoryActivity.this, json, Config.ADD_STORY,
                        this, 2, true, "正在提交", false);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        switch (httpCode) {
            case 2:
                try {
                    JSONObject obj = new JSONObject(json);
                    // Expects data.story_id as an int; any failure while parsing it or starting
                    // the next screen is only logged, and this screen stays open.
                    startActivity(new Intent(this, EditStoryImagesActivity.class)
                            .putExtra(Config.ID, obj.getJSONObject(Config.DATA).getInt("story_id")));
                    finish();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                catch (Error e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.linear_story_kind:
                // The sheet offers entries 1 to 5 only, so wish_types needs at least six items,
                // and entry 0 is never offered.
                final String[] strs = getResources().getStringArray(R.array.wish_types);
                new ActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(strs[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Each sheet item sets typeId, the label and story.show_type to
                                // its own index, so the third item stores 3.
                                typeId = 1;
                                tv_marry_kind.setText(strs[1]);
                                story.show_type = typeId;
                            }
                        })
                        .addSheetItem(strs[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                typeId = 2;
                                tv_marry_kind.setText(strs[2]);
                                story.show_type = typeId;
                            }
                        })
                        .addSheetItem(strs[3], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                typeId = 3;
                                tv_marry_kind.setText(strs[3]);
                                story.show_type = typeId;
                            }
                        })
                        .addSheetItem(strs[4], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                typeId = 4;
                                tv_marry_kind.setText(strs[4]);
                                story.show_type = typeId;
                            }
                        })
                        .addSheetItem(strs[5], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                typeId = 5;
                                tv_marry_kind.setText(strs[5]);
                                story.show_type = typeId;
                            }
                        })
                        .show();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Points cb at the view that raised the event before relabelling it.
        cb = (CheckBox) buttonView;
        if (isChecked) {
            cb.setText("秘密");
            is_public = 1;
            story.is_public = is_public;
        }
        else {
            cb.setText("公开");
            is_public = 2;
            story.is_public = is_public;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

}
