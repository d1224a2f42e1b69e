/*
 * Handles push broadcasts by switching on the intent action. A custom message, or a notification
 * of an unrecognised type, sets the stored "msg" flag to 1 and posts ReceiveMsgEvent on the
 * EventBus. A "dev_login" notification marks the device as logged in elsewhere, clears local data
 * and posts DevLoginEvent. Opening a notification either shows an invitation page built from the
 * payload or starts LoadingActivity when neither launch screen is open. Payloads are JSON read
 * from the extra field, and a malformed one is only logged.
 */
package cn.brarafen.ishow.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.ui.InvitationDetailActivity;
import cn.brarafen.ishow.ui.LoadingActivity;
import cn.brarafen.ishow.ui.StartActivity;
import cn.brarafen.ishow.util.PreferencesUtils;

import com.brarafen.ishow.event.DevLoginEvent;
import com.brarafen.ishow.event.ReceiveMsgEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    /**
     * Holds the last parsed "type"; it is overwritten on each notification before it is read.
     */
    private String type = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Registration broadcasts are accepted but need no handling.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            /**
             * 自定义消息  为提示窗
             */
            PreferencesUtils.putInt(context, "msg", 1);
            EventBus.getDefault().post(new ReceiveMsgEvent());
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            /**
             * 接收到极光信息
             */
            try {
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                Log.e("推送Json", json.toString());//{"type":"dev_login"}
                type = json.getString("type");
                /**
                 * 用户设备被登录
                 */
                if (type.equals("dev_login")) {
                    Config.DEV_LOGIN = true;
                    PreferencesUtils.putBoolean(context, "OtherLogin", true);
                    DataTool.clean(context);
                    EventBus.getDefault().post(new DevLoginEvent());
                } else if (type.equals("qing_jian")) {//请柬  邀请
                } else {
                    PreferencesUtils.putInt(context, "msg", 1);
                    EventBus.getDefault().post(new ReceiveMsgEvent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            /** 用户点击极光信息 进行页面跳转
             */
            try {
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                type = json.getString("type");
                if (type.equals("qing_jian")) {
                    Intent i = new Intent(context, InvitationDetailActivity.class);
                    Bundle b = new Bundle();
                    // For wedding_id 42 this yields APP_WEB_ROOT +
                    // "/wedding/invitation-detail-42.html"; a missing wedding_id throws
                    // JSONException, and nothing starts.
                    b.putString("url", Config.APP_WEB_ROOT + "/wedding/invitation-detail-" + json.getString("wedding_id") + ".html");
                    i.putExtras(b);
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    if (!LoadingActivity.is_open && !StartActivity.is_open) { //如果程序不在前台运行 就会启动LoadingActivity
                        Intent i = new Intent(context, LoadingActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
