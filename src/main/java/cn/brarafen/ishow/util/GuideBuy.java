/*
 * Opens product pages through third-party shopping SDKs. toJd passes a JSON request to the Kepler
 * web view service. The two Taobao methods build a page, attach TaokeParams carrying the pid from
 * Config.PID, and show it through the Alibaba TradeService using the calling Activity.
 */
package cn.brarafen.ishow.util;

import android.app.Activity;

import cn.brarafen.ishow.app.Config;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.kepler.jd.login.KeplerApiManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuideBuy {
	public static int TYPE_ID = 1;
	public static int TYPE_URL = 4;
	
	/**
	 * The id is written under both the sku and url keys next to the given type. Any exception or
	 * error is printed and swallowed, so a failed call returns silently.
	 */
	public static void toJd (int type,String id) {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("type", type);
			jObject.put("sku", id);
			jObject.put("url", id);
			KeplerApiManager.getWebViewService().openWebViewPage(jObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	
	public static void toTaoBaoById (Activity context,String goodId) {
		//创建服务实例
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);

        //初始化打开方式
        Map<String,String> exParams =new HashMap<String,String>();
		exParams.put("itemDetailViewType", "taobaoH5");

        //根据商品ID打开
        ItemDetailPage itemDetailPage= new ItemDetailPage(goodId,exParams);

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = Config.PID;

        // The fourth argument is passed as null. On failure, the callback prints only the code and
        // message to standard error.
        tradeService.show(itemDetailPage, taokeParams, context, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功后的回调
            }

            @Override
            public void onFailure(int code, String msg) {
                //支付失败后的回调
                System.err.println("支付失败返回的结果："+"code+message" + " " + "code:"+code+"message"+msg);
            }
        });
	}
	
	public static void toTaoBaoByUrl (Activity context,String linkUrl) {
		//打开详情
        //创建淘客页面
        Page page;
        page = new Page(linkUrl);

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = Config.PID;


        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        // Both callbacks are empty here, so the outcome of the URL flow is not reported to the
        // caller.
        tradeService.show(page, taokeParams, context, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //支付成功后的回调
            }

            @Override
            public void onFailure(int code, String msg) {
                //支付失败后的回调
            }
        });
	}
	
}
