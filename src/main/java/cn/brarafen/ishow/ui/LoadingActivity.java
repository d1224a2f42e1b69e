/*
 * Runs the launch screen: on the first launch it loops a bundled video with a sound toggle,
 * otherwise it fades a logo or shows a cached splash image. Meanwhile it preloads four HTML pages
 * once storage permission is granted, registers the device once and stores its credentials, logs
 * in with saved or third-party credentials and fetches version data. HttpTool replies arrive in
 * succ or falseConnect keyed by request code 0, 1 or 2; those replies, the device callbacks and
 * the animation end all report to finishLogo, which leaves for phone binding or the main screen
 * after enough reports.
 */
package cn.brarafen.ishow.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.activity.BindPhoneActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.bean.Version;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.DevInitGsonBean;
import cn.brarafen.ishow.entity.gson.UserGsonBean;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.util.BatchPreloader;
import cn.brarafen.ishow.util.FileUtils;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PhoneInfomation;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.StringUtils;
import cn.brarafen.ishow.util.ViewUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation only covers the API 23 permission calls for lint; getWritePermission still checks
 * the running level before using them.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LoadingActivity extends InstrumentedActivity
        implements HttpOperate, MediaPlayer.OnCompletionListener, View.OnClickListener,
        SurfaceHolder.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWritePermission();
        // A launch counts as the first until the "isFirstCome" preference is written, which
        // happens only in the devInit callbacks.
        isFirstCome = StringUtils.isEmpty(PreferencesUtils.getString(LoadingActivity.this, "isFirstCome"));
        if (isFirstCome) {
            setContentView(R.layout.activity_main_video);
            initVideo();
        } else {
            setContentView(R.layout.loading);
            DataTool.cleanSaveData(this);
            logo = (ImageView) findViewById(R.id.logo);
            logo.setScaleType(ImageView.ScaleType.FIT_XY);
            logo = (ImageView) ViewUtils.formatView(logo, IshowApplication.getPoint().x,
                    IshowApplication.getPoint().y / 1f);
            float tagetAlp = 0.1f;
            // Both defaults are -1, so with no stored window the start test passes but now < -1
            // fails, and the logo fades to 0.1 alpha. With a stored window, say effective 1000,
            // expire 5000 and now 3000, an existing cached file is shown at full alpha and becomes
            // clickable.
            long startTime = PreferencesUtils.getLong(LoadingActivity.this, Version.SPLASH_EFFECTIVE, -1);
            if (startTime < System.currentTimeMillis()) {
                long endTime = PreferencesUtils
                        .getLong(LoadingActivity.this, Version.SPLASH_EXPIRE, -1);
                if (System.currentTimeMillis() < endTime) {
                    String url =
                            PreferencesUtils.getString(LoadingActivity.this, Version.LOGO_IMG_URL, "");
                    if (!StringUtils.isEmpty(url) && FileUtils.isFileExist(url)) {
                        tagetAlp = 1f;
                        logo.setOnClickListener(this);
                        IshowApplication.getBitmapUtils().display(logo, url);
                    }
                }
            }
            AlphaAnimation an = new AlphaAnimation(1, tagetAlp);
            an.setDuration(ANIMATION_TIME);
            logo.startAnimation(an);
            an.setAnimationListener(new MyAnimationListener(tagetAlp));
        }
        // Set before any finishLogo call below; onDestroy clears it so late callbacks after the
        // activity is gone only count instead of navigating.
        is_open = true;
        SharedPreferences sharedPreferences = getSharedPreferences("ishow", Activity.MODE_PRIVATE);
        boolean dev_init = sharedPreferences.getBoolean("dev_init", false);
        // Device registration runs until initdev stores dev_init; later launches reuse the stored
        // device name and password and make one finishLogo report at once.
        if (!dev_init) {
            devInit();
        } else {
            String dev_username = sharedPreferences.getString("dev_username", "");
            String dev_password = sharedPreferences.getString("dev_password", "");
            System.out.println("dev_username " + dev_username);
            Config.Dev_NAME = dev_username;
            Config.DEV_PASSWORD = dev_password;
            // Registers the device name as the push alias; the result callback does nothing.
            JPushInterface.setAlias(this, Config.Dev_NAME, new TagAliasCallback() {

                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags){
                }
            });
            finishLogo();
            loginAndGetVersion();
        }
    }

    private void downloadHtml() {

        // Runs on its own thread so the preload does not hold up onCreate; each addUrl result is
        // written into its Config path field before run is called.
        new Thread(new Runnable(){

            @Override
            public void run() {
                BatchPreloader loader = new BatchPreloader();
                loader.init(Config.CAMERA_PATH);
                Config.MONTHER_PATH = loader.addUrl(Config.MOTHRE_URL, "mother.html");
                Config.BABY_PATH = loader.addUrl(Config.BABY_URL, "baby.html");
                Config.HOME_PATH = loader.addUrl(Config.HOME_URL, "home.html");
                Config.ROOM_PATH = loader.addUrl(Config.ROOM_URL, "room.html");
                loader.run();
            }
        }).start();
    }

    private void getWritePermission() {
        // API level 23 and newer ask at runtime. Older levels preload straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                downloadHtml();
            } else {
                // The answer comes back in onRequestPermissionsResult under request code 1; if it
                // is denied, no preload happens.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            downloadHtml();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because only one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
            downloadHtml();
        }
    }

    private void initVideo() {
        uri = "android.resource://" + getPackageName() + "/" + R.raw.loading_video;
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Captured once so unmuting in onClick can restore the volume the user had at start.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundIv = (ImageView) findViewById(R.id.close);
        soundIv.setImageResource(currentVolume == 0 ? R.drawable.close : R.drawable.open);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        // The callback must be registered here so surfaceCreated can start playback when the
        // surface appears.
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(100, 100);
    }


    /**
     * Picks a login route for returning users, then always requests version data as request 2.
     * Saved credentials count as missing when null, empty, "-1" or "null". With neither them nor a
     * third-party uid, the stored session is cleared and one finishLogo report is made at once. On
     * the first launch no login is attempted, but the version request still goes out.
     */
    public void loginAndGetVersion() {
        if (!isFirstCome) {
            String userName = PreferencesUtils.getString(LoadingActivity.this, "username");
            String psw = PreferencesUtils.getString(LoadingActivity.this, "psw");
            System.out.println("username " + userName);
            if (userName != null && !userName.equals("-1") && !userName.isEmpty() && !userName
                    .equals("null")
                    && psw != null && !psw.equals("-1") && !psw.isEmpty() && !psw.equals("null")) {
                login();
            } else if (StringUtils.isEmpty(PreferencesUtils.getString(LoadingActivity.this, "third_uid"))) {
                DataTool.clean(LoadingActivity.this);
                finishLogo();
            } else {
                loginThrid();
            }
        }
        getVersion();
    }

    /**
     * Rebuilds the third-party login from values saved in preferences and sends it as request 0,
     * so its reply takes the same path in succ as a password login.
     */
    private void loginThrid() {
        String uid = PreferencesUtils.getString(LoadingActivity.this, "third_uid");
        String name = PreferencesUtils.getString(LoadingActivity.this, "nick_name");
        String headUrl = PreferencesUtils.getString(LoadingActivity.this, "head_portrait");
        String sex = PreferencesUtils.getString(LoadingActivity.this, "sex");
        String verify = PreferencesUtils.getString(LoadingActivity.this, "verify");
        String type = PreferencesUtils.getString(LoadingActivity.this, "type");
        JSONObject obj = new JSONObject();
        try {
            obj.put("third_uid", uid);
            obj.put("nick_name", name);
            obj.put("head_portrait", headUrl);
            obj.put("sex", sex);
            obj.put("verify", verify);
            obj.put("type", type);
            HttpTool.post(this, obj, Config.THIRD_LOGIN, this, 0, false, R.string.loading, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    public static final String MESSAGE_RECEIVED_ACTION = "cn.brarafen.ishow.MESSAGE_RECEIVED_ACTION";
    /**
     * Static, so it is shared by every instance; true from onCreate until onDestroy.
     */
    public static boolean is_open = false;
    /**
     * Count of reports finishLogo has absorbed; changed only inside that synchronized method.
     */
    private int compleTask = 0;
    /**
     * Stays -1 until a login reply arrives, and is passed to the next screen as a string.
     */
    private int succCode = -1;
    private boolean isFirstCome = true;
    private boolean clickLogo = false;


    // Leaves the splash screen only after enough pending tasks have reported in
    private synchronized void finishLogo() {
        // Calls made while compleTask is 0, 1 or 2 only raise it, so the fourth call navigates; on
        // a returning launch with stored device data and a password login these are the
        // stored-device report, the animation end, the user-info reply and the version reply, in
        // any order.
        if (compleTask < 3 || !is_open) {
            compleTask++;
            return;
        }
        // A logged-in user whose record has no phone goes to phone binding first; with no user, as
        // after a skipped or failed login, the main screen opens directly.
        if (userBean != null && StringUtils.isEmpty(userBean.getPhone())) {
            Intent intent = new Intent(LoadingActivity.this, BindPhoneActivity.class);
            intent.putExtra("loginCode", succCode + "");
            intent.putExtra(Version.class.getName(), version);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoadingActivity.this, cn.brarafen.ishow.activity.MainActivity.class);
            intent.putExtra("loginCode", succCode + "");
            intent.putExtra(Version.class.getName(), version);
            intent.putExtra("isClick", clickLogo);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so back does not return to it.
        finish();
    }

    private void login() {
        JSONObject o = new JSONObject();
        try {
            o.put("loginid", PreferencesUtils.getString(LoadingActivity.this, "username"));
            // "psw" holds the password as the login or registration sent it, already encrypted.
            o.put("password", PreferencesUtils.getString(LoadingActivity.this, "psw"));
            HttpTool.post(this, o, Config.LOGINURL, this, 0, false, "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    UserBean userBean;
    Version version;

    @Override
    public void succ(String json, int httpCode) {
        System.out.println("json " + json);
        Gson gson = new Gson();
        // Any reply with a nonzero return code, whatever the request, only reports to finishLogo.
        if (JsonUtils.getReturnCode(json) == 0) {
            UserGsonBean bean = gson.fromJson(json, UserGsonBean.class);
            switch (httpCode) {
                // Login reply, from either login route: keeps the code, saves the user, then asks
                // for user info as request 1, so the login's report to finishLogo comes only with
                // that second reply.
                case 0:
                    succCode = bean.getCode();
                    User.getInstance().setBean(LoadingActivity.this, userBean = bean.getData());
                    HttpTool.post(this, new JSONObject(), Config.USERINFOURL, this, 1, false, "", true);
                    break;
                case 1:
                    User.getInstance().setBean(LoadingActivity.this, userBean = bean.getData());
                    finishLogo();
                    break;
                // Version reply: a splash_version above the stored one (default -1, so the first
                // reply always qualifies) or a missing cached file starts a new splash download.
                // The report to finishLogo happens even if parsing throws.
                case 2:
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj.getInt("code") == 0) {
                            JSONObject jsonob = obj.getJSONObject("data");
                            version = new Gson().fromJson(jsonob.toString(), Version.class);
                            int code =
                                    PreferencesUtils.getInt(LoadingActivity.this, Version.SPLASH_VERSION, -1);
                            if (code < version.splash_version) {
                                downloadImg();
                            } else {
                                if (!FileUtils
                                        .isFileExist(PreferencesUtils.getString(LoadingActivity.this, Version.LOGO_IMG_URL))) {
                                    downloadImg();
                                }
                            }
                        } else {
                            Toast.makeText(LoadingActivity.this, JsonUtils.getReturnMsg(json), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    finishLogo();
                    break;

                default:
                    break;
            }

        } else {
            finishLogo();
        }
    }

    /**
     * Stores the validity window before downloading. The file goes under CAMERA_PATH with the
     * URL's last segment, so ".../img/s1.png" becomes CAMERA_PATH + "/s1.png". The new path and
     * version are stored only on success, so after a failure the version stays older and the next
     * launch downloads again.
     */
    private void downloadImg() {
        PreferencesUtils
                .putLong(LoadingActivity.this, Version.SPLASH_EFFECTIVE, version.splash_effective);
        PreferencesUtils.putLong(LoadingActivity.this, Version.SPLASH_EXPIRE, version.splash_expire);
        IshowApplication.getmInstance().getHttpUtils()
                .download(version.splash_img, Config.CAMERA_PATH + version.splash_img
                                .substring(version.splash_img.lastIndexOf("/")), false, false,
                        new RequestCallBack<File>(){
                            @Override
                            public void onStart() {
                                System.out.println("startDownload---------Logo");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                System.out.println(
                                        "finish  ---   " + responseInfo.result.getAbsolutePath());
                                PreferencesUtils
                                        .putString(LoadingActivity.this, Version.LOGO_IMG_URL, responseInfo.result.getAbsolutePath());
                                PreferencesUtils
                                        .putInt(LoadingActivity.this, Version.SPLASH_VERSION, version.splash_version);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }
                        });
    }


    /**
     * Playback offset saved when the surface goes away and applied once when it comes back.
     */
    private int position;
    private String uri;
    AudioManager mAudioManager;
    MediaPlayer mediaPlayer;
    int currentVolume;
    ImageView soundIv;
    VideoView videoView;
    boolean openSound = true;
    SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * A failed request still reports to finishLogo, so the splash does not wait on it forever.
     */
    @Override
    public void falseConnect(String reason, int httpCode) {
        Toast.makeText(this, R.string.err_web, Toast.LENGTH_SHORT).show();
        finishLogo();
    }

    private ImageView logo;

    @Override
    public void loadingOperate(long total, long current, boolean isUploading) {
    }

    /**
     * Sends the device identity as a JSON string in the "data" form field through the app's
     * HttpUtils, not HttpTool, so replies go to the callback below and not to succ. On a first
     * launch any outcome marks later launches as returning. On a returning launch every outcome
     * reports to finishLogo and starts login, either directly or through initdev.
     */
    private void devInit() {

        JSONObject o = new JSONObject();
        try {
            o.put("imei", PhoneInfomation.getIMEI());
            o.put("os", "android");
            o.put("os_version", PhoneInfomation.getSysVersion());
            o.put("model", PhoneInfomation.getModelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", o.toString());
        System.out.println("registe dev");
        IshowApplication.getmInstance().getHttpUtils()
                .send(HttpRequest.HttpMethod.POST, Config.DEV_INIT, params,
                        new RequestCallBack<String>(){
                            @Override
                            public void onCancelled() {
                                super.onCancelled();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                System.out.println(error.toString() + "   " + msg);
                                Toast.makeText(LoadingActivity.this,
                                        "Exception : " + error.toString() + "   msg : " + msg, Toast.LENGTH_LONG).show();
                                if (isFirstCome) {
                                    PreferencesUtils.putString(LoadingActivity.this, "isFirstCome", "isFirstCome");
                                } else {
                                    finishLogo();
                                    loginAndGetVersion();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.i("StartActivity....", responseInfo.result);
                                if (responseInfo.result != null) {
                                    Gson gson = new Gson();
                                    DevInitGsonBean bean = gson.fromJson(responseInfo.result, DevInitGsonBean.class);
                                    // The code is compared as trimmed text equal to "0".
                                    if (bean != null && bean.getCode().trim().equals("0")) {
                                        initdev(bean);
                                        if (!isFirstCome)
                                            loginAndGetVersion();
                                    } else {
                                        Toast.makeText(LoadingActivity.this, "设备注册失败，请重新打开APP", Toast.LENGTH_SHORT).show();
                                        if (!isFirstCome) {
                                            finishLogo();
                                            loginAndGetVersion();
                                        }
                                    }
                                } else if (!isFirstCome) {
                                    finishLogo();
                                    loginAndGetVersion();
                                }
                                if (isFirstCome) {
                                    PreferencesUtils.putString(LoadingActivity.this, "isFirstCome", "isFirstCome");
                                }
                            }

                        });
    }

    private void getVersion() {
        HttpTool.post(this, new JSONObject(), Config.UPDATE_VERSION, this, 2, false, "", true);
    }

    /**
     * Saves the device credentials under dev_init so later launches skip registration, copies them
     * into Config, sets the push alias, then makes one finishLogo report.
     */
    private void initdev(DevInitGsonBean bean) {
        SharedPreferences preferences = getSharedPreferences("ishow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dev_init", true);
        editor.putString("dev_username", bean.getData().getDev_username());
        editor.putString("dev_password", bean.getData().getDev_password());
        editor.commit();
        Config.Dev_NAME = bean.getData().getDev_username();
        Config.DEV_PASSWORD = bean.getData().getDev_password();
        JPushInterface.setAlias(this, Config.Dev_NAME, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags){
            }
        });
        finishLogo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Reads the live volume rather than the icon, so a change made with hardware keys
                // is still toggled correctly. Unmuting restores the volume seen at start, or 5 if
                // it was already 0.
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    soundIv.setImageResource(R.drawable.open);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume == 0 ? 5 : currentVolume, AudioManager.FLAG_SHOW_UI);
                } else {
                    soundIv.setImageResource(R.drawable.close);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            AudioManager.FLAG_SHOW_UI);
                }
                break;
            case R.id.logo:
                // Only recorded here; finishLogo passes it to the main screen as "isClick".
                clickLogo = true;
                break;
            default:
                // Any other clicked view skips the intro and opens the main screen directly,
                // bypassing finishLogo.
                mediaPlayer.stop();
                startActivity(new Intent(this, cn.brarafen.ishow.activity.MainActivity.class));
                finish();
                break;
        }

    }

    private class MyAnimationListener implements Animation.AnimationListener {
        float tagetAlp;

        public MyAnimationListener(float tagetAlp) {
            this.tagetAlp = tagetAlp;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The alpha animation does not keep its end value, so the target alpha is set on the
            // view afterwards; the end also counts as one finishLogo report.
            finishLogo();
            logo.setAlpha(tagetAlp);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Fade length in milliseconds.
     */
    public static final int ANIMATION_TIME = 3000;

    @Override
    public void httpBefore() {
    }

    @Override
    public void httpAfter() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built for each surface. Seeking after start resumes where
        // surfaceDestroyed stopped, and position is then zeroed so the next surface starts from
        // the beginning.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(uri));
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.seekTo(position);
            position = 0;
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The offset is saved only while playing.
        if (mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarting on completion loops the intro video.
        mediaPlayer.start();
    }

    /**
     * Pairs with onResume to time this page in analytics under its page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("启动界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("启动界面");
    }

    @Override
    public void onDestroy() {
        // Clearing the static flag stops late callbacks from navigating through finishLogo; the
        // player is then stopped and released.
        super.onDestroy();
        is_open = false;
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
