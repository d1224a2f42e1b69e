/*
 * Lists users with an avatar and a name and, when enabled, a button that sends a relation request
 * to that row's user. The constructor copies the given users into the adapter's own list and fixes
 * whether the relation button is shown. Each button click calls sendRelation with that row's uid.
 * sendRelation signs the request body and posts it through the application's xUtils HttpUtils,
 * showing a wait dialog while the request runs.
 */
package cn.brarafen.ishow.adapter;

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
import cn.brarafen.ishow.bean.OtherUserBean;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.Md5Tool;
import cn.brarafen.ishow.widget.CircleImageView;
import cn.brarafen.ishow.widget.WaitDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Filled by copying in the constructor, so later changes to the caller's list are not seen
     * here.
     */
    private List<OtherUserBean> mList = new ArrayList<OtherUserBean>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Decides whether the relation button is visible, applied only when a row is inflated; since
     * it never changes, recycled rows keep the right setting.
     */
    private boolean isShow = false;

    public SearchUserAdapter(Context context, List<OtherUserBean> mList, boolean isShow) {
        inflater = LayoutInflater.from(context);
        this.mList.addAll(mList);
        this.context = context;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addhalf_item, viewGroup, false);
            viewHodler = new ViewHolder();
            viewHodler.icon = (CircleImageView) convertView.findViewById(R.id.userIcon);
            viewHodler.name = (TextView) convertView.findViewById(R.id.userName);
            viewHodler.relation = (Button) convertView.findViewById(R.id.relation);

            if (isShow) {
                viewHodler.relation.setVisibility(View.VISIBLE);
            } else {
                viewHodler.relation.setVisibility(View.GONE);
            }
            convertView.setTag(viewHodler);

        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }

        // Avatar and name are rebound on every call because recycled rows still hold the previous
        // user's data.
        IshowApplication.getBitmapUtils().display(viewHodler.icon, mList.get(position).getAvatar());

        viewHodler.name.setText(mList.get(position).getNick_name());

        // A new listener is set on every bind, so a recycled button sends the uid of its current
        // position.
        viewHodler.relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送关联请求
                sendRelation(mList.get(position).getUid());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        public CircleImageView icon;
        public TextView name;
        public Button relation;
    }

    /**
     * 添加 数据 ，下拉刷新
     * 
     * @param data
     */
    public void addNewsItem(OtherUserBean data) {
        this.mList.add(data);
    }
    
    /**
     * 删除全部数据
     */
    public void removeAll() {
        // Removing the list from itself empties it.
        mList.removeAll(mList);
    }


    /**
     * <p>
     * 发送关联请求
     * </p>
     * 
     * @param uid2
     *            对方的用户id
     */
    private void sendRelation(int uid2) {
        // Touching outside the dialog does not close it; it is shown in onStart and dismissed on
        // cancel, failure or success.
        final WaitDialog dialog = new WaitDialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject data = new JSONObject();
        try {
            // The body carries the target uid and an empty message; a JSONException is only
            // printed.
            data.put("to_uid", uid2);
            data.put("msg", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", data.toString());
        // The timestamp is taken once so the signed value and the time field match. The sign is
        // the MD5 of the body JSON, then the developer password from JsonUtils, then this time
        // string, joined in that order.
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("dev_username", Config.Dev_NAME);
        params.addBodyParameter("sign", Md5Tool.Md5(data.toString() + JsonUtils.getDevPsw(context) + time));
        params.addBodyParameter("time", time + "");
        // Sent as a POST form with the fields data, dev_username, sign and time.
        IshowApplication.getmInstance().getHttpUtils()
                .send(HttpRequest.HttpMethod.POST, Config.RELATIONURL, params, new RequestCallBack<String>() {

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        dialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "请求失败，请稍后", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        // A null result only dismisses the dialog, with no message. A code of 0
                        // shows the success toast; any other code shows the server's message.
                        if (responseInfo.result != null) {
                            Gson gson = new Gson();
                            BaseGsonBean bean = gson.fromJson(responseInfo.result, BaseGsonBean.class);
                            if (bean.getCode() == 0) {
                                Toast.makeText(context, "关联发送成功，等待对方确认", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

}
