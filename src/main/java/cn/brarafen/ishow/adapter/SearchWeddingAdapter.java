/*
 * Shows users as rows with an avatar, a name and a follow button, and toggles following from that
 * button. The constructor's int argument, kept in temp, decides whether the follow button is
 * visible. A click stores the action in isGz and the row index in tempPosition, then foucsFriend
 * posts the request through HttpTool. Its FoucsFriendImp copies those two values and the row's
 * UserBean when built. On a zero code it updates is_follow, restyles the clicked button through
 * setButtonState and posts a refresh event for GuangZhuFragment. The UserBean list is the caller's
 * own list, shared rather than copied.
 */
package cn.brarafen.ishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.fragment.GuangZhuFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.StringUtils;

import com.google.gson.Gson;
import com.imitation.Zxing.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWeddingAdapter extends BaseAdapter{
    /**
     * Used only for the avatar border color; other resources come from activity.
     */
    private Context context;

    /**
     * The constructor replaces this with the caller's list, so adding or removing here changes
     * that list too.
     */
    private List<UserBean> mylist = new ArrayList<UserBean>();
    private LayoutInflater inflater;
    private Activity activity;
    private boolean isGz = false; // 默认为取消关注
    private int tempPosition = 0;// 为了得到点击的position
    /**
     * Visibility mode from the constructor; unlike tempPosition, clicks never overwrite it.
     */
    private int temp;

    public SearchWeddingAdapter(Activity activity, List<UserBean> data, int i, Context context) {
        this.mylist = data;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // A value of 1 makes follow buttons visible when rows are inflated; it is kept in temp,
        // while tempPosition later holds the clicked row's index.
        tempPosition = i;
        temp = i;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public UserBean getItem(int item) {
        return mylist.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int p, View convertView, ViewGroup parent) {
        ViewHolder viewHodler;
        // New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
        // the tag and skip to the data binding.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.weddingitem, parent, false);
            viewHodler = new ViewHolder();
            viewHodler.image = (CircleImageView) convertView.findViewById(R.id.weddingIcon);
            // The first icon is hidden, and the second one carries the avatar.
            viewHodler.image.setVisibility(View.GONE);
            viewHodler.image_1 = (CircleImageView) convertView.findViewById(R.id.weddingIcon_2);
            viewHodler.name = (TextView) convertView.findViewById(R.id.weddingName);
            // The button's visibility is set only at inflate time. A temp of 1 shows it; any other
            // value, such as 0, leaves it invisible and unfocusable while it still takes its
            // layout space.
            if (temp == 1) {
                viewHodler.foucs = (Button) convertView.findViewById(R.id.foucs);
                viewHodler.foucs.setVisibility(View.VISIBLE);

            } else {
                viewHodler.foucs = (Button) convertView.findViewById(R.id.foucs);
                viewHodler.foucs.setVisibility(View.INVISIBLE);
                viewHodler.foucs.setFocusable(false);
            }
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        final UserBean bean = mylist.get(p);
        final int position = p;

        // Only is_follow decides the style; is_favor plays no part in this adapter.
        if (bean.getIs_follow() == 1) {
            viewHodler.foucs.setText(R.string.has_guangzhu);
            viewHodler.foucs.setBackground(null);
            viewHodler.foucs.setTextColor(activity.getResources().getColor(R.color.black));
            // Unfocusable so the ListView row still receives item clicks.
            viewHodler.foucs.setFocusable(false);
            final ViewHolder holder = viewHodler;
            viewHodler.foucs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches send the same request; isGz alone tells the response handler
                    // which flag value to store.
                    isGz = false;
                    tempPosition = position;
                    foucsFriend(bean.getUid(), holder.foucs);
                }
            });
        } else {
            viewHodler.foucs.setText(R.string.guangzhu);
            viewHodler.foucs.setBackground(activity.getResources().getDrawable(R.drawable.btn_corners));
            viewHodler.foucs.setTextColor(activity.getResources().getColor(R.color.white));

            final ViewHolder holder = viewHodler;
            viewHodler.foucs.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    isGz = true;
                    tempPosition = position;
                    foucsFriend(bean.getUid(), holder.foucs);
                }
            });

        }

        // The nick name is shown as is, with no fallback when it is empty.
        viewHodler.name.setText(bean.getNick_name());

        // A null, empty or blank avatar URL shows the default picture; otherwise the URL is loaded
        // through the application's bitmap utility.
        if (StringUtils.isEmpty(bean.getHead_img_url()) || bean.getHead_img_url().toString().trim().length() == 0
                || bean.getHead_img_url() == null || bean.getHead_img_url().toString().equals("")
                || bean.getHead_img_url().isEmpty()) {
            viewHodler.image_1.setImageResource(R.drawable.default_pic);
        } else {
            IshowApplication.getBitmapUtils().displayHead(viewHodler.image_1, bean.getHead_img_url());

        }
        viewHodler.image_1.setBorderColor(context.getResources().getColor(R.color.white));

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
    public void setButtonState(final Button button, final UserBean bean, final int p) {
        // Called after a successful request; it replaces the listener so the next click on this
        // button performs the opposite action.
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
            button.setBackground(activity.getResources().getDrawable(R.drawable.btn_corners));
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

    private class ViewHolder {
        public CircleImageView image, image_1;
        public Button foucs;
        public TextView name;
    }

    /**
     * 获取数据列表
     * 
     * @return
     */
    public List<UserBean> getListData() {
        // Returns the live list rather than a copy.
        return mylist;
    }

    /**
     * 添加数据 ，下拉加载更多
     * 
     * @param data
     */
    public void addAllList(List<UserBean> data) {
        mylist.addAll(data);
    }
    

    /**
     * 添加 数据 ，下拉刷新
     * 
     * @param data
     */
    public void addNewsItem(UserBean data) {
        this.mylist.add(data);
    }

    /**
     * 删除数据
     */
    public void removeAll() {
        // Removing the list from itself empties it.
        mylist.removeAll(mylist);
        
    }

    private void foucsFriend(int id, Button button) {
        // A JSONException is only printed; the request is still sent.
        JSONObject data = new JSONObject();
        try {
            // item_id：用户id；type：固定传1
            data.put("item_id", id);
            data.put("type", 1);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // FoucsFriendImp is built here, right after the click handler set isGz and tempPosition,
        // so it captures that click's values.
        HttpTool.requestData(activity, data, Config.ADDFOUCSWEDDINGURL, new FoucsFriendImp(button), "正在关注");
    }

    private class FoucsFriendImp implements HttpDataImp {

        private Button button;

        /**
         * These fields snapshot the clicked row's item, index and action when the object is built,
         * so later clicks cannot change what this response updates.
         */
        private UserBean item;
        private int p;
        private boolean gz;

        public FoucsFriendImp(Button button) {
            this.button = button;
            this.p = tempPosition;
            this.item = getItem(tempPosition);
            this.gz = isGz;
        }

        @Override
        public void initData(String json) {
            // A null response changes nothing.
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode() == 0) {
                    // The updated item is the one clicked when the request was sent. Only
                    // is_follow changes; is_favor is left as it was.
                    if (gz) {
                        Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
                        item.setIs_follow(1);

                    } else {
                        Toast.makeText(activity, "已取消成功", Toast.LENGTH_SHORT).show();
                        item.setIs_follow(0);

                    }

                    // Restyles the button that was clicked from the item's new is_follow value.
                    setButtonState(button, item, p);

                    // Signals GuangZhuFragment to refresh; only that fragment is notified here.
                    EventUtils.postMainMethod(GuangZhuFragment.class.getName());

                } else {
                    // A non-zero code keeps the item unchanged and shows the server's message.
                    Toast.makeText(activity, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


}
