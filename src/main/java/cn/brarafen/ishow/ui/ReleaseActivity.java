/*
 * Lets the user add a description to a prepared show, choose whether it is public, and send it to
 * the server. init parses the "releaseJson" intent extra into addBean, shows its cover image and
 * wires the click handlers. The right-hand title button calls uploadShow, which copies the typed
 * text and the public flag into addBean, turns it into a JSONObject and sends it through HttpTool
 * with this activity as the callback. The reply arrives in initData. On success it closes the two
 * editing screens held in static fields, posts an AddPicEvent so listeners can refresh, and closes
 * itself.
 */
package cn.brarafen.ishow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.AddShowBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 发布微展示
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener, HttpDataImp {
    private TextView title;
    private LinearLayout backLayout;

    private LinearLayout title_rightlayout;
    private TextView title_righttextview;

    private EditText content;
    private LinearLayout openLayout;
    private ImageView lockImageView;
    private TextView lockTextView;
    private AddShowBean addBean;
    private ImageView imageText;
    private int isOpenFlag = 1; // 0为私有锁定上锁 1为共有公开解锁
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("发布微展示");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("发布微展示");
    }

    private void init() {
        // The launching intent must carry the show as JSON under "releaseJson". Every later step,
        // including the cover URL below, reads from this bean.
        addBean = gson.fromJson(getIntent().getExtras().getString("releaseJson"), AddShowBean.class);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("微展示");

        title_rightlayout = (LinearLayout) findViewById(R.id.title_rightlayout);
        title_rightlayout.setVisibility(View.VISIBLE);
        title_rightlayout.setOnClickListener(this);

        title_righttextview = (TextView) findViewById(R.id.title_righttextview);
        title_righttextview.setText("发布");

        content = (EditText) findViewById(R.id.content);

        openLayout = (LinearLayout) findViewById(R.id.open_layout);
        openLayout.setOnClickListener(this);
        lockImageView = (ImageView) findViewById(R.id.lock_img);
        lockTextView = (TextView) findViewById(R.id.lock);

        imageText = (ImageView) findViewById(R.id.imageText);
        IshowApplication.getBitmapUtils().display(imageText, addBean.getCover_url());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.title_rightlayout:
            uploadShow();
            break;
        case R.id.open_layout:
            // Tapping the open row flips isOpenFlag between 1 and 0 and swaps the lock icon and
            // label to match. The flag is only read when the show is sent.
            if (isOpenFlag == 1) {
                isOpenFlag = 0;
                lockImageView.setImageResource(R.drawable.lock);
                lockTextView.setText("不公开");
            } else {
                isOpenFlag = 1;
                lockImageView.setImageResource(R.drawable.unlock);
                lockTextView.setText("公开");
            }
            break;
        default:
            break;
        }
    }

    /**
     * HttpDataImp callback for the request sent in uploadShow. A null body is ignored, and only
     * code 0 counts as success.
     */
    @Override
    public void initData(String json) {
        if (json != null) {
            Gson gson = new Gson();
            BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
            if (bean.getCode() == 0) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                // Closes the earlier editing and preview screens through their static activity
                // fields, so returning from here does not go back into the editing flow.
                MicroShowEditActivity.activity.finish();
                PreViewActivity.activity.finish();
                EventBus.getDefault().post(new AddPicEvent());
                finish();
            } else {
                // Concatenating with "" gives a String even when getMsg returns null.
                Toast.makeText(this, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadShow() {
        // The bean is changed in place just before sending, so the request carries the text and
        // flag as they are at tap time.
        addBean.setDescribes(content.getText().toString());
        addBean.setIs_public(isOpenFlag);
        JSONObject o = null;
        try {
            o = new JSONObject(gson.toJson(addBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to ADDSHOWURL. The response comes back through this class's initData.
        HttpTool.requestData(this, o, Config.ADDSHOWURL, this, null);
    }
}
