/*
 * Application subclass that starts the third-party SDKs when the process starts and exposes
 * process-wide helpers. onCreate records the singleton instance and starts the asynchronous SDK
 * inits. It then creates the HTTP client and lock-pattern helper, makes the app's storage folder,
 * resets the shared Point and writes the "is_open" flag. The static accessors getmInstance and
 * getBitmapUtils rely on mInstance, so they are meant for use only after onCreate has run.
 */
package cn.brarafen.ishow.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.brarafen.ishow.util.LockPatternUtils;
import cn.brarafen.ishow.util.MyBitmapUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.SdCardTool;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.lidroid.xutils.HttpUtils;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class IshowApplication extends Application {

	/**
	 * Assigned in onCreate; it stays null until then, and getBitmapUtils builds its helper from
	 * it.
	 */
	private static IshowApplication mInstance;
	private static MyBitmapUtils bitmapUtils = null;
	private LockPatternUtils mLockPatternUtils;
	private HttpUtils httpUtils = null;




	// Kepler 应用的 key
	public static final String appKey = "YOUR_KEPLER_APP_KEY";
	// Kepler 应用的密钥
	public static final String keySecret = "YOUR_KEPLER_APP_SECRET";
	public HttpUtils getHttpUtils() {
		return httpUtils;
	}
	
	/**
	 * Creates the bitmap helper lazily on the first call and returns the same object on every
	 * later call.
	 */
	public static MyBitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new MyBitmapUtils(mInstance);
		}
		return bitmapUtils;
		
	}
	
	
	public static IshowApplication getmInstance() {
		return mInstance;
	}
	@Override
	public void onCreate() {
		super.onCreate();

		// Initialization is asynchronous, so onCreate continues at once; success and failure are
		// only logged. This call runs before mInstance is assigned.
		KeplerApiManager.asyncInitSdk(this, appKey, keySecret,
                new AsyncInitListener(){

                    //异步初始化成功
                    public void onSuccess(){
                        Log.e("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }
                    //异步初始化失败
                    public void onFailure(){
                        Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });
		mInstance = this;
		// Both Exception and Error are caught so that a failure in analytics or push setup does
		// not abort onCreate, and the remaining initialization still runs.
		try{
			MobclickAgent.openActivityDurationTrack(false);
			MobclickAgent.setDebugMode(true);
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "");
		initHttp();
		initUIL();
		mLockPatternUtils = new LockPatternUtils(this);
		// Each process start replaces the shared Point with a new one at (0,0).
		Config.setPoint(new Point());
		// The flag is written as "true" on every launch.
		PreferencesUtils.putString(this, "is_open","true");
		intLibaba();
	}

	private void intLibaba(){
		// The default pid has to be in place before the asynchronous init below reads the trade
		// configuration.
		TradeConfigs.defaultTaokePid = Config.PID;
		AlibabaSDK.asyncInit(this, new InitResultCallback() {

			@Override
			public void onSuccess() {
				      Log.e("阿里百川初始化：","初始化成功");
			}

			@Override
			public void onFailure(int code, String message) {
				      Log.e("code+messsage","code=="+code+"messsage=="+message);
			}
		});
	}

	/**
	 * Recreates the Point if Config lost it, so callers get a non-null value.
	 */
	public static Point getPoint (){
		if (Config.getPoint() == null) {
			Config.setPoint(new Point());
		}
		return Config.getPoint();
	}
	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}
	private void initHttp() {
		httpUtils = new HttpUtils();
	}

	/**
	 * File.mkdir creates only the last path level, and its result is ignored.
	 */
	private void initUIL() {
		String filePath = SdCardTool.getRootFilePath() + "/ishow";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * commit writes the removal synchronously to the "myApp" preferences file.
	 */
	private void removeTempFromPref() {
		SharedPreferences pref = getSharedPreferences("myApp",
				MODE_PRIVATE);
		pref.edit().remove("pref_temp_images").commit();
	}

}
