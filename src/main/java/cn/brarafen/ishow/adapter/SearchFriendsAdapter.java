/*
 * Shows friends as rows with an avatar, a name and a follow button, and sends follow requests from
 * that button. getView binds each FriendsItem into a recycled row. It also sets a click listener
 * that stores the action in isGz and the row index in tempPosition before calling foucsFriend.
 * foucsFriend posts the request through HttpTool with a FoucsFriendImp callback. On a zero code,
 * that callback updates the follow flags of the item at tempPosition, notifies two fragments
 * through EventUtils and restyles the clicked button with setButtonState. The item list is the
 * caller's own list, shared rather than copied.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.SearchActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.FriendsItem;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.fragment.FriendsFragment_new;
import cn.brarafen.ishow.fragment.GuangZhuFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;

import com.google.gson.Gson;
import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendsAdapter extends BaseAdapter{

    /**
     * The constructor replaces this with the caller's list, so add and remove calls here change
     * that same list object.
     */
    private List<FriendsItem> mylist = new ArrayList<FriendsItem>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Each click handler writes this flag and tempPosition right before foucsFriend.
     * FoucsFriendImp reads them only when the response arrives, so both must still describe that
     * click at that time.
     */
    private boolean isGz = false; // 默认为取消关注
    private int tempPosition = 0;// 为了得到点击的position

    public SearchFriendsAdapter(Activity activity, List<FriendsItem> data) {
        this.mylist = data;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public FriendsItem getItem(int item) {
        return mylist.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public View getView(final int p, View convertView, ViewGroup parent) {
        ViewHolder viewHodler;
        // A null convertView means a new row is inflated and its views are cached in a ViewHolder
        // tag; otherwise the tagged holder is reused and only the data binding below runs.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weddingitem, parent, false);
            viewHodler = new ViewHolder();
            viewHodler.image = (CircleImageView) convertView.findViewById(R.id.weddingIcon);
            viewHodler.image2 = (CircleImageView) convertView.findViewById(R.id.weddingIcon_2);
            // The second icon is hidden only when the row is first inflated; nothing below shows
            // it again, so recycled rows keep it hidden.
            viewHodler.image2.setVisibility(View.GONE);
            viewHodler.name = (TextView) convertView.findViewById(R.id.weddingName);
            viewHodler.foucs = (Button) convertView.findViewById(R.id.foucs);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        final FriendsItem bean = mylist.get(p);
        final int position = p;

        // A row counts as followed when either is_follow or is_favor equals 1; for example,
        // is_follow 0 with is_favor 1 still shows the followed label.
        if (bean.getIs_follow() == 1 || bean.getIs_favor() == 1) {
            viewHodler.foucs.setText(R.string.has_guangzhu);
            viewHodler.foucs.setBackground(null);
            viewHodler.foucs.setTextColor(activity.getResources().getColor(R.color.black));
            // Keeping the button unfocusable lets the ListView row itself still receive item
            // clicks.
            viewHodler.foucs.setFocusable(false);

            final ViewHolder holder = viewHodler;
            viewHodler.foucs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same request is sent as for following; only isGz = false tells the
                    // response handler to store the unfollowed flags.
                    isGz = false;
                    tempPosition = position;
                    foucsFriend(bean.getUid(), holder.foucs);
                }
            });
        } else {
            viewHodler.foucs.setText(R.string.guangzhu);
            viewHodler.foucs.setBackgroundResource(R.drawable.btn_corners);
            viewHodler.foucs.setTextColor(activity.getResources().getColor(R.color.white));
            viewHodler.foucs.setFocusable(false);

            final ViewHolder holder = viewHodler;
            viewHodler.foucs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isGz = true;
                    tempPosition = position;
                    // The statistics key depends on the row: the first row (index 0) marks m20204
                    // and every later row marks m20205; unfollow clicks mark nothing.
                    if (tempPosition == 0) {
                        UmUtils.mark(activity, R.string.m20204);
                    }else {
                        UmUtils.mark(activity, R.string.m20205);
                    }
                    foucsFriend(bean.getUid(), holder.foucs);
                }
            });
        }

        // A null, empty or whitespace-only nick name falls back to the phone number; for example,
        // a nick name of two spaces shows the phone instead.
        if (!StringUtils.isEmpty(bean.getNick_name()) && !(bean.getNick_name().trim().length() == 0)) {
            viewHodler.name.setText(bean.getNick_name());
        } else {
            viewHodler.name.setText(bean.getPhone());
        }

        viewHodler.image.setBorderColor(activity.getResources().getColor(android.R.color.white));

        // A null, empty or blank avatar URL shows the bundled default picture; otherwise the URL
        // is loaded through the application's bitmap utility.
        if (StringUtils.isEmpty(bean.getHead_portrait()) || bean.getHead_portrait() == null
                || bean.getHead_portrait().equals("") || bean.getHead_portrait().trim().length() == 0) {
            viewHodler.image.setImageResource(R.drawable.default_pic);
        } else {
            IshowApplication.getBitmapUtils().displayHead(viewHodler.image, bean.getHead_portrait());

        }
        return convertView;
    }

    /**
     * <p>
     * Title: setButtonState
     * </p>
     * <p>
     * Description: 设置关注按钮状态
     * </p>
     * @param button
     * @param bean
     * @param p
     */
    @SuppressLint("NewApi")
    public void setButtonState(final Button button, final FriendsItem bean, final int p) {
        // Unlike getView, only is_follow decides the style here and is_favor is ignored. Each call
        // replaces the click listener, so the next click performs the opposite action.
        if (bean.getIs_follow() == 1) {
            button.setText(R.string.has_guangzhu);
            button.setBackground(null);
            button.setTextColor(activity.getResources().getColor(R.color.black));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGz = false;
                    tempPosition = p;
                    foucsFriend(bean.getUid(), button);
                }
            });
        } else {
            button.setText(R.string.guangzhu);
            button.setBackgroundResource(R.drawable.btn_corners);
            button.setTextColor(activity.getResources().getColor(R.color.white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGz = true;
                    tempPosition = p;
                    foucsFriend(bean.getUid(), button);
                }
            });
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public CircleImageView image, image2;
        public Button foucs;

        public TextView name;
    }

    /**
     * 获取数据列表
     * 
     * @return
     */
    public List<FriendsItem> getListData() {
        // Returns the live list, so changes the caller makes to it show up in this adapter.
        return mylist;
    }

    /**
     * 添加数据 ，下拉加载更多
     * 
     * @param data
     */
    public void addAllList(List<FriendsItem> data) {
        mylist.addAll(data);
    }

    /**
     * 添加 数据 ，下拉刷新
     * 
     * @param data
     */
    public void addNewsItem(FriendsItem data) {
        this.mylist.add(data);
    }


    public void removeAll() {
        // Removing the list's own elements from itself empties it, the same result as clear().
        mylist.removeAll(mylist);
    }

    /**
     * <p>
     * Title: foucsFriend
     * </p>
     * <p>
     * Description: 关注好友
     * </p>
     * @param id
     * @param button
     */
    private void foucsFriend(int id, Button button) {
        // 如果是在搜索界面，那么则友盟统计搜索来源
        if (activity.getClass().getName().contains("SearchActivity")) {
            ((SearchActivity) activity).searchTypeUm();
        }
        // The body fields are item_id and type; a JSONException is only printed, and the request
        // is still sent with whatever fields were added.
        JSONObject data = new JSONObject();
        try {
            // item_id：用户id；type：固定传1
            data.put("item_id", id);
            data.put("type", 1);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response goes to a FoucsFriendImp that holds the clicked button, so that same button
        // is restyled after success.
        HttpTool.requestData(activity, data, Config.ADDFOUCSWEDDINGURL, new FoucsFriendImp(button), "正在关注");
    }

    private class FoucsFriendImp implements HttpDataImp {

        private Button button;

        public FoucsFriendImp(Button button) {
            this.button = button;
        }

        @Override
        public void initData(String json) {
            // A null response leaves the item and the button unchanged.
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode() == 0) {
                    // The index is read now, not when the request was sent, so it is whatever the
                    // last click stored.
                    int p = tempPosition;
                    if (isGz) {
                        Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
                        // Following sets both flags to 1. Unfollowing sets is_follow to 0 and
                        // is_favor to -1, so neither equals 1 and getView draws the follow style
                        // next time.
                        getItem(p).setIs_follow(1);
                        getItem(p).setIs_favor(1);
                    } else {
                        Toast.makeText(activity, "已取消成功", Toast.LENGTH_SHORT).show();
                        getItem(p).setIs_follow(0);
                        getItem(p).setIs_favor(-1);
                    }
                    //发送一个key至下个fragment进行一些刷新
                    EventUtils.postMainMethod(GuangZhuFragment.class.getName());
                    EventUtils.postMainMethod(FriendsFragment_new.class.getName());
                    // Restyles the same button from the updated item and binds a listener for the
                    // reverse action.
                    setButtonState(button, getItem(p), p);
                } else {
                    // A non-zero code leaves the item flags unchanged and shows the server's
                    // message.
                    Toast.makeText(activity, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
