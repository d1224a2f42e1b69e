/*
 * Shows a dialog in which the user writes a comment on an item, or a reply to another user, and
 * posts it to the comment endpoint. onCreate inflates the layout and starts a profile fetch if no
 * profile is cached. It wires the close and send buttons and raises the soft keyboard after a
 * delay. write() builds the JSON body from the item id, type mapping, sender name and reply
 * target, then hands it to HttpTool with httpOperate as the result handler. InfoImp caches the
 * fetched profile. WriteImp, on success, appends the comment text as a row in saysLin, posts an
 * AddPicEvent and closes the dialog.
 */
package cn.brarafen.ishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.ImageTextItemBean;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.common.UserInfoTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.interfaces.HttpOperate;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddPicEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* ClassName: 评论对话框<br/> 
* Function: 填写评论的布局<br/> 
*/
public class CommentDialog extends Dialog implements android.view.View.OnClickListener {
    public HttpOperate httpOperate;
    private ImageTextItemBean pic;
    /**
     * Zero means "take the id from pic" in write().
     */
    private int itemId = 0;
    /**
     * Only 1 and 0 are mapped to a request type in write(); any other value sends no "type" key.
     */
    private int type = -1;
    private UserBean itemUser = null;
    private LinearLayout saysLin = null;
    private ImageView close;
    private EditText connent;
    private ImageView sure;
    private Context context;
    /**
     * A value above zero marks a reply: it changes the input hint and is sent as to_uid. Otherwise
     * to_uid is 0.
     */
    private int toId=0;
    private String toName="";

    /**
     * pic stays null here, and write() reads pic.getId() whenever itemId is 0, so callers pass a
     * nonzero id.
     */
    public CommentDialog(Context context, int theme, int itemId, int type) {
        super(context, theme);
        this.context = context;
        this.itemId = itemId;
        this.type = type;
    }

    /**
     * itemId stays 0, so write() uses pic's id. The type comes from the item's show type.
     */
    public CommentDialog(Context context, int theme, ImageTextItemBean pic, LinearLayout saysLin) {
        super(context, theme);
        this.context = context;
        this.pic = pic;
        this.type = pic.getShow_type();
        this.saysLin = saysLin;
    }
    /**
     * Same as the previous constructor, but also sets the reply target used for the hint and the
     * to_uid and To_name fields.
     */
    public CommentDialog(Context context, int theme, ImageTextItemBean pic, LinearLayout saysLin,int ToId,String ToName) {
        super(context, theme);
        this.context = context;
        this.pic = pic;
        this.type = pic.getShow_type();
        this.saysLin = saysLin;
        this.toId=ToId;
        this.toName=ToName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.commentdialog, null);
        setContentView(layout);
        // The fetch is asynchronous. Until InfoImp stores the profile, write() refuses to post and
        // shows a wait message.
        if (User.getInstance().getBean(context) == null) {
            UserInfoTool.GetInfo(context, new InfoImp());// 获取个人信息
        }
        close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure = (ImageView) layout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (connent.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {

                    write();
                }
            }
        });
        connent = (EditText) layout.findViewById(R.id.connent);
        if(toId>0){
            connent.setHint("回复 "+toName);
        }
        
        
        // Delays the keyboard request by 500 ms after creation. The task runs on the Timer's own
        // thread and cancels the timer, so it fires only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(connent, 0);
            }
        }, 500);

    }

    /**
     * The body is empty, so rows that WriteImp adds with this dialog as their listener do nothing
     * when clicked.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * write:(发表评论). <br/>
     * 
     */
    private void write() {

        if (User.getInstance().getBean(context) == null) {
            Toast.makeText(context, "正在获取个人信息，请稍候..", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject o = new JSONObject();
            try {
                // For example, with itemId 0 and a pic whose id is 57, the request sends item_id
                // 57.
                o.put("item_id", (itemId == 0 ? pic.getId() : itemId));
                // Show type 1 maps to request type 4 and show type 0 maps to type 3.
                if (type == 1) {
                    o.put("type", 4);// 单张图片
                } else if (type == 0) {
                    o.put("type", 3);// 文章
                }
                o.put("comment", connent.getText().toString());
                String fromName = User.getInstance().getBean(context).getNickname();
                // Falls back to the login name when the nickname is null, empty or the literal
                // text "null".
                if (fromName == null || fromName.isEmpty() || fromName.equals("null")) {
                    fromName = User.getInstance().getBean(context).getLoginName();
                }
                o.put("uid", User.getInstance().getBean(context).getUid());
                o.put("to_uid", toId);
                o.put("from_name", fromName);
                
                o.put("To_name", toName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The server response is delivered to httpOperate, the public field that the caller
            // must assign.
            HttpTool.post(context, o, Config.WRITECOMMENTURL, httpOperate, 8, false, "", true);
        }
    }

    class InfoImp implements HttpDataImp {
        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                UserGsonBean bean = null;
                bean = gson.fromJson(json, UserGsonBean.class);
                // A code of 0 is treated as success. Any other code leaves the cached profile
                // unset.
                if (bean.getCode() == 0) {
                    User.getInstance().setBean(context, bean.getData());
                }
            }
        }

    }

    private class WriteImp implements HttpDataImp {
        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = null;
                bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode() == 0) {
                    // The new row shows the edit field's text as read when the response arrives,
                    // not as it was when sent.
                    View say = getLayoutInflater().inflate(R.layout.item_say, null);
                    TextView tv = (TextView) say.findViewById(R.id.say);
                    tv.setText(connent.getText().toString());
                    say.setOnClickListener(CommentDialog.this);
                    // saysLin is only set by the pic-based constructors.
                    saysLin.addView(say);
                    Toast.makeText(context, "发布评论成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AddPicEvent());
                    dismiss();
                }else{
                    // On failure the dialog stays open, and the server message is shown, with
                    // string concatenation turning a null message into the text "null".
                    Toast.makeText(context, bean.getMsg()+"", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
    }
}
