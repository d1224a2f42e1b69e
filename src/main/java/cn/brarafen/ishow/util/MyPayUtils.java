/*
 * Takes a payment for a gift or goods order, from a popup where the user picks a payment method
 * through to one of three payment routes. pay() first queries the account balance, and its
 * callback shows a popup with that balance and wires the cancel, Alipay, WeChat and balance
 * buttons to onClick. The two online routes register the gift on the server. They then either post
 * an order whose reply goes to PayUtil, or create a WeChat prepay order, sign a PayReq and send it
 * through the WeChat API. The balance route checks the payment-password status and opens a
 * password activity. The context must be an Activity that implements CanclePop.
 */
package cn.brarafen.ishow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.AlipayBean;
import cn.brarafen.ishow.bean.Goods;
import cn.brarafen.ishow.bean.HeGouGiftBean;
import cn.brarafen.ishow.bean.OrderBean;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.AlipayGsonBean;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.GiveGiftGsonBean;
import cn.brarafen.ishow.entity.gson.QueryBalanceGsonBean;
import cn.brarafen.ishow.interfaces.CanclePop;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.ui.BaseActivity;
import cn.brarafen.ishow.ui.CashInputPswActivity;
import cn.brarafen.ishow.ui.SetPayPswActivity;
import cn.brarafen.ishow.views.MyDialog;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPayUtils implements HttpOperate, View.OnClickListener{
    /**
     * Request codes passed to HttpTool.post; they come back as httpCode in succ and tell the
     * WeChat order reply apart from the Alipay order reply.
     */
    private static final int CREATEORDER = 11;
    private static final int HTTP_ALI_PAY =12;
    /**
     * Values for payFlat, which is forwarded as the string "flag" extra to the password
     * activities.
     */
    public static final int FLAT_CASH = 0;
    public static final int FLAT_GIFT =1;
    private Context context;
    /**
     * The host Activity's window, captured when the balance popup is built; both dismiss listeners
     * write its alpha, so they rely on pay() having run first.
     */
    private Window window;
    /**
     * Assigned only when the balance reply arrives; onClick works on this instance.
     */
    PopupWindow popup;

    private Goods goods;

    /**
     * Number of units paid for; it is 1 unless the OrderBean constructor supplies a count, and
     * getGiveGiftInfo multiplies the order total by it.
     */
    private int count = 1;

    IWXAPI msgApi = null;
    /**
     * A single request object that genPayReq fills and sendPayReq sends.
     */
    PayReq req = new PayReq();

    private String sn = "";
    JSONArray	array;
    /**
     * Set by onClick to 10 for the Alipay button and 40 for WeChat; the reply handlers treat 10 as
     * the Alipay route and any other value as WeChat.
     */
    private int payType = 0;


    private int payFlat = 0;

    /**
     * Also stores sn under the "sn" preference key; array is the goods list passed on to the
     * password activities.
     */
    public MyPayUtils(Context context, Goods goods, String sn,JSONArray array, int payFlat) {
        this.context = context;
        this.goods = goods;
        this.sn = sn;
        PreferencesUtils.putString(context, "sn", sn);
        msgApi = WXAPIFactory.createWXAPI(context, null);
        this.array = array;
        this.payFlat = payFlat;
    }



    /**
     * Builds the Goods from the first entry of the deal's arr_list, so an empty list throws here;
     * the price is the deal's whole amount, and array holds one entry made by getArray.
     */
    public MyPayUtils(Context context, OrderBean deal, int payFlat, int count) {
        this.context = context;
        this.sn = deal.getSn();
        msgApi = WXAPIFactory.createWXAPI(context, null);

        HeGouGiftBean giftBean = deal.getArr_list().get(0);
        Goods goods = new Goods();
        goods.readyPayCount = count;
        this.count = count;
        goods.id = giftBean.getGoods_id();
        goods.price =new StringBuilder(String.valueOf(deal.getAmount())).toString();
        goods.split_number = giftBean.getSplitCount();
        goods.img_url = giftBean.getGoods_url();

        JSONArray array = new JSONArray();
        array.put(getArray(goods));
        this.goods = goods;
        this.array = array;

        this.payFlat = payFlat;
    }

    /**
     * Serializes one goods line, putting the per-split unit price, e.g. price "30" with
     * split_number 3 gives formatFloat(10.0, 2); any parse failure is printed and the partly
     * filled object is returned.
     */
    public static JSONObject getArray(Goods goods){
        JSONObject	obj =	new JSONObject();
        try {
            obj.put("goods_id", goods.id);
            obj.put("goods_name", goods.name);
            // Keeps only the first of a comma-separated image list, e.g. "a.jpg,b.jpg" becomes
            // "a.jpg".
            obj.put("goods_url",  goods.img_url.contains(",") ? goods.img_url.split(",")[0] :  goods.img_url);
            obj.put("split_number", goods.split_number);
            obj.put("price", StringUtils.formatFloat(Float.parseFloat( goods.price)/Float.parseFloat(new StringBuilder(String.valueOf(goods.split_number)).toString() ), 2)  );
            obj.put("quantity", goods.readyPayCount);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }

        return obj;

    }


    /**
     * Nothing is shown until the balance query replies, so the popup appears asynchronously after
     * this call returns.
     */
    public void pay(){
        getBalanceData();
    }


    /**
     * Sends an empty JSON body; BalanceDataImp handles the reply.
     */
    private void getBalanceData() {
        JSONObject o = new JSONObject();
        HttpTool.requestData(context, o, Config.PAYQUERYURL,
                new BalanceDataImp(), null);
    }



    /**
     * Unit price, e.g. price "30.00" with split_number 3 gives 10.0; a split_number of zero or
     * less leaves the whole price, 30.0.
     */
    public double getPayPrice(){
        double pay = Double.parseDouble(goods.price);
        if (goods.split_number > 0) {
            pay /= goods.split_number;
        }
        return pay;
    }


    private void delGift(){

    }
    private void getIsSetPsw() {
        JSONObject o = new JSONObject();
        try {
            o.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(context, o, Config.ISSETPAYPSWURL,
                new IsSetPsw(), null);

    }



    /**
     * Registers the gift purchase, with the top-level price as the total for count units and the
     * arr_list price per unit, e.g. price "30", split 3, count 2 posts 20 and 10; GiveGiftInfoImp
     * handles the reply.
     */
    private void getGiveGiftInfo(double money) {
        JSONObject o = new JSONObject();
        try {
            o.put("sn", sn);
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("goods_id", goods.id);
            obj.put("count", count);
            o.put("price", StringUtils.formatFloat(Float.parseFloat(goods.price)/goods.split_number * count, 2));
            obj.put("price", StringUtils.formatFloat(Float.parseFloat(goods.price)/goods.split_number , 2));
            array.put(obj);
            o.put("arr_list", array);
            o.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(context, o, Config.GIVEGIFTURL,
                new GiveGiftInfoImp(), null);

    }

    /**
     * Requests payment data for hb_id with the chosen pay_way; HbInfoImp then routes the reply by
     * payType.
     */
    private void getHbInfo(int id) {
        JSONObject o = new JSONObject();
        try {
            o.put("hb_id", id);
            o.put("pay_way", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTool.requestData(context, o, Config.PAYALIPAYASDKURL,
                new HbInfoImp(), null);

    }

    /**
     * Posts a WeChat order whose reply returns to succ with CREATEORDER; if no IP can be read,
     * nothing is posted.
     */
    private void createOrder(AlipayBean order){
        try {
            // This dialog is dismissed in succ when the CREATEORDER reply arrives.
            MyDialog.showloadingProcessDialog(context, "正在生成订单..", true, null);
            String ip = HttpTool.getIp(context);
            if (ip != null) {
                JSONObject obj = new JSONObject();
                obj.put("out_trade_no", (order.getOrder_id()));
                obj.put("body", "weixin");
                obj.put("arr_list", new JSONArray(order.getArray()));
                obj.put("spbill_create_ip", ip);
                // total_fee is sent as the decimal string of pay_amount, e.g. 10.0 becomes "10.0".
                obj.put("total_fee", new StringBuilder(String.valueOf(order.getPay_amount())).toString());
                obj.put("type", 1);
                HttpTool.post(context, obj,
                        Config.CREATE_WX_ORDER, this, CREATEORDER, false, "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void falseConnect(String reason, int httpCode) {
        // A failed request is only printed to standard output.
        System.out.println("reason "+reason + "  httpCode "+ httpCode);
    }
    @Override
    public void loadingOperate(long total, long current, boolean isUploading) {

    }

    @Override
    public void httpBefore() {

    }

    @Override
    public void httpAfter() {

    }

    /**
     * Dispatches HttpTool.post replies by the request code that was posted with them.
     */
    @Override
    public void succ(String json, int httpCode) {
        System.out.println("CREATE_WX_ORDER " + json);
        switch (httpCode) {

            case CREATEORDER:
                MyDialog.dismissDialog();
                switch (httpCode) {
                    case CREATEORDER:
                        try {
                            JSONObject resultObj = new JSONObject(json).getJSONObject("result");
                                // Only a "SUCCESS" result_code carries a prepay_id, and it must be
                                // stored before genPayReq reads the field.
                                if ("SUCCESS".equals(resultObj.getString("result_code"))) {
                                    prepayId = resultObj.getString("prepay_id");
                                    genPayReq();
                                    sendPayReq();
                                } else {
                                    Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                                    delGift();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }catch (Error e) {
                            e.printStackTrace();
                        }

                        break;
                }
                break;

            case HTTP_ALI_PAY:
                Gson gson = new Gson();
                AlipayGsonBean bean = gson.fromJson(json, AlipayGsonBean.class);
                // A zero code means the server returned order data, which PayUtil.pay receives.
                if(bean.getCode() == 0){
                    PayUtil order = new PayUtil(context);
                    order.pay(bean.getData());
                }
                break;

            default:
                break;
        }
    }

    private String prepayId;
    /**
     * Fills req from the stored prepay id, a fresh nonce and a timestamp, then signs it.
     */
    private void genPayReq() {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The pairs are added in ascending key order, and genAppSign joins them in list order, so
        // this is the order that gets signed.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(signParams);
        Log.e("orion", signParams.toString());
    }

    private void sendPayReq() {
        MyDialog.dismissDialog();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Digests 16 bytes from SecureRandom with MD5.getMessageDigest, so each request gets a new
     * nonce.
     */
    private String genNonceStr() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return MD5.getMessageDigest(bytes);
    }

    /**
     * Seconds since the epoch, e.g. 1,700,000,000,123 ms gives 1,700,000,000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    // Signs the "name=value&..." parameter string plus the API key with upper-case MD5
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        // Builds "appid=...&noncestr=...&...&timestamp=...&" with a trailing ampersand so the key
        // pair can follow directly.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Request code passed to startActivityForResult when IsSetPsw opens the password-entry
     * activity.
     */
    public static final int CODE_PAY_BY_IXUI = 4;
    /**
     * Handles the four popup buttons that BalanceDataImp wires to this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Dismissing here runs CancleOnDismiss, which cancels the order through the context.
            case R.id.pay_cancle:
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                break;
            case R.id.pay_ali:
                // Setting PayOnDismiss before dismissing keeps CancleOnDismiss, and so
                // cancleOrder, from running once a payment route is chosen; the window alpha is
                // still restored.
                popup.setOnDismissListener(new PayOnDismiss());
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                payType = 10;
                getGiveGiftInfo(getPayPrice());
                break;
            case R.id.pay_wechat:
                popup.setOnDismissListener(new PayOnDismiss());
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                payType = 40;
                getGiveGiftInfo(getPayPrice());
                break;
            case R.id.pay_yuhe:
                popup.setOnDismissListener(new PayOnDismiss());
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                // balanceString comes from the balance reply, e.g. a 10.0 price against "8.50"
                // shows the insufficient-balance toast.
                if (getPayPrice() <= Double
                        .parseDouble(balanceString)) {
                    getIsSetPsw();

                } else {
                    delGift();
                    Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Controls whether the popup shows its chou_desc view; it is read when the balance reply
     * builds the popup, so set it before pay(), and the setter returns this for chaining.
     */
    private boolean isShowChouDesc = false;

    public boolean isShowChouDesc() {
        return isShowChouDesc;
    }

    public MyPayUtils setShowChouDesc(boolean isShowChouDesc) {
        this.isShowChouDesc = isShowChouDesc;
        return this;
    }


    /**
     * Handles the balance reply: on code 0 it records the window and balance, inflates the popup
     * and wires its buttons to onClick, and any other code shows the server message.
     */
    class BalanceDataImp implements HttpDataImp {
        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                QueryBalanceGsonBean bean = gson.fromJson(json, QueryBalanceGsonBean.class);

                if (bean.getCode() == 0) {
                    window = ((Activity) context).getWindow();
                    balanceString = bean.getData().getBalance();
                    View v = LayoutInflater.from(context).inflate(R.layout.page_pay_popupwindow, null);
                    if (isShowChouDesc) {
                        v.findViewById(R.id.chou_desc).setVisibility(View.VISIBLE);
                    } else {
                        v.findViewById(R.id.chou_desc).setVisibility(View.GONE);
                    }
                    ((TextView) v.findViewById(R.id.account)).setText(balanceString);
                    popup = MyDialog.showPopup(v, window, R.style.popwindow_pay_anim_style);
                    // Any dismissal counts as a cancel unless onClick swaps in PayOnDismiss first.
                    popup.setOnDismissListener(new CancleOnDismiss());
                    v.findViewById(R.id.pay_cancle).setOnClickListener(MyPayUtils.this);
                    v.findViewById(R.id.pay_ali).setOnClickListener(MyPayUtils.this);
                    v.findViewById(R.id.pay_wechat).setOnClickListener(MyPayUtils.this);
                    v.findViewById(R.id.pay_yuhe).setOnClickListener(MyPayUtils.this);
                    // Shown centred over the Activity's root view.
                    View root = ((Activity) context).findViewById(android.R.id.content).getRootView();
                    popup.showAtLocation(root, Gravity.CENTER, 0, 0);

                } else {
                    Toast.makeText(context, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        }


    }


    /**
     * Restores full opacity, then tells the host, which must implement CanclePop, to cancel the
     * order.
     */
    private class CancleOnDismiss implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            window.setAttributes(lp);
            ((CanclePop) context).cancleOrder();

        }

    }

    /**
     * Restores full opacity only and leaves the order open for the chosen payment.
     */
    private class PayOnDismiss implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            window.setAttributes(lp);
        }

    }
    private String  balanceString;


    /**
     * Routes the gift registration reply: with payType 10 it posts pay_id and arr_list to
     * ORDERURL, whose reply reaches succ as HTTP_ALI_PAY; otherwise it wraps the same data in an
     * AlipayBean for createOrder.
     */
    private class GiveGiftInfoImp implements HttpDataImp {
        @Override
        public void initData(String json) {
            try {
                System.out.println(json);
                if (json != null) {
                    Gson gson = new Gson();
                    GiveGiftGsonBean bean = gson.fromJson(json, GiveGiftGsonBean.class);

                    if (bean.getCode() == 0) {

                        if (payType == 10) {
                            JSONObject obj = new JSONObject();
                            obj.put("pay_id", new JSONObject(json).getJSONObject(Config.DATA).getInt("pay_id"));
                            obj.put("arr_list", new JSONObject(json).getJSONObject(Config.DATA).getJSONArray("arr_list"));
                            obj.put("type", 1);
                            HttpTool.post(context, obj,
                                    Config.ORDERURL, MyPayUtils.this, HTTP_ALI_PAY, false, "", true);

                        }else {

                            AlipayBean alipayBean = new AlipayBean();
                            alipayBean.setArray(new JSONObject(json).getJSONObject(Config.DATA).getString("arr_list"));
                            alipayBean.setOrder_id(new JSONObject(json).getJSONObject(Config.DATA).getInt("pay_id"));
                                // The amount is the per-unit price, e.g. price "30" with
                                // split_number 3 gives 10.0.
                                alipayBean.setPay_amount(Double.parseDouble(goods.price)/goods.split_number);
                            createOrder(alipayBean);
                        }

                    } else {
                        Toast.makeText(context, ""+ bean.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e) {
                e.printStackTrace();
            }

        }
    }




    /**
     * Works like GiveGiftInfoImp, but the reply already carries an AlipayBean: payType 10 goes to
     * PayUtil.pay and any other value to createOrder.
     */
    private class HbInfoImp implements HttpDataImp {
        @Override
        public void initData(String json) {
            Log.e("patype",String.valueOf(json));
            if (json != null) {
                Gson gson = new Gson();
                AlipayGsonBean bean = gson.fromJson(json, AlipayGsonBean.class);

                if (bean.getCode() == 0) {
                    if (payType == 10) {
                        PayUtil order = new PayUtil(context);
                        order.pay(bean.getData());
                    } else {
                        createOrder(bean.getData());
                    }

                } else {
                    Toast.makeText(context, ""+ bean.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }




    /**
     * Handles the password-status reply: code 0 opens CashInputPswActivity for a result with
     * CODE_PAY_BY_IXUI, any other code opens SetPayPswActivity, and both get the same extras.
     */
    class IsSetPsw implements HttpDataImp {

        @Override
        public void initData(String json) {
            if (json != null) {
                Gson gson = new Gson();
                BaseGsonBean bean = gson.fromJson(json, BaseGsonBean.class);
                if (bean.getCode() == 0) {
                    Intent intent = new Intent(context, CashInputPswActivity.class);
                    intent.putExtra("array", array.toString());
                    intent.putExtra("gift_id", sn);
                    intent.putExtra("amount",  goods.price);
                    intent.putExtra("pay_count",count);
                    intent.putExtra("message", "");
                    // Carries payFlat as a string, e.g. FLAT_GIFT becomes "1".
                    intent.putExtra("flag", "" + payFlat);
                    intent.putExtra(Goods.class.getName(), goods);
                    // Any context that is not a BaseActivity is cast to BaseFragmentActivity, so
                    // the host must be one of the two.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).startActivityForResult(intent, MyPayUtils.CODE_PAY_BY_IXUI);
                        ((BaseActivity) context).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ((BaseFragmentActivity) context).startActivityForResult(intent, MyPayUtils.CODE_PAY_BY_IXUI);
                        ((BaseFragmentActivity) context).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                } else {
                    Intent intent = new Intent(context, SetPayPswActivity.class);
                    intent.putExtra("array", array.toString());
                    intent.putExtra("gift_id", sn);
                    intent.putExtra("amount",  goods.price);
                    intent.putExtra("pay_count",count);
                    intent.putExtra("message", "");
                    intent.putExtra("flag", "" + payFlat);
                    intent.putExtra(Goods.class.getName(), goods);
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).startActivity(intent);
                        ((BaseActivity) context).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ((BaseFragmentActivity) context).startActivity(intent);
                        ((BaseFragmentActivity) context).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        }
    }

}
