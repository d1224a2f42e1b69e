/*
 * Lets the user pick a story cover from a grid of URLs passed in the intent, with the story's
 * current cover ticked. A tap records `selectingPosition` and then either posts the whole story
 * with the new cover URL or saves it locally. `changeState` moves the tick from `isSelectPosition`
 * to `selectingPosition` only after the local save succeeds or the server reply arrives. The two
 * indexes are shared state between the tap handler, the save paths and the adapter's `isSelect`
 * flags.
 */
package cn.brarafen.ishow.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.adapter.ViewHolder;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.base.BaseFragmentScrollViewActivity;
import cn.brarafen.ishow.base.CommonAdapter;
import cn.brarafen.ishow.bean.Story;
import cn.brarafen.ishow.bean.StoryCoverUrl;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.WoStoryFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.views.RoundImageView;
import cn.brarafen.ishow.views.SelectableRoundedImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a story cover from a URL list. When opened from `EditStoryImagesActivity` the choice is
 * sent to the server; otherwise the `Story` is saved to the local database, from which the caller
 * reloads its draft, and an event is posted.
 */
public class StoryCoverSelectActivity extends BaseFragmentScrollViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled by `ViewUtils.inject` in `onCreate`, which must run before `intView` uses these
     * views.
     */
    @ViewInject(R.id.back_layout)
    private LinearLayout back;
    @ViewInject(R.id.gv_cover_select)
    private GridView gv_cover_select;

    @ViewInject(R.id.title)
    private TextView tv_title;
    ImageAdapter adapter;
    private ArrayList<StoryCoverUrl> urls = new ArrayList<StoryCoverUrl>();
    private StoryCoverUrl coverUrl;
    private RoundImageView iv_storycover;
    private String fromName;
    private Story story = null;
    /**
     * Index of the cover currently ticked, or -1 when none is.
     */
    int isSelectPosition = -1;
    /**
     * Index last tapped. It becomes the ticked index once `changeState` runs.
     */
    int selectingPosition = -1;
    Boolean bool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_select);
        ViewUtils.inject(this);
        intView();
        intStoryCover();
    }

    private void intStoryCover() {
        // Both the URL list and the Story must be in the intent, because the story is used at
        // once.
        urls = (ArrayList<StoryCoverUrl>) getIntent().getSerializableExtra(Config.DATA);
        story = (Story) getIntent().getSerializableExtra(Story.class.getName());
        Log.e("tag", story.toString());
        fromName = getIntent().getStringExtra(Config.FROM);

        // Mark the story's current cover as selected
        if (!StringUtils.isEmpty(story.cover_url)) {
            for (int i = 0; i < urls.size(); i++) {
                if (urls.get(i).url.equals(story.cover_url)) {
                    isSelectPosition = i;
                    urls.get(i).isSelect = true;
                    break;
                }
            }
        }

        adapter = new ImageAdapter(this, urls, R.layout.item_story_cover_select);
        gv_cover_select.setAdapter(adapter);
        gv_cover_select.setOnItemClickListener(this);
    }

    /**
     * Sets the cover and clears `isUpload`, saves the story locally, then moves the grid mark and
     * notifies the screen named by `fromName`.
     */
    private void upDataLocalStoycover(String url) {
        try {
            story.cover_url = url;
            story.isUpload = false;
            // If saving throws, `changeState` and the event are skipped, and the tick stays where
            // it was.
            DbUtils.create(this).saveOrUpdate(story);
            changeState();
            EventUtils.postMainMethod(fromName);
            Log.e("2",story.cover_url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: with 1 ticked and 2 tapped, entry 1 is unticked, entry 2 is ticked and
     * `isSelectPosition` becomes 2. The grid is redrawn only when a tap has been recorded.
     */
    public void changeState() {
        if (isSelectPosition > -1)
            urls.get(isSelectPosition).isSelect = false;
        if (selectingPosition > -1) {
            urls.get(selectingPosition).isSelect = true;
            isSelectPosition = selectingPosition;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends every story field with only the cover changed. The local `story` object keeps its old
     * `cover_url`. Code 2 routes the reply in `httpComplete`.
     */
    private void upDataServerConver(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", story.name);
            json.put("desprition", story.describes);
            json.put("cover_url", url);
            json.put("is_public", story.is_public);
            json.put("start_time", story.create_time);
            json.put("type", story.type);
            json.put("story_id", story.story_id);
            json.put("status", story.status);
            // Shows a progress dialog with this text while the request runs.
            HttpTool.post(this, json, Config.UPDATE_STORY, this, 2, true, "正在提交", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpComplete(String json, int httpCode) {
        super.httpComplete(json, httpCode);
        // Only code 2 is handled. The caller, the story images screen and the story fragment are
        // told to reload, then the tick moves, so the grid changes only after the server answers.
        switch (httpCode) {
            case 2:
                Log.e("tag", json.toString());
                EventUtils.postMainMethod(fromName);
                EventUtils.postMainMethod(StoryImagesActivity.class.getName());
                EventUtils.postMainMethod(WoStoryFragment.class.getName());
                changeState();
                break;
            default:
                break;
        }
    }

    private void intView() {
        tv_title.setText("封面选择");
        tv_title.setTextColor(this.getResources().getColor(R.color.backColor));
        tv_title.setTextSize(20);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String url = "";
        url = urls.get(position).url;
        selectingPosition = position;
        // `fromName` must be set, since `equals` is called on it.
        if (fromName.equals(EditStoryImagesActivity.class.getName()))
            upDataServerConver(url);
        else
            upDataLocalStoycover(url);
    }

    /**
     * Binds each URL to a rounded image, with a checkbox shown only on the entry flagged
     * `isSelect`.
     */
    private class ImageAdapter extends CommonAdapter<StoryCoverUrl> {

        public ImageAdapter(Context context, ArrayList<StoryCoverUrl> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, StoryCoverUrl item, int position, ArrayList<StoryCoverUrl> mDatas) {
            CheckBox cb_storycover = helper.getView(R.id.cb_storycover);
            cb_storycover.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
            SelectableRoundedImageView ivCover = helper.getView(R.id.iv_storycover);
            // Corners are set on every bind, before the image for `item.url` is loaded into the
            // same view.
            ivCover.setCornerRadiiDP(10, 10, 10, 10);
            IshowApplication.getBitmapUtils().display(helper.getView(R.id.iv_storycover), item.url);
        }
    }
}
