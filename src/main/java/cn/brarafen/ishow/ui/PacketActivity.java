/*
 * Lets a guest send a cash gift to the groom or the bride. The recipient, amount, name and
 * blessing are checked first; then the account balance is fetched, and a bottom sheet offers
 * balance, Alipay or WeChat payment. Each server step has its own HttpDataImp inner class. Control
 * moves from getBalanceData to BalanceDataImp, and then either to IsSetPsw, which opens the
 * password entry or the password setup screen, or through toCash, CashImp, getOrder and OrderImp.
 * The fields to_uid, payType and balanceString carry the user's choices between these asynchronous
 * steps, and the amount and blessing are read again from the inputs at each step.
 */
package cn.brarafen.ishow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.bean.AlipayBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.AlipayGsonBean;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.OrderGsonBean;
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.util.PayUtil;
import cn.brarafen.ishow.util.VerifyTool;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 红包赠送
 */
public class PacketActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView title;
    private Button saveButton;
    private EditText cashrepkg_name;//姓名
    private EditText cashredpkg_price;//价格
    private EditText cashredpkg_blessing;//祝福语
    private RadioGroup cashredpkg_radioGroup;
    private RadioButton cashredpkg_man;
    private RadioButton cashredpkg_woman;
    /**
     * Balance text from the last successful balance query; the balance payment option parses it as
     * a double and compares it with the entered amount.
     */
    private String balanceString;

    /**
     * Read from the launching intent; 0 means there is no groom, and his radio option is then
     * hidden.
     */
    private int groom_uid;              //groom_uid:新郎
    private int bride_uid;              //bride_uid:新娘
    /**
     * Stays -1 until a radio option is picked, and onClick will not go on while it is -1.
     */
    private int to_uid = -1;             //对方用户

    /**
     * Set by the payment sheet before toCash runs; getOrder sends it as pay_way and OrderImp
     * branches on it. Balance payments never go through getOrder, so they do not use it.
     */
    private int payType=0; //支付方式 10支付宝支付 40微信支付


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.packet);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("现金红包");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("现金红包");
    }

    private void init() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("红包");

        saveButton = (Button) findViewById(R.id.cashredpkg_save);
        saveButton.setOnClickListener(this);

        cashrepkg_name = (EditText) findViewById(R.id.cashredpkg_name);
        cashredpkg_price = (EditText) findViewById(R.id.cashredpkg_price);
        cashredpkg_blessing = (EditText) findViewById(R.id.cashredpkg_blessing);

        groom_uid=getIntent().getIntExtra("groom_uid",0);
        bride_uid=getIntent().getIntExtra("bride_uid",0);
        cashredpkg_woman = (RadioButton) findViewById(R.id.cashredpkg_woman);
        cashredpkg_man = (RadioButton) findViewById(R.id.cashredpkg_man);
        // A hidden option cannot be checked, so to_uid can only take a uid that the intent
        // supplied as non-zero.
        if(groom_uid==0){
            cashredpkg_man.setVisibility(View.GONE);
        }
        if(bride_uid==0){
            cashredpkg_woman.setVisibility(View.GONE);
        }

        cashredpkg_radioGroup = (RadioGroup) findViewById(R.id.cashredpkg_radioGroup);
        cashredpkg_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves to_uid unchanged.
                switch (checkedId){
                    case R.id.cashredpkg_woman:
                        to_uid=bride_uid;
                        break;
                    case R.id.cashredpkg_man:
                        to_uid=groom_uid;
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Runs after finish so the closing screen slides out to the right; only the Back key
            // gets this animation, not the back area in onClick.
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            return true;
        }
        // Only Back is reported as handled; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.cashredpkg_save:
                // This check comes first, so the amount is not examined while no recipient is
                // chosen.
                if (to_uid == -1) {//未选择赠送对象
                    Toast.makeText(this, "请先选择您要送的一方", Toast.LENGTH_LONG).show();
                    return;
                }
                if (verifyPrice()) {
                    // Lengths are taken without trimming, so a name or blessing made only of
                    // spaces is accepted.
                    if(cashrepkg_name.getText().toString().length()==0||cashredpkg_blessing.getText().toString().length()==0){
                        Toast.makeText(this,"请填写姓名和祝福留言",Toast.LENGTH_LONG).show();
                    }else{
                        // Payment starts only after the recipient, amount, name and blessing all
                        // pass; the balance reply then opens the payment sheet.
                        getBalanceData();//获取余额------支付方式
                    }
                }
                break;
        }
    }
    //验证价格
    private boolean verifyPrice() {
        // Stays false unless the text is non-empty, parses to a non-zero number and passes
        // VerifyTool.isNumeric.
        boolean flag = false;
        double price = 0;
        if (cashredpkg_price.getText().toString().length() != 0) {
            try {
                price = Double.parseDouble(cashredpkg_price.getText().toString());
            } catch (NumberFormatException e) {
                // 非数字按0处理
                price = 0;
            }
        }
        // Empty text, text that does not parse and a parsed zero all get the same message; for
        // example "abc" and "0.00" are both rejected here. A value such as "-5" parses to a
        // non-zero number and goes on to the isNumeric check.
        if (cashredpkg_price.getText().toString().length()==0||price == 0) {
            Toast.makeText(this, "红包金额不能为0或非数字", Toast.LENGTH_SHORT).show();
        } else {
            // When VerifyTool.isNumeric rejects the text, the message shown is about precision to
            // two decimal places.
            if(VerifyTool.isNumeric(cashredpkg_price.getText().toString())){
                flag=true;
            }else{
                Toast.makeText(this, "红包金额只能精确到小数点后两位", Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }

    //------------------------------------------------------
    // 获取余额
    //------------------------------------------------------
    private void getBalanceData() {
        JSONObject jsonObject = new JSONObject();
        // The balance query is sent with an empty JSON body, and its reply goes to a new
        // BalanceDataImp.
        HttpTool.requestData(this, jsonObject, Config.PAYQUERYURL,new BalanceDataImp(), null);
    }
    class BalanceDataImp implements HttpDataImp {

        @Override
        public void initData(String jsonStr) {
            if(jsonStr!=null){
                Gson gson = new Gson();
                QueryBalanceGsonBean queryBalanceGsonBean = gson.fromJson(jsonStr, QueryBalanceGsonBean.class);
                // The sheet appears only for code 0; for any other code the server message is
                // shown and the flow stops.
                if (queryBalanceGsonBean.getCode() == 0) {
                       balanceString = queryBalanceGsonBean.getData().getBalance();

                        // 底部弹出框
                        new ActionSheetDialog(PacketActivity.this)
                                .builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("余额支付(帐户余额："+balanceString+"元)", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Both values are parsed as doubles and equality
                                                // passes. For example, an amount of 50 with a
                                                // balance of "50.00" goes on to the password check.
                                                // A shortfall only shows a toast, and payType stays
                                                // unchanged.
                                                if(Double.parseDouble(cashredpkg_price.getText().toString())<=Double.parseDouble(balanceString)){
                                                    getIsSetPsw();
                                                }else{
                                                    Toast.makeText(PacketActivity.this,"余额不足！",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                .addSheetItem("支付宝支付", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // payType has to be set before toCash, because the
                                                // later getOrder call reads it to build pay_way.
                                                payType=10;
                                                toCash();
                                            }
                                        })
                                .addSheetItem("微信支付", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                payType=40;
                                                toCash();

                                            }
                                        }).show();

                }else{
                    Toast.makeText(PacketActivity.this,""+queryBalanceGsonBean.getMsg(),Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    //------------------------------------------------------
    // 判断是否设置支付密码
    //------------------------------------------------------
    private void getIsSetPsw(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this, jsonObject, Config.ISSETPAYPSWURL,new IsSetPsw(), null);
    }
    class IsSetPsw implements HttpDataImp {

        @Override
        public void initData(String jsonStr) {
            if(jsonStr!=null){
                Gson gson = new Gson();
                BaseGsonBean resultBean = gson.fromJson(jsonStr, BaseGsonBean.class);
                // Code 0 opens the password entry screen, and any other code opens the screen for
                // setting a payment password. Both screens get the same recipient, amount,
                // blessing and flag.
                if (resultBean.getCode() == 0) {
                    //进入用户密码验证界面
                    Intent i_psw=new Intent(PacketActivity.this,CashInputPswActivity.class);
                    i_psw.putExtra("to_uid", to_uid);
                    i_psw.putExtra("amount", cashredpkg_price.getText().toString());
                    i_psw.putExtra("message", cashredpkg_blessing.getText().toString());
                    i_psw.putExtra("flag", "-1");//标记：现金-1
                    startActivity(i_psw);
                    // Called right after startActivity so the new screen slides in from the right.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{
                    Intent i_psw=new Intent(PacketActivity.this,SetPayPswActivity.class);
                    i_psw.putExtra("to_uid", to_uid);
                    i_psw.putExtra("amount", cashredpkg_price.getText().toString());
                    i_psw.putExtra("message", cashredpkg_blessing.getText().toString());
                    i_psw.putExtra("flag", "-1");
                    startActivity(i_psw);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }





    //------------------------------------------------------
    // 转赠
    //------------------------------------------------------
    private void toCash(){
        JSONObject jsonObject=new JSONObject();
        try {
            // The amount is sent as the text the user typed, not as the parsed double.
            jsonObject.put("to_uid",to_uid);
            jsonObject.put("amount",cashredpkg_price.getText().toString());
            jsonObject.put("message",cashredpkg_blessing.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this, jsonObject, Config.CASHURL,new CashImp(), null);
    }
    class CashImp implements HttpDataImp{

        @Override
        public void initData(String jsonStr) {

            if(jsonStr!=null){

                Gson gson=new Gson();
                OrderGsonBean orderGsonBean = gson.fromJson(jsonStr,OrderGsonBean.class);
                // A non-zero code or a null reply ends the flow here without a message; on success
                // the returned hb_id identifies the gift to be paid for.
                if(orderGsonBean.getCode()==0){
                    getOrder(orderGsonBean.getData().getHb_id());//获取订单
                }
            }
        }
    }
    //------------------------------------------------------
    // 获取订单
    //------------------------------------------------------
    private void getOrder(int hb_id){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("hb_id",hb_id);
            // Uses the payType set by the sheet option that was just tapped.
            jsonObject.put("pay_way",payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(this, jsonObject, Config.ORDERURL,new OrderImp(), null);
    }

    class OrderImp implements HttpDataImp{

        @Override
        public void initData(String jsonStr) {

            if(jsonStr!=null){

                Gson gson = new Gson();
                AlipayGsonBean alipayGsonBean = gson.fromJson(jsonStr,AlipayGsonBean.class);
                if(alipayGsonBean.getCode()==0){

                    // Every payType other than 10 takes the WeChat branch; toCash is reached only
                    // with 10 or 40.
                    if(payType==10){//支付宝支付
                        PayUtil payUtil = new PayUtil(PacketActivity.this);
                        payUtil.pay(alipayGsonBean.getData());
                    }else{//微信支付
                        createOrder(alipayGsonBean.getData());//微信订单
                    }

                }
            }
        }
    }
    // 微信订单
    private void createOrder(AlipayBean alipayBean) {
        try {
            String ip = HttpTool.getIp(PacketActivity.this);
            // Without an address nothing is sent and no loading dialog is shown.
            if (ip != null) {
                MyDialog.showloadingProcessDialog(PacketActivity.this, "正在生成订单..", false, null);
                JSONObject obj = new JSONObject();
                obj.put("out_trade_no", alipayBean.getOrder_id());
                obj.put("body", "weixin");
                obj.put("spbill_create_ip", ip);
                // Converts yuan to fen as an integer string, e.g. 12.34 becomes 1234 and is sent
                // as "1234". Rounding down drops any fraction below one fen.
                obj.put("total_fee", new BigDecimal(alipayBean.getPay_amount() + "").movePointRight(2).setScale(0, RoundingMode.DOWN).intValue() + "");
                HttpTool.post(PacketActivity.this, obj, Config.CREATE_WX_ORDER, PacketActivity.this, 11, false, "", true);
            }
        } catch (Exception e) {
            // Any exception or Error while the order is built or sent is printed and swallowed, so
            // the user sees no message.
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }


}
