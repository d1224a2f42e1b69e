/*
 * Shows the user's own wedding and the partner's wedding side by side, so that a pending merge
 * request can be accepted into one of them or rejected. onCreate fires two independent requests,
 * and their callbacks store the parsed beans and fill the two covers. Tapping a cover highlights
 * it and, when a wedding exists behind it, copies that wedding's id into wedding_id. Accepting or
 * rejecting sends the request id, the agree flag and wedding_id in one call. Only a successful
 * reply goes on to mark the message read, and that step is the only one besides the back control
 * that closes the screen.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.MyWeddingGsonBean;
import cn.brarafen.ishow.fragment.MyMarryFragment;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.brarafen.ishow.event.AddWeddingEvent;
import com.brarafen.ishow.event.MergerWeddingEvent;
import com.brarafen.ishow.event.MessageReadEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeWeddingActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout backLayout;

    private TextView title;

    private LinearLayout titleRightLayout;

    private TextView titleRightTextView;
    
    private Button sureButton;
    private ImageView myWeddingImageView,otherWeddingImageView; 
    /**
     * 0 means no wedding is chosen, and the merge button refuses to send while it is 0. It becomes
     * the user's own wedding id when that loads unless one was picked, so the own wedding is the default choice.
     */
    private int wedding_id = 0;
    /**
     * Parsed replies for the own and the other wedding. Each stays null until its request returns,
     * and the cover click handlers ignore taps until then.
     */
    private MyWeddingGsonBean myWeddingGsonBean,otherGsonBean;
    
    /**
     * Sent as the agree field. The merge button sets it to 1 and the title-right reject control
     * sets it to 0, each right before its request.
     */
    private int agree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mergewedding);
        init();
        // The two wedding requests run independently, so either reply may arrive first. The
        // default id in MyWeddingDataImp only applies if no cover was picked before that reply
        // lands.
        getWeddingData();
        getMyWeddingData();
    }
    
    /**
     * When an AddWeddingEvent is delivered, the choice is cleared and the own wedding is fetched
     * again, so its id becomes the default through MyWeddingDataImp. A choice of the other wedding
     * is dropped as well.
     */
    public void onEvent(AddWeddingEvent event){
        wedding_id = 0;
        getMyWeddingData();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	// Analytics page timing starts in onResume and ends here under the same page name, so the
    	// two strings must stay equal.
    	MobclickAgent.onPageEnd("合并婚礼");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobclickAgent.onPageStart("合并婚礼");
    }


    private void init() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("婚礼合并");
        
        titleRightLayout = (LinearLayout) findViewById(R.id.title_rightlayout);
        titleRightLayout.setOnClickListener(this);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightTextView = (TextView) findViewById(R.id.title_righttextview);
        titleRightTextView.setText("拒绝");
        
        myWeddingImageView = (ImageView) findViewById(R.id.myWedding_img);
        myWeddingImageView.setOnClickListener(this);
        otherWeddingImageView = (ImageView) findViewById(R.id.otherWedding_img);
        otherWeddingImageView.setOnClickListener(this);
        
        sureButton = (Button) findViewById(R.id.mergewedding_btn);
        sureButton.setOnClickListener(this);
    }
    /**
     * Asks for the wedding of the user whose id arrived in the uid extra, the other side of the
     * request. The reply goes to WeddingDataImp.
     */
    private void getWeddingData(){
        
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("uid", getIntent().getStringExtra("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this,dataObject,
                Config.GETWEDDINGBYUIDURL, new WeddingDataImp(),null);
        
    }
    
    /**
     * Requests MYWEDDINGURL, whose reply MyWeddingDataImp treats as the user's own wedding.
     */
    private void getMyWeddingData(){
        
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this,dataObject,
                Config.MYWEDDINGURL, new MyWeddingDataImp(),null);
        
    }
    
    // agree: 1 merges into the selected wedding, 0 rejects the request
    private void getAgreeWeddingData(){
        
        JSONObject dataObject = new JSONObject();
        try {
            // req_id comes from the mid extra. wedding_id is sent as it stands, so a reject can
            // carry 0 or whichever cover was last chosen.
            dataObject.put("req_id", getIntent().getStringExtra("mid"));
            dataObject.put("agree", agree);
            dataObject.put("wedding_id", wedding_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this,dataObject,
                Config.USERSPOUSEPROCESSURL, new AgreeWeddingDataImp(),null);
        
    }
    
    /**
     * Marks the message named by the id extra as read. It runs only after a successful accept or
     * reject.
     */
    private void getMessageReadData(){
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("id", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this,dataObject,
                Config.USERMESSAGEREADURL, new MessageReadDataImp(),null);
        
    }


    /**
     * Parses the other wedding and shows its cover. A null reply leaves otherGsonBean null; a
     * nonzero code keeps the bean but shows no cover.
     */
    class WeddingDataImp implements HttpDataImp{

        @Override
        public void initData(String value) {
            if (value != null) {
                Gson gson = new Gson();
                otherGsonBean = gson.fromJson(
                        value, MyWeddingGsonBean.class);
                if(otherGsonBean.getCode() == 0){
                    IshowApplication.getBitmapUtils().display(otherWeddingImageView, otherGsonBean.getData().getCover_url());
                }
            }
        }
        
    }
    
    
    /**
     * On code 0 it broadcasts MergerWeddingEvent and moves on to the read call. Any other code
     * only shows the server message and leaves the screen open for another try.
     */
    class AgreeWeddingDataImp implements HttpDataImp{

        @Override
        public void initData(String value) {
            if (value != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson
                        .fromJson(value, BaseGsonBean.class);
                if(bean.getCode() == 0){
                    Toast.makeText(MergeWeddingActivity.this, bean.getMsg(), Toast.LENGTH_SHORT)
                    .show();
                    EventBus.getDefault().post(
                            new MergerWeddingEvent());
                    getMessageReadData();
                }else{
                    Toast.makeText(MergeWeddingActivity.this, bean.getMsg(), Toast.LENGTH_SHORT)
                    .show();
                }
            }
        }
        
    }
    
    
    /**
     * Last step of the chain. On code 0 it posts MessageReadEvent, asks EventUtils to notify
     * MyMarryFragment by its class name, and closes the screen. On a failure nothing visible
     * happens and the screen stays open.
     */
    class MessageReadDataImp implements HttpDataImp{

        @Override
        public void initData(String value) {
            if (value != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson
                        .fromJson(value, BaseGsonBean.class);
                if(bean.getCode() == 0){
                    EventBus.getDefault().post(
                            new MessageReadEvent());
                    EventUtils.postMainMethod(MyMarryFragment.class
                            .getName());
                    finish();
                }
            }
        }
        
    }
    
    
    /**
     * Parses the own wedding and shows its cover. The bean is kept even when the code is nonzero,
     * which the click handler's null checks depend on.
     */
    class MyWeddingDataImp implements HttpDataImp{

        @Override
        public void initData(String value) {
            if (value != null) {
                Gson gson = new Gson();
                myWeddingGsonBean = gson.fromJson(
                        value, MyWeddingGsonBean.class);
                if(myWeddingGsonBean.getCode() == 0){
                    // Fills the default only while nothing is chosen, so a cover tapped earlier
                    // wins. AddWeddingEvent resets the value to 0 to force a refill.
                    if(wedding_id == 0){
                        wedding_id = myWeddingGsonBean.getData().getId();
                    }
                    IshowApplication.getBitmapUtils().display(myWeddingImageView, myWeddingGsonBean.getData().getCover_url());
                }
            }
        }
        
    }
    
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            finish();
            break;
        case R.id.title_rightlayout:
            // Reject sends agree 0 with whatever wedding_id holds, so no selection is needed.
            agree = 0;
            getAgreeWeddingData();
            break;
            
        case R.id.myWedding_img:
            if(myWeddingGsonBean == null){
                break;
            }
            // The highlight moves to this cover even when there is no wedding behind it. In that
            // case the create prompt opens and wedding_id keeps its old value.
            otherWeddingImageView.setBackgroundResource(R.color.white);
            myWeddingImageView.setBackgroundResource(R.color.red_light);
            
            // With no own wedding yet, the dialog offers to open AddWeddingActivity. The listener
            // of the "later" button is empty.
            if(myWeddingGsonBean.getData() == null){
                final MyAlertDialog dialog = new MyAlertDialog(this).builder()
                        .setTitle("提示！").setMsg("你还没有创建婚礼，是否现在创建？")
                        .setNegativeButton("稍后创建", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                
                            }
                        });
                dialog.setPositiveButton("现在创建", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MergeWeddingActivity.this,
                                AddWeddingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                });
                dialog.show();
            }else{
               
                wedding_id = myWeddingGsonBean.getData().getId();
            }

            break;
            
        case R.id.otherWedding_img:
            if(otherGsonBean == null){
                break;
            }
            // The highlight flips to the other cover first. It is flipped back, with a toast, if
            // the partner has no wedding, so wedding_id only changes for a real wedding.
            otherWeddingImageView.setBackgroundResource(R.color.red_light);
            myWeddingImageView.setBackgroundResource(R.color.white);
            
            if(otherGsonBean.getData() == null){
                otherWeddingImageView.setBackgroundResource(R.color.white);
                myWeddingImageView.setBackgroundResource(R.color.red_light);
                Toast.makeText(this, "另一半还没有创建婚礼！", Toast.LENGTH_SHORT)
                .show();
                
            }else{
                wedding_id = otherGsonBean.getData().getId();
            }
            break;
            
        case R.id.mergewedding_btn:
            // 0 means neither a reply nor a tap has set an id yet, for example while both replies
            // are still pending or when neither side has a wedding.
            if(wedding_id == 0){
                Toast.makeText(this, "请先选择一个婚礼！", Toast.LENGTH_SHORT)
                .show();
            }else{
                agree = 1;
                getAgreeWeddingData();
            }
           
            break;

        default:
            break;
        }
    }
}
