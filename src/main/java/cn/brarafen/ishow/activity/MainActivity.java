/*
 * Hosts the main screen: a bottom radio group switches among fragments held in a fixed array,
 * hiding the current one and showing or adding the chosen one, with two tabs gated on login.
 * Startup and each new intent schedule a friend-list request. Its response, read in httpComplete,
 * may raise a popup for a friend's date that is less than five days away. A Version extra can
 * trigger an update prompt that downloads an APK with progress notifications and opens the
 * installer only when the APK's signature matches the installed app. Clicks from the bottom bar
 * and from every popup funnel through onClick, and camera or gallery picks return through
 * onActivityResult to an image editor.
 */
package cn.brarafen.ishow.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.FriendsDay;
import cn.brarafen.ishow.bean.NoticType;
import cn.brarafen.ishow.bean.Version;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.fragment.FoundFragment;
import cn.brarafen.ishow.fragment.GuangZhuFragment;
import cn.brarafen.ishow.fragment.MainFragment;
import cn.brarafen.ishow.fragment.WishMainFragment;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.ImageTextActivity;
import cn.brarafen.ishow.ui.LoginActivity;
import cn.brarafen.ishow.ui.ShowMsgActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.FileUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主框架，管理底部各Tab对应的Fragment
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Indexed by tab position: 0 MainFragment, 1 GuangZhuFragment (which onEvent casts), 2
     * WishMainFragment, 3 WoFragment_new, 4 FoundFragment. The whole array is rebuilt by
     * initFragments, so references to older fragments go stale after initFragmentsShow.
     */
    public Fragment[] fragments;
    private RadioGroup group;
    /**
     * Index into fragments of the tab now shown. onCheckedChanged hides this one before switching,
     * and initFragmentsShow resets it to 0.
     */
    private int tempPosition = 0;

    /**
     * popupWindow is shared by the camera chooser, the share sheet and the friend-date popup, so
     * it points at whichever was shown last, and the click cases that dismiss it act on that one.
     * popupLiuliang holds only the flow popup.
     */
    private PopupWindow popupWindow, popupLiuliang;
    /**
     * Output target for camera capture, gallery crop and the crop step alike, parsed from
     * Config.PATH in initViews. The crop step reads from and writes back to this same URI.
     */
    private Uri imageUri;
    /**
     * Request codes for onActivityResult: a capture (1) leads to a crop (3), and both a crop and a
     * gallery pick (5) end in ImageTextActivity.
     */
    private final static int TAKE_BIG_PICTURE = 1;
    private final static int CROP_BIG_PICTURE = 3;
    private final static int CHOOSE_BIG_PICTURE = 5;
    /**
     * Reset to empty when a new pick starts, and set to the fixed cover path once an OK result
     * arrives.
     */
    private String cover_url = "";
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall in the toast branch.
     */
    private long mExitTime = 0;
    private View root;
    /**
     * Created as a field on the main thread, so its messages are handled there. onNewIntent's
     * Timer thread posts through it because the popup views must be built on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLiuliangMsgPopup();
        }

    };
    /**
     * anim plays on add and reveals addX when it ends; anim2 plays on addX and hides it when it
     * ends.
     */
    Animation anim;
    Animation anim2;
    private View add, addX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_2);
        initFragments();
        initFragmentsShow();
        // Turns off the analytics library's automatic per-activity page tracking; tab switches are
        // reported through UmUtils.mark instead.
        MobclickAgent.openActivityDurationTrack(false);
        initViews();
        initDatas();
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        showSongPop();
    }

    /**
     * 显示倒数提醒
     */
    public void showSongPop() {

        // Runs on a Timer thread 1.5 s after the call. Without a user bean nothing is sent, and
        // any exception or Error from the request is only logged.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (User.getInstance().getBean(MainActivity.this) != null) {
                    try {
                        // The response comes back to httpComplete on this activity with request
                        // code 1.
                        HttpTool.post(MainActivity.this, new JSONObject(), Config.GET_FRIEND_LIST, MainActivity.this,
                                1, false,
                                R.string.loading, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1500);
    }

    @Override
    protected void httpComplete(String result, int code) {
        super.httpComplete(result, code);
        try {
            // Expects data.arr_list to be an array of friends, each parsed to FriendsDay. Any
            // parse failure jumps to the catch below, so one bad entry stops the later ones from
            // being checked.
            JSONArray arr = new JSONObject(result).getJSONObject(Config.DATA).getJSONArray("arr_list");
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject tempJson = arr.getJSONObject(i);
                FriendsDay temp = gson.fromJson(tempJson.toString(), FriendsDay.class);
                // A plain substring test on the friend's JSON text; an entry without warn_list is
                // skipped.
                if (tempJson.toString().contains("warn_list")) {
                    List<NoticType> list = new ArrayList<NoticType>();
                    list.addAll(gson.fromJson(tempJson.getJSONArray("warn_list").toString(),
                            new TypeToken<List<NoticType>>() {
                            }.getType()));
                    // Today's month and day placed in the fixed year 2011, so that comparisons
                    // with normalDateType depend only on month and day.
                    String normalDate = "2011-" + DateUtils.longToDate(DateStyle.MM_DD.getValue(),
                            System.currentTimeMillis()) + " 00:00:00";
                    // Today's full date at midnight, used to tell past start dates from ones not
                    // yet reached.
                    String currDate = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis()) + " 00:00:00";
                    for (NoticType type : list) {
                        // The same two forms, fixed-year and full date, built from the reminder's
                        // start_time.
                        String normalDateType = "2011-" + DateUtils.longToDate(DateStyle.MM_DD.getValue(), type.getStart_time()) + " 00:00:00";
                        String currDateType = DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), type.getStart_time()) + " 00:00:00";
                        int typeCode = type.getType();

                        // A start date before today is treated as recurring and measured by month
                        // and day. Any other start date is counted down directly.
                        if (DateUtils.AbeforeB(currDateType, currDate)) {
                            // Past dates are announced only for type codes below 3, and code 2
                            // also gets the 纪念日 suffix in the message.
                            if (typeCode < 3) {
                                // Days until the next anniversary: getDistanceDay has no sign, so a
                                // month and day not still ahead this year count back from 365 (Jan 2
                                // seen on Dec 30 is 3 days ahead, Jan 3 on Jan 5 is 363). Today gives
                                // 365, so an anniversary falling on today is not announced here.
                                int day = DateUtils.AbeforeB(normalDate, normalDateType) ? DateUtils.getDistanceDay(normalDateType, normalDate) : 365 - DateUtils.getDistanceDay(normalDateType, normalDate);
                                // Fewer than five days away raises the popup. The return ends the
                                // whole scan, so at most one reminder shows per response.
                                if (day < 5) {
                                    String msg = DateUtils.longToDate(DateStyle.MM_DD_CN.getValue(),
                                            type.getStart_time()) +
                                            "是你好友" + temp.getMaster_name() + type.getWarn_name()
                                            + (typeCode == 2 ? "纪念日" : "");
                                    showSelectPop(msg);
                                    return;
                                }
                            }
                        } else {
                            // Start date not before today, and getDistanceDay is unsigned. An
                            // event 3 days ahead gives 3 and is shown; one 10 days ahead gives 10
                            // and is skipped.
                            int day = DateUtils.getDistanceDay(currDateType, currDate);
                            if (day < 5) {
                                String msg = DateUtils.longToDate(DateStyle.MM_DD_CN.getValue(),
                                        type.getStart_time()) +
                                        "是你好友" + temp.getMaster_name() + type.getWarn_name()
                                ;
                                showSelectPop(msg);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示流量弹层
     */
    private void showLiuliangMsgPopup() {
        // Fills in the current user's phone number, so User's bean must be present when this runs.
        // The close and share buttons route their clicks to onClick.
        View v = getLayoutInflater().inflate(R.layout.pop_chong_web, null);
        ((TextView) v.findViewById(R.id.phone_liuliang))
                .setText(User.getInstance().getBean(this).getPhone());

        v.findViewById(R.id.close_liuliang).setOnClickListener(this);
        v.findViewById(R.id.share_liuliang).setOnClickListener(this);
        popupLiuliang = MyDialog.showPopup(v,
                getWindow(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
        // Shown centered over root and kept in popupLiuliang so the close_liuliang case can
        // dismiss it.
        popupLiuliang.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER,
                0, 0);
    }

    /**
     * 显示分享弹层
     */
    private void showSharePopup() {
        View shareUi = getLayoutInflater().inflate(R.layout.popup_share, null);
        LinearLayout lin1 = (LinearLayout) shareUi.findViewById(R.id.lin1);

        // The first four children of lin1 are share targets. Their clicks match no case in onClick
        // and fall to the default branch, which calls share(v).
        for (int i = 0; i < 4; i++) {
            lin1.getChildAt(i).setOnClickListener(this);
        }
        shareUi.findViewById(R.id.sina).setOnClickListener(this);
        shareUi.findViewById(R.id.delete).setOnClickListener(this);
        shareUi.findViewById(R.id.cancel).setOnClickListener(this);
        // Delete and cancel get listeners but stay hidden in this sheet.
        shareUi.findViewById(R.id.delete).setVisibility(View.GONE);
        shareUi.findViewById(R.id.cancel).setVisibility(View.GONE);
        PopupWindow popupWindow = new PopupWindow(shareUi, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and given a non-null background, so key events reach the sheet and a touch
        // outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, -10);
        // Stored in the shared field so share() can dismiss this sheet after sending.
        this.popupWindow = popupWindow;
    }

    /**
     * Not calling super keeps the fragment manager from saving fragment state, so a recreated
     * activity starts from the new fragments onCreate builds rather than restored ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onEvent(String clzName) {
        super.onEvent(clzName);
        // Relies on index 1 of fragments being the GuangZhuFragment built by initFragments; the
        // cast throws if that order changes.
        if (GuangZhuFragment.class.getName().equals(clzName)) {
            ((GuangZhuFragment) fragments[1]).getDatas();
        }
    }

    /**
     * 发送消息通知
     */
    @SuppressLint("NewApi")
    public void sendnotify(String Ticker, String filepath) {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingintent;
        // An empty path gives a tap action with an empty intent. A real path makes the tap open
        // that file as an APK for installation. filepath must not be null.
        if (filepath.isEmpty()) {
            pendingintent = PendingIntent.getActivity(this, 0,
                    new Intent(), 0);
        } else {
            pendingintent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(Intent.ACTION_VIEW).setDataAndType(
                            Uri.parse("file://" + filepath),
                            "application/vnd.android.package-archive"), 0);
        }
        // Because notify below always uses id 1, each progress call replaces the previous
        // notification instead of adding another.
        Notification noti = new Notification.Builder(this)
                .setContentIntent(pendingintent).setContentTitle("下载进度:")
                .setContentText(Ticker).setSmallIcon(R.drawable.icon).build();
        // Removes the notification once it is tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(1, noti);
    }

    /**
     * 更新程序
     */
    public void updateVersion() {
        // Saves the APK under Config.CAMERA_PATH, named after app_name_new. version must already
        // be set, which initViews does before offering this.
        IshowApplication.getmInstance().getHttpUtils()
                .download(version.url,
                        Config.CAMERA_PATH + "/"
                                + getString(R.string.app_name_new) + ".apk",
                        false, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        System.out.println("startDownload");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                        // Percent with one decimal from float division: 512000 of 2048000 bytes
                        // gives 25.0%. A total of 0 yields NaN rather than an exception. The empty
                        // path leaves the tap without a target while the download runs.
                        sendnotify(
                                "下载进度:"
                                        + String.format(
                                        "%.1f",
                                        Float.parseFloat(current
                                                + "")
                                                / Float.parseFloat(total
                                                + "") * 100)
                                        + "%", "");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The file is checked before any installer opens; on a mismatch it is
                        // deleted and nothing else happens.
                        if (!matchesInstalledSignature(responseInfo.result
                                .getAbsolutePath())) {
                            responseInfo.result.delete();
                            showToast("安装包校验失败");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(
                                Uri.parse("file://"
                                        + responseInfo.result
                                        .getAbsolutePath()),
                                "application/vnd.android.package-archive");
                        // The final notification carries the path, so tapping it later reopens the
                        // installer.
                        sendnotify("下载进度:100%", responseInfo.result
                                .getAbsolutePath());
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast(msg);
                    }
                });
    }
    /**
     * Reads the downloaded archive's signatures and accepts it only when its package name equals
     * this app's and its signature array equals the installed one element by element, with the
     * same count and order. A missing archive, no signatures or any exception gives false.
     */
    private boolean matchesInstalledSignature(String apkPath) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the webView field is torn down, and it is nulled so a later pause does not destroy
        // it a second time.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    WebView webView;
    Version version;

    @Override
    @SuppressLint("NewApi")
    protected void initViews() {
        root = findViewById(R.id.root);
        // Supplied by the launching activity. It may be null, in which case no update prompt
        // appears.
        version = (Version) getIntent().getSerializableExtra(
                Version.class.getName());
        // getVersionCode returns Integer.MAX_VALUE when the installed version cannot be read, so
        // this test fails and no prompt shows. With installed code 12 and version_code 13, the
        // dialog opens.
        if ((version != null) && (version.version_code > getVersionCode())) {// 更新页面
            MyAlertDialog dialog = MyDialog.getSureDialog(this,
                    new MyAlertDialog.MyAlerOperates() {

                        @Override
                        public void makeSure() {
                            // The download runs in the background, and its progress arrives only
                            // as notifications.
                            showToast(R.string.download_background);
                            updateVersion();
                        }

                        @Override
                        public void makeSure(Object obj) {

                        }

                        @Override
                        public void cancle() {
                        }
                    }, StringUtils.transNextLine(version.desprition));
            TextView tv = dialog.getMsgView();
            // Left-aligns the release notes in the dialog body.
            tv.setGravity(Gravity.LEFT);
            dialog.setMsgView(tv);
            dialog.show();
        }
        add = findViewById(R.id.bottom_add);
        addX = findViewById(R.id.bottom_addx);
        initAnim();
        // 获取宽度和高度
        getWindowManager().getDefaultDisplay().getSize(
                IshowApplication.getPoint());
        imageUri = Uri.parse(Config.PATH);
        group = (RadioGroup) findViewById(R.id.radio_group);
        // The tab is checked before the listener is attached, so this first selection does not run
        // onCheckedChanged over the fragments initFragmentsShow already set up.
        group.check(R.id.marry);
        group.setOnCheckedChangeListener(this);
        //被广告推送后弹出的页面
        if (getIntent().getBooleanExtra("isClick", false)) {
            // Assumes the Version extra is present whenever isClick is true. Types 2 and 3 parse
            // splash_target_id as an int and throw on non-numeric text, and any other type opens
            // nothing.
            int type = version.splash_target_type;
            switch (type) {
                case 1:
                    startActivity(new Intent(this, WebViewActivity.class).putExtra("url",
                            version.splash_target_id));
                    break;
                case 2:
                    startActivity(new Intent(this, GoodsInfoActivity.class).putExtra(Config.ID,
                            Integer.parseInt(version.splash_target_id)));
                    break;
                case 3:
                    startActivity(new Intent(this, SubjectActivity.class).putExtra("type",
                            Integer.parseInt(version.splash_target_id)));

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 初始化动画
     */
    public void initAnim() {
        // Each animation's listener toggles addX at its end: visible after anim, gone after anim2.
        anim = AnimationUtils.loadAnimation(this, R.anim.main_add_anim);
        anim.setAnimationListener(new animaListener());
        anim2 = AnimationUtils.loadAnimation(this, R.anim.main_add_anim2);
        anim2.setAnimationListener(new animaListener2());
    }


    private int getVersionCode() {
        // The default of Integer.MAX_VALUE means a failed lookup never looks older than any
        // offered version.
        int versionCode = Integer.MAX_VALUE;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void initFragmentsShow() {
        // Clears the container's views and rebuilds the fragment array, so each call starts from
        // new fragment instances.
        FrameLayout frame = (FrameLayout) findViewById(R.id.fragments);
        frame.removeAllViews();
        initFragments();
        FragmentTransaction ft = getTransaction();
        Fragment f = this.fragments[0];
        // Forwards the FROM extra to the first fragment as its argument. setArguments is allowed
        // here because f is new and not yet added.
        if (getIntent().getStringExtra(Config.FROM) != null) {
            Bundle b = new Bundle();
            b.putString(Config.FROM, getIntent().getStringExtra(Config.FROM));
            f.setArguments(b);
        }
        // replace removes every fragment the container held, including tabs added by earlier
        // switches.
        ft.replace(R.id.fragments, f);

        ft.commit();
        // Back to tab 0 to match the fragment replace just showed.
        tempPosition = 0;
    }

    @Override
    public void makeSure() {
        super.makeSure();
        // Opens AddWeddingActivity once the base confirm handling is done.
        startActivity(new Intent(this, AddWeddingActivity.class));
    }

    private void initFragments() {

        this.fragments = new Fragment[]{new MainFragment(), new GuangZhuFragment(),
                new WishMainFragment(),
                new WoFragment_new(), new FoundFragment()};
    }

    private void disMissRightBtn() {
    }

    private void showCanmera() {
    }

    private void showMsg() {
    }

    @Override
    public void onBackPressed() {

        // Two presses within 2000 ms exit. A second press 1.5 s after the toast exits; one 2.5 s
        // after shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Cache files and the WebView databases are deleted on a worker thread, so the exit
            // does not wait on disk work.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    FileUtils.deleteAllFiles(MainActivity.this.getCacheDir());
                    MainActivity.this.deleteDatabase("webview.db");
                    MainActivity.this.deleteDatabase("webviewCache.db");
                }
            }).start();
            // Lets the analytics library save its session data before the activity finishes.
            MobclickAgent.onKillProcess(this);
            super.onBackPressed();
        }
    }

    @Override
    public boolean checkIsLogin() {
        boolean isLogin = true;
        // When not logged in, opens login with FROM set to this class and returns false, so
        // callers skip their action.
        if (!DataTool.isLogin(this)) {
            isLogin = false;
            startActivity(new Intent(this, LoginActivity.class).putExtra(
                    Config.FROM, MainActivity.class.getName()));
        }
        return isLogin;
    }

    @Override
    public void onClick(View v) {

        // Base handling runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                if (checkIsLogin()) {
                    startActivity(new Intent(this, GiveMyselfGiftActivity.class));
                }
                break;
            case R.id.btn_left:
                // Checking the find button fires onCheckedChanged, which applies the same login
                // gate as a direct tap.
                group.check(R.id.find);
                break;
            case R.id.btn_right:
                // Only tab 0 offers the camera/photo chooser; any other tab opens ShowMsgActivity.
                if (checkIsLogin())
                    switch (tempPosition) {
                        case 0:
                            View vv = getLayoutInflater().inflate(
                                    R.layout.popup_camera_photo, null);
                            vv.findViewById(R.id.camera).setOnClickListener(
                                    this);
                            vv.findViewById(R.id.photo).setOnClickListener(
                                    this);
                            vv.findViewById(R.id.cancel).setOnClickListener(
                                    this);
                            popupWindow = MyDialog.showPopup(vv,
                                    findViewById(R.id.root), getWindow());
                            break;
                        default:
                            startActivity(new Intent(this, ShowMsgActivity.class));
                            break;
                    }
                break;
            case R.id.camera:
                // The capture writes to imageUri. Its result returns as TAKE_BIG_PICTURE and is
                // then sent to cropping.
                popupWindow.dismiss();
                cover_url = "";
                Intent intent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                this.startActivityForResult(intent, TAKE_BIG_PICTURE);// 打开原生相机，需要写入原有相机数据
                break;
            case R.id.close_liuliang:
                popupLiuliang.dismiss();
                break;
            case R.id.share_liuliang:
                showSharePopup();
                break;
            case R.id.give_friend:
                UmUtils.mark(this, R.string.m20728);
                // These cases dismiss the shared popup only if it is showing before opening the
                // gift screens.
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                startActivity(new Intent(this, ShopMallAllActivity.class)
                        .putExtra(Config.FROM, MainActivity.class.getName()));
                break;
            case R.id.give_myself:
                UmUtils.mark(this, R.string.m20736);
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                startActivity(new Intent(this, SelectGiftActivity.class)
                        .putExtra(Config.FROM, MainActivity.class.getName()));
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
            case R.id.photo:
                popupWindow.dismiss();
                cover_url = "";
                // A gallery pick with crop extras asking for a square 640×640 JPEG written to
                // imageUri. The result returns as CHOOSE_BIG_PICTURE.
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);// 输出是X方向的比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 640);// 输出X方向的像素
                intent.putExtra("outputY", 640);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", false);
                this.startActivityForResult(intent, CHOOSE_BIG_PICTURE);
                break;
            default:
                // Any id not matched above ends here, including the share sheet's targets.
                share(v);
                break;
        }
    }

    private void share(View v) {
        ShareSDK.initSDK(this);
        Platform platform = null;
        // Gives a value from 5 to 15 for the link parameter. Math.abs(Integer.MIN_VALUE) stays
        // negative, and that single case gives -2 + 5 = 3.
        int randomParam = Math.abs(new Random().nextInt()) % 11 + 5;
        // An id with no case here leaves platform null, and it is passed to showShare that way.
        switch (v.getId()) {
            case R.id.friend_group:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case R.id.wechatfs:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case R.id.qqfriend:
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case R.id.qqzone:
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
            case R.id.sina:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
        }

        // 初始化分享参数
        ShareUtil.showShare(this, "http://wap.shop.example/flow/activity/page?android="
                + randomParam + "&type=1", "http://203.0.113.10:8081/res/img/info/images/flow_share.jpg",
                "(有人@你)200G免费流量红包任你抢!", "100%有奖", platform);
        // Closes the share sheet that showSharePopup stored in popupWindow.
        popupWindow.dismiss();
    }

    private void showSelectPop(String msg) {
        View v = this.getLayoutInflater().inflate(
                R.layout.page_friend_show_popup, null);
        ((TextView) v.findViewById(R.id.msg)).setText(msg);

        // A full-screen popup with the reminder text. It replaces whatever popupWindow held
        // before.
        popupWindow = MyDialog.showPopup(v, getWindow(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        // Loads the animations when either is missing, so the start and dismiss animations below
        // have something to play.
        if (null == anim || null == anim2) {
            initAnim();
        }
        popupWindow.setAnimationStyle(R.anim.anim_danchu);
        // Dismissing runs anim2 on addX, whose end hides it again. Tapping the black backdrop view
        // dismisses the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                addX.startAnimation(anim2);
            }
        });
        popupWindow.getContentView().findViewById(R.id.black_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        // Plays on add and reveals addX at its end, so addX stays visible while the popup is up.
        add.startAnimation(anim);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0,
                0);
    }

    /**
     * Paired with anim in initAnim; makes addX visible once the add animation finishes.
     */
    private class animaListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            addX.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Paired with anim2 in initAnim; hides addX once its closing animation finishes.
     */
    private class animaListener2 implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            addX.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The SDK callback context sees every result before the OK check, so login and payment
        // flows also receive non-OK results. Its exceptions and Errors are only logged.
        try {
        	//回调登陆和支付的结果
			CallbackContext.onActivityResult(
					requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
        }catch(Error error){
        	error.printStackTrace();
        }
        // Cancelled or failed picks stop here, leaving cover_url empty.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case CHOOSE_BIG_PICTURE:
                // The gallery pick wrote to imageUri. ImageTextActivity gets the fixed addshow.jpg
                // cover path and Config.PATH, the same extras as the crop case below.
                if (imageUri != null) {
                    cover_url = Config.CAMERA_PATH + "/" + "addshow.jpg";
                    Intent i = new Intent(this, ImageTextActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cover_url", cover_url);
                    b.putString("path", Config.PATH);
                    i.putExtras(b);
                    startActivity(i);
                }
                break;
            case TAKE_BIG_PICTURE:
                // The capture is cropped to 640×640 in place, and that result returns as
                // CROP_BIG_PICTURE.
                cropImageUri(imageUri, 640, 640, CROP_BIG_PICTURE);// 裁剪图片

                break;
            case CROP_BIG_PICTURE:
                if (imageUri != null) {
                    cover_url = Config.CAMERA_PATH + "/" + "addshow.jpg";
                    Intent i = new Intent(this, ImageTextActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cover_url", cover_url);
                    b.putString("path", Config.PATH);
                    i.putExtras(b);
                    startActivity(i);
                }

                break;
            default:
                break;

        }
    }

    /***
     * 剪裁图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses the system crop action. Because the output goes to the same URI as the input, the
        // captured file becomes the cropped one.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 输出是X方向的比例
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", outputX);// 输出X方向的像素
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 定义输出的URI
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction per change: hide the current tab, pick the new index, then show or add
        // that fragment.
        FragmentTransaction ft = getTransaction();
        ft.hide(this.fragments[tempPosition]);
        switch (checkedId) {

            case R.id.marry:
                showCanmera();
                tempPosition = 0;
                UmUtils.mark(this, R.string.m20001);
                break;
            case R.id.qing_you:
                UmUtils.mark(this, R.string.m20002);
                // Without login, checking marry re-enters this method, which hides the old tab and
                // shows tab 0 in its own transaction, and this transaction is dropped uncommitted.
                // For example, from tab 2, tapping qing_you while logged out leaves tab 0 shown.
                if (!checkIsLogin()) {
                    group.check(R.id.marry);
                    return;
                }
                showMsg();
                tempPosition = 1;
                break;
            case R.id.present_tui:
                UmUtils.mark(this, R.string.m20003);
                disMissRightBtn();
                tempPosition = 2;
                break;
            case R.id.find:
                UmUtils.mark(this, R.string.m20004);
                if (!checkIsLogin()) {
                    group.check(R.id.marry);
                    return;
                }
                disMissRightBtn();
                tempPosition = 3;
                break;

            default:
                break;
        }

        // The first visit adds the fragment and later visits show the same instance, so each tab
        // keeps its state across switches.
        if (this.fragments[tempPosition].isAdded()) {
            ft.show(this.fragments[tempPosition]);// 显示tab
        } else {
            ft.add(R.id.fragments, this.fragments[tempPosition]);// 添加tab
        }
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onNewIntent");
        // The Timer runs off the UI thread, so after 500 ms it only posts to handler, which builds
        // the flow popup on the main thread.
        if (intent.getBooleanExtra("showPop", false)) {
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 500);
        }
        // Each new intent also requests the friend reminders again.
        showSongPop();
        // The listener is detached while resetting to marry, so no tab-switch transaction runs on
        // fragments that initFragmentsShow is about to replace.
        group.setOnCheckedChangeListener(null);
        group.check(R.id.marry);
        group.setOnCheckedChangeListener(this);
        // getIntent() still returns the intent that created the activity here, since setIntent is
        // not called, so FROM is read from that one.
        initFragmentsShow();
    }

    /**
     * Builds a WebView with zoom and JavaScript enabled, cache-first loading when IS_CACHE is set,
     * and this activity exposed to page scripts as myjs, then loads Config.HOME_URL. Links are
     * loaded inside the view by the client below.
     */
    private void initWebView() {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        if (getIntent().getBooleanExtra(Config.IS_CACHE, false))
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.addJavascriptInterface(this, "myjs");
        webView.setWebViewClient(new WebViewClient() {// 不加的话，Webview会隐藏自己结管网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(Config.HOME_URL);
    }
}
