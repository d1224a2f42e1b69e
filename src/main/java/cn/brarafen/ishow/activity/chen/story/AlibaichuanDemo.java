/*
 * Demo screen for the Alibaba SDK whose single button opens the SDK login. A successful login
 * shows a welcome toast with the user's nick and avatar URL and then opens the SDK's my-orders
 * page. showItem opens an item-detail page for a fixed item id through the same trade service.
 * Results from activities started by the SDK arrive in onActivityResult and are passed on to the
 * SDK's CallbackContext.
 */
package cn.brarafen.ishow.activity.chen.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.ui.BaseActivity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;

public class AlibaichuanDemo extends BaseActivity<Object> {

    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibaichuan_demo);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
    }

    private void showLogin() {
        //获取授权服务来进行
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        //开始授权，授权成功后，会回调LoginCallback中，这里使用的上下文是当前的Activity
        loginService.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                //授权
                Toast.makeText(AlibaichuanDemo.this, "欢迎" + session.getUser().nick + session.getUser().avatarUrl, Toast.LENGTH_SHORT).show();
                // The orders page is opened only from this success callback, so it always follows
                // a completed login.
                showOrderItem();
            }

            @Override
            public void onFailure(int code, String message) {
                // The toast shows the SDK's failure code and message together.
                Toast.makeText(AlibaichuanDemo.this, "授权取消" + code + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //跳转到物品页面
    public void showItem() {
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        //获取ItemDetailPage对象
        String itemID = "37196464781";
        ItemDetailPage itemDetailPage = new ItemDetailPage(itemID,null);
        //打开商品详情页，建议：把返回的页面当做一个新窗口，可以全屏也可以半屏；标题可定制
        tradeService.show(itemDetailPage, null, this, null, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String message) {
                showToast("code=="+code+"messsage"+message);
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                showToast("zhifuSucced");
            }
        });
    }

    //显示我的交易页面
    public void showOrderItem(){
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        MyOrdersPage myOrdersPage = new MyOrdersPage(0, true);
        //打开我的订单页面，建议：把返回的页面当做一个新窗口，可以全屏也可以半屏；标题可定制
        tradeService.show(myOrdersPage, null, this, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult result) {
                showToast("获取淘宝订单成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("获取订单失败");
            }
        });
    }

    /**
     * Hands every activity result, unchanged, to the SDK's CallbackContext; super.onActivityResult
     * is not called here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //将页面回掉
        CallbackContext.onActivityResult(requestCode, resultCode, data);

    }




}
