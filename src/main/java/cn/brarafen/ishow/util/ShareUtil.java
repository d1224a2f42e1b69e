/*
 * Opens the ShareSDK one-key share screen for a link. Each overload initializes the SDK and fills
 * an OnekeyShare with the given title, text and image URL, using the link as title, page and site
 * URL. It adds a fixed comment and the app-name string resource as the site, then shows the
 * screen. The second overload also sets the target platform.
 */
package cn.brarafen.ishow.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.brarafen.ishow.R;

public class ShareUtil {
    
    public static void showShare(Context context, String url, String imageUrl, String titleString, String contentString) {

        // 初始化ShareSDK
        ShareSDK.initSDK(context);

        // 创建OneKeyShare对象
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(titleString);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(contentString);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name_new));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    public static void showShare(Context context, String url, String imageUrl, String titleString, String contentString, Object platForm) {

        // Logs every argument to standard output before sharing.
        System.out.println("url==" + url + "--imageUrl==" + imageUrl + "-titleString==" + titleString + "--contentString==" + contentString + "--platForm==" + platForm);
        
        // 初始化ShareSDK
        ShareSDK.initSDK(context);

        // 创建OneKeyShare对象
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(titleString);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(contentString);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name_new));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        oks.setUrl(url);

        // platForm must be non-null, since toString is called on it.
        oks.setPlatform(platForm.toString());
        // 启动分享GUI
        oks.show(context);
    }
}
