/*
 * Shows one wedding page: a cover photo, the two partners' avatars, the wedding name with a day
 * count, and a paged list of posted photos that can be liked, favorited, commented on, shared and
 * deleted. With no WeddingItemBean argument the page is the signed-in user's own wedding, which is
 * fetched from the server and can be edited; with one, it shows that wedding read-only. Loading
 * runs getDatas → getMyWedding → httpComplete(HTTP_GET_MARRY_INFO) → initWedding and getPic →
 * httpComplete(HTTP_GET_MARRY_PHOTOS) → initPics → initPicData, which rebuilds pic_root from pics.
 * Rows in pic_root match pics index for index, and each row's buttons carry that index as a tag. A
 * cover change runs pick or capture, then crop, compress, upload, wedding update and a header
 * refetch.
 */
package cn.brarafen.ishow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.activity.MarryHelperActivity;
import cn.brarafen.ishow.activity.MarryReadyActivity;
import cn.brarafen.ishow.activity.NoteActivity;
import cn.brarafen.ishow.activity.WishActivity;
import cn.brarafen.ishow.activity.WoActivity;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.base.BaseScrollViewFragment;
import cn.brarafen.ishow.bean.CommentItemBean;
import cn.brarafen.ishow.bean.ImageTextDataBean;
import cn.brarafen.ishow.bean.ImageTextItemBean;
import cn.brarafen.ishow.bean.SayclickSpan;
import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.BaseGsonBean;
import cn.brarafen.ishow.entity.gson.ImageGsonBean;
import cn.brarafen.ishow.entity.gson.ImageTextGsonBean;
import cn.brarafen.ishow.entity.gson.MyWeddingGsonBean;
import cn.brarafen.ishow.interfaces.HttpOperate;
import cn.brarafen.ishow.ui.AddWeddingActivity;
import cn.brarafen.ishow.ui.CashRedPkgActivity;
import cn.brarafen.ishow.ui.HalfInfoActivity;
import cn.brarafen.ishow.ui.UserInfoActivity;
import cn.brarafen.ishow.util.DateStyle;
import cn.brarafen.ishow.util.DateUtils;
import cn.brarafen.ishow.util.DesTool;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.JsonUtils;
import cn.brarafen.ishow.util.PreferencesUtils;
import cn.brarafen.ishow.util.ShareUtil;
import cn.brarafen.ishow.views.MyDialog;
import cn.brarafen.ishow.views.MyPullToRefreshScrollView;
import cn.brarafen.ishow.widget.ActionSheetDialog;
import cn.brarafen.ishow.widget.CommentDialog;
import cn.brarafen.ishow.widget.MyAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 我的婚礼
 *
 */
@Deprecated
public class MyMarryStoryFragment extends  BaseScrollViewFragment<Object> implements SayclickSpan.SayInterface,PlatformActionListener{

	//头图片的宽高比例
    private final float	 BEI = (float) 1.7;
    /**
     * Stays null for the user's own wedding, and isMyWedding is just this null check. Every
     * request builder and click branch chooses between own and other wedding from it, so setting
     * it after onCreateView would switch the page into read-only mode.
     */
    private WeddingItemBean bean = null ;//有可能是别人家的婚礼
    /**
     * Holds the Config.FROM argument. It is forwarded to WishActivity, and GetMarry skips its
     * "create a wedding" prompt when it equals AddWeddingActivity's class name.
     */
    private String from = null ;
    private  boolean is_pic = false ;
    /**
     * The cover view. onResume resizes it to screen width by width/BEI, and tapping it starts a
     * cover change.
     */
    private View marry_photo ;
    private View name_date = null ;
    private TextView Marry_name = null , left_date = null, marryDate= null ;
    
    /**
     * Holds one inflated row per entry of pics, in the same order. Delete and re-tag logic depends
     * on that one-to-one match.
     */
    private LinearLayout pic_root = null ;
    private ImageView man , lady ;
    private View root_v ;
    private	LayoutInflater inflater;

    /**
     * Request codes passed to HttpTool.post and handed back to httpComplete, which switches on
     * them. They must stay distinct. HTTP_GET_MARRY_INFO and HTTP_REFRESH_WEDDING arrive through
     * GetMarry, the others through this fragment as callback.
     */
    private final int HTTP_GET_MARRY_INFO = 1 ;
    private final int HTTP_GET_MARRY_PHOTOS = 2 ;
    private final int HTTP_ZAN = 3 ;
    private final int HTTP_SAY = 4 ;
    private final int HTTP_CORRECT = 5 ;
    private final int HTTP_DEL_SAY = 6 ;
    private final int HTTP_Login = 7 ;
    private final int HTTP_SAY_SUCC = 8 ;
    private final int HTTP_REFRESH_SUCC = 9 ;
    private final int HTTP_DEL_IMAGE = 10 ;
    private final int HTTP_UPLOAD_IMAGE = 11 ;
    private final int HTTP_UPDATE_WEDDING = 12 ;
    private final int HTTP_REFRESH_WEDDING = 13 ;

    	/**
    	 * Binds the header views and click targets and reads the arguments to pick own or other
    	 * wedding mode. It then wires the plan buttons and starts the first load before returning
    	 * the view.
    	 */
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		System.out.println("marry onCreateView") ;
    		this.inflater = inflater ;
    		View v = inflater.inflate(R.layout.fragment_my_marry, null);
    		myPullToRefreshScrollView = (MyPullToRefreshScrollView) v.findViewById(R.id.scroll) ;
    		// BOTH enables pull-down, which runs onPullDownRefresh and reloads everything, and
    		// pull-up, which runs onPullUpLoadMore and fetches the next photo page.
    		myPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    		myPullToRefreshScrollView.setOnRefreshListener(this);
    		root_v = v  ;
    		marry_photo = v.findViewById(R.id.marry_photo);
    		name_date = v.findViewById(R.id.lin_name_date) ;
    		name_date.setOnClickListener(this); ;
    		left_date = (TextView) v.findViewById(R.id.left_date) ;
    		marryDate = (TextView) v.findViewById(R.id.marry_date) ;
    		man = (ImageView) v.findViewById(R.id.man);
    		man.setOnClickListener(this);
    		lady = (ImageView) v.findViewById(R.id.lady) ;
    		lady.setOnClickListener(this) ;
    		v.findViewById(R.id.marry_help).setOnClickListener(this); ;
    		v.findViewById(R.id.present_list).setOnClickListener(this) ;

    		Marry_name = (TextView) v.findViewById(R.id.marry_name) ;
    		pic_root = (LinearLayout) v.findViewById(R.id.lin_pic_root) ;

    		// A wedding passed in means another couple's page. The helper and plan areas are
    		// hidden, the label switches to the red-packet string, name editing is disabled and
    		// the avatars are filled at once from the passed bean.
    		if(getArguments() != null){
    		    from = getArguments().getString(Config.FROM) ;
    			bean = (WeddingItemBean) getArguments().getSerializable(WeddingItemBean.class.getName()) ;
    			if(bean != null){
    			    v.findViewById(R.id.marry_help).setVisibility(View.GONE) ;
    			    v.findViewById(R.id.marry_plan_lin_root).setVisibility(View.GONE);
    			    ((TextView)v.findViewById(R.id.bl)).setText(R.string.redpk);
    			    name_date.setClickable(false); ;
    				initHeadImage(bean);
    			}
    		}

    		//预约 等
    		LinearLayout planBt = (LinearLayout) v.findViewById(R.id.view_plans);
    		int count = planBt.getChildCount();
    		for(int i=0 ; i<count; i++){
    			// The final copy lets the anonymous listener capture the child index. With three
    			// children, tapping the third sends R.string.plan_dhtq + 2, so the plan name
    			// strings must have consecutive ids in the same order as the children.
    			final int planType = i ;
    			View view = planBt.getChildAt(i);
    			view.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// Nothing happens unless the user is logged in. Without a cached wedding
    					// the user is sent to create one first.
    					if(checkIsLogin()){
    	    					if(MyWedding.getInstance().getBean(mActivity) == null){
    	    					    // Request code 6 is the one onActivityResult treats as "back
    	    					    // from creating a wedding" and answers with a full reload.
    	    					    startActivityForResult(new Intent(mActivity, AddWeddingActivity.class), 6) ;
    	    					}else
    	    					//nameId 为第一个计划名称的字符串资源 id 加上序号
    	    					myStartActivity(new Intent(mActivity, MarryReadyActivity.class).putExtra("nameId", R.string.plan_dhtq + planType));
    					}
    				}
    			});
    		}
    		
    		//图标点击事件
    		setOnclickListener(v, R.id.marry_photo) ;
    		
    		// Starts the initial load as soon as the views are bound.
    		getDatas() ;
    		return v ;
    	}
    	
    /**
     * Offers camera or gallery for a new cover. imageUri defaults to AddWeddingActivity.PATH and
     * is the output target for both choices.
     */
    private void showImageUi(){
		if(imageUri == null)
			imageUri = Uri.parse(AddWeddingActivity.PATH) ;
		
		new ActionSheetDialog(mActivity).builder()
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
				

					@Override
					public void onClick(int which) {
						// The camera writes the full image to imageUri. Its result,
						// TAKE_BIG_PICTURE, is then sent through cropImageUri before upload.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //利用系统调用摄像机 
						intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri); 
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				})
		.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// The gallery request asks the picker to crop to 2:1 at 640×320 and write
						// into imageUri. Its result, CHOOSE_BIG_PICTURE, is uploaded directly
						// without a second crop.
						Intent intent = new Intent(
								Intent.ACTION_GET_CONTENT, null);
						intent.setType("image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 2);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", 640);
						intent.putExtra("outputY", 320);
					

						intent.putExtra("scale", true); 
						intent.putExtra("return-data", false); 
						intent.putExtra("output",imageUri); 
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
						intent.putExtra("noFaceDetection", false); //人脸识别 
						startActivityForResult(intent,CHOOSE_BIG_PICTURE);
					}
				}).show();
	}
    
    	/**
    	 * Event-bus callback. Only an event string equal to this class's name reloads the page,
    	 * clearing the accumulated photos and restarting at page 1.
    	 */
    	@Override
    	public void onEventMainThread(String from){
    		System.out.println(this.getClass().getName()+"  --  "+from) ;
    	    if(this.getClass().getName().equals(from)){
    	         pics.clear() ;
    	         currPage = 1 ;
    	         getDatas() ;
    	    }
    	}
    	
    	/**
    	 * Sets the cover height from the screen width. For a 1080 px wide screen the height is
    	 * 1080/1.7 = 635.29, truncated to 635.
    	 */
    	@Override
    	public void onResume() {
    	      //重置头图片的宽高
    	  	 ViewGroup.LayoutParams vg = marry_photo.getLayoutParams() ;
    	  	 vg.width = IshowApplication.getPoint().x ;
    	  	 // The string round-trip only turns the int width into a float, so the division by BEI
    	  	 // is done in floating point before truncating.
    	  	 vg.height = (int) (Float.parseFloat(vg.width+"")/BEI) ;
    	  	 marry_photo.setLayoutParams(vg) ;
    	  	 super.onResume();
    	}

    	/**
    	 * Always restarts paging at page 1. The own wedding is fetched only for a logged-in user.
    	 * Another couple's wedding is drawn straight from the passed bean and only its photos are
    	 * requested.
    	 */
    	public void getDatas(){
    		// Rebinds the ban_lan click on every load. onClick later decides between the note page
    		// and the red-packet page.
    		root_v.findViewById(R.id.ban_lan).setOnClickListener(this) ;
    		currPage = 1 ;
    		System.out.println("islogin "+DataTool.isLogin(mActivity)) ;
    		if(isMyWedding()){
    			if(DataTool.isLogin(mActivity)){
    				showLoadingBar() ;
    				getMyWedding() ;
    			}else {
    				// Without login no request is sent, so the pull-to-refresh spinner is stopped
    				// here to keep it from staying visible.
    				myPullToRefreshScrollView.onRefreshComplete() ;
    			}
    		}else {
    			//别人家的婚礼不可修改
    			root_v.findViewById(R.id.marry_photo).setClickable(false) ;
    			root_v.findViewById(R.id.man).setClickable(false) ;
    			root_v.findViewById(R.id.lady).setClickable(false) ;
    			initWedding(bean) ;
    			getPic() ;
    		}
    	}

    	private void login(){
    		JSONObject o = new JSONObject() ;
    		try {
    			o.put("loginid", PreferencesUtils.getString(mActivity, "username")) ;
    			String codedtextb = DesTool.encrypt2(PreferencesUtils.getString(mActivity, "psw"), JsonUtils.getDevPsw(mActivity).substring(0, 16)) ;
    			o.put("password", codedtextb) ;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		HttpTool.post(mActivity, o, Config.LOGINURL, this, HTTP_Login,false,null,false) ;
    	}

    	/**
    	 * Posts an empty body; the server identifies the wedding itself. GetMarry checks the
    	 * return code before passing the reply to httpComplete as HTTP_GET_MARRY_INFO.
    	 */
    	public void getMyWedding(){
    		if(isMyWedding()){
    			JSONObject o = new JSONObject() ;
    			HttpTool.post(mActivity, o, Config.MYWEDDINGURL, new GetMarry(), HTTP_GET_MARRY_INFO,false,null,true) ;
    		}
    	}

    	private void getWeddingData(){
    		JSONObject o = new JSONObject() ;
    		try {
    			o.put("uid", bean.getId()) ;
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		HttpTool.post(mActivity, o, Config.GETWEDDINGBYUIDURL, new GetMarry(), HTTP_GET_MARRY_INFO,false,null,false) ;
    	}
    	
    	/**
    	 * Only RESULT_OK results are handled, so a cancelled camera, crop or picker leaves
    	 * everything as it was.
    	 */
    	@Override
    	public void onActivityResult(int requestCode,int resultCode, Intent data) {
    		super.onActivityResult(requestCode, resultCode, data);
    		if(resultCode == Activity.RESULT_OK)
    		switch (requestCode) {
			// Crops the captured photo to 2:1 at screen width. On a 1080 px screen that is
			// 1080×540, written back over imageUri, and the result returns as CROP_BIG_PICTURE.
			case TAKE_BIG_PICTURE:
				//大图
				cropImageUri(imageUri, IshowApplication.getPoint().x, IshowApplication.getPoint().x/2, CROP_BIG_PICTURE);
				break;

			case CROP_BIG_PICTURE:
				if(imageUri != null){
					// The upload reads the fixed file under Config.CAMERA_PATH, not imageUri.
					// compresspic's returned path replaces cover_url, so the compressed file is
					// the one sent.
					cover_url  = Config.CAMERA_PATH+"/addwedding.jpg";
					cover_url = CompressImageTool.compresspic(cover_url) ;
					uploadImgData() ;
				}
			break;
	
			case CHOOSE_BIG_PICTURE:
				if(imageUri != null){
					cover_url  = Config.CAMERA_PATH+"/addwedding.jpg";
					cover_url = CompressImageTool.compresspic(cover_url) ;
					uploadImgData() ;
				}
				break;
				//从创建婚礼页面跳回来
			case 6:
			    getDatas() ;
			break;
			
			default:
				break;
			}
    	}
    	
    	/**
    	 * Launches the system crop action with a 2:1 aspect, using the same uri as input and
    	 * output. return-data is false, so the cropped image comes back only as the file.
    	 */
    	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){ 
    		    Intent intent = new Intent("com.android.camera.action.CROP"); 
    		    intent.setDataAndType(uri, "image/*"); 
    		    intent.putExtra("crop", "true"); 
    		    intent.putExtra("aspectX", 2); 
    		    intent.putExtra("aspectY", 1); 
    		    intent.putExtra("outputX", outputX); 
    		    intent.putExtra("outputY", outputY); 
    		    intent.putExtra("scale", true); 
    		    intent.putExtra("output", uri); 
    		    intent.putExtra("return-data", false); 
    		    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
    		    intent.putExtra("noFaceDetection", true);
    		    startActivityForResult(intent, requestCode); 
    	}
    	
    	/**
    	 * Sends the image as base64 inside {"list":[{"file_data":…,"file_name":…}]}. The reply
    	 * arrives as HTTP_UPLOAD_IMAGE.
    	 */
    	private void uploadImgData() {
    		
    		try {
    			JSONArray array = new JSONArray() ;
    			JSONObject obj = new JSONObject() ;
    			obj.put("file_data", ImageBase64.GetImageStr(cover_url)) ;
    			obj.put("file_name", new File(cover_url).getName()) ;
    			array.put(obj) ;
    			JSONObject jsonObject = new JSONObject() ;
    			jsonObject.put("list", array) ;
    			
    			HttpTool.post(mActivity, jsonObject, Config.UPLOADIMG, this, HTTP_UPLOAD_IMAGE,true,R.string.uploading,false) ;
    			
    		} catch (java.lang.Exception e) {
    			e.printStackTrace();
    			showToast("图片上传失败") ;
    		}catch ( java.lang.Error e) {
    			e.printStackTrace();
    			showToast("图片上传失败") ;
    		}
    		
    	}
    
	/**
	 * 处理图片 
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        return ImageUtil.decodeUriAsBitmap(mActivity, uri);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("marry onCreate") ;
		super.onCreate(savedInstanceState);
	}
	 /**
     * 获取 发布
     */
    private void getPic(){
    	// Requests page currPage of Config.pageSize items for the current wedding. The
    	// HTTP_GET_MARRY_PHOTOS handler advances currPage, so repeated pull-ups walk forward page
    	// by page.
    	JSONObject o = new JSONObject() ;
		try {
			if(isMyWedding())
				o.put("wedding_id", DataTool.getWeddingId(mActivity)) ;
			else
				o.put("wedding_id", bean.getId()) ;
			o.put("page_no", currPage) ;
			o.put("page_size", Config.pageSize) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.GETRELEASEIMAGEURL, this, HTTP_GET_MARRY_PHOTOS,false,null,false) ;
    }
    /**
     * 点赞
     */
    private void zan(ImageTextItemBean itemBean){
    	// Show type 0 is sent as type 3 and show type 1 as type 4. Any other show type sends no
    	// type field at all.
    	int type = itemBean.getShow_type() ;
    	JSONObject o = new JSONObject() ;
    	try {
			o.put("item_id", itemBean.getId()) ;
			if(type==0){
				o.put("type", 3) ;
			}else if(type==1){
				o.put("type", 4) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// Whether this is a like or an unlike is not sent; the outcome is applied from tempBoolean
    	// when HTTP_ZAN returns.
    	HttpTool.post(mActivity, o, Config.ADDSHOWLIKEURL, this, HTTP_ZAN,false,null,true) ;
    }
    /**
     * Pending state shared by the like, favorite, share and delete flows. Each checkbox tap
     * overwrites tempButton and tempBoolean, so a reply is applied to whichever button was tapped
     * last. tempPosition is the row whose "more" menu was opened last.
     */
    private CompoundButton tempButton = null ;
    private  boolean tempBoolean = false ;
    private int tempPosition = 0 ;
    /**
     * * 收藏
     */
    private void correct(ImageTextItemBean itemBean){
    	// Uses the same show-type mapping as zan but posts to the favorites URL, and its reply
    	// arrives as HTTP_CORRECT.
    	JSONObject o = new JSONObject() ;
    	int type = itemBean.getShow_type() ;
    	try {
			o.put("item_id", itemBean.getId()) ;
			if(type==0){
				o.put("type", 3) ;
			}else if(type==1){
				o.put("type", 4) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	HttpTool.post(mActivity, o, Config.ADDFAVORURL, this, HTTP_CORRECT,false,null,true) ;
    }
    
    private final int ACTION_QZONE = 1 ;
    private final int ACTION_QQ = 2 ;
    private final int ACTION_WECHAT_F = 3 ;
    private final int ACTION_FRIEND_GROUP = 4 ;
    private final int ACTION_SINA = 5 ;
    
    private PopupWindow popupWindow;
    
    /**
     * Activity request codes checked in onActivityResult. 6 is also the literal code used for
     * AddWeddingActivity launches.
     */
    private final int TAKE_BIG_PICTURE = 1, CROP_BIG_PICTURE = 3,CHOOSE_BIG_PICTURE = 5, UPDATE_UI = 6;
    private Uri imageUri ;
    /**
     * Kept so the HTTP_SAY_SUCC branch can dismiss the last opened comment dialog.
     */
    CommentDialog commentDialog ;
    
    /**
     * Accumulates every page loaded so far. It is cleared on a page-1 load, a full refresh or the
     * reload event.
     */
    private List<ImageTextItemBean> pics = new ArrayList<ImageTextItemBean>() ;
	private String cover_url ;
	/**
	 * Appends the new page to pics, then throws away all rows and inflates one for every item.
	 * This keeps row index, list index and tags equal. A null list clears the rows but leaves pics
	 * as it is.
	 */
	private void  initPicData(ImageTextDataBean bean){
    	if(bean.getList() != null){
    		pics.addAll(bean.getList()) ;
    	    LayoutInflater inflater = this.inflater ;
    	   
    	    pic_root.removeAllViews() ;
    	    for(int i=0 ; i<pics.size(); i++){
    	    	View v = inflater.inflate(R.layout.item_main_marry, null) ;
    	    	ImageTextItemBean pic = pics.get(i) ;
    	    	
    	    	View iamgePhoto = v.findViewById(R.id.marry_photo) ;
    	    	ViewGroup.LayoutParams lp = iamgePhoto.getLayoutParams() ;
    	    	lp.width =IshowApplication.getPoint().x ;
    	    	// Photo areas are square and as wide as the screen.
    	    	lp.height = lp.width ;
    	    	iamgePhoto.setLayoutParams(lp) ;
    	    	
    	    	TextView description = (TextView) v.findViewById(R.id.pic_name) ;
    	    	description.setText(pic.getDescribes()) ;
    	    	CheckBox correct = (CheckBox) v.findViewById(R.id.correct) ;
    	    	// The checked state is set before the listener is attached, so drawing a row does
    	    	// not itself send a favorite request.
    	    	correct.setChecked(pic.getIs_fav() == 1) ;
    	    	correct.setOnCheckedChangeListener(new Correct()) ;
    	    	correct.setTag(i) ;
    	    	View say = v.findViewById(R.id.say) ;
    	    	say.setOnClickListener(this) ;
    	    	say.setTag(i) ;
    	    	
    	    	View more = v.findViewById(R.id.more) ;
    	    	// Only the owner gets the "more" menu with share and delete. On another couple's
    	    	// wedding it is hidden.
    	    	if(isMyWedding()){
    	    		more.setOnClickListener(this) ;
    	    		more.setTag(i) ;
    	    	}else {
					more.setVisibility(View.GONE) ;
				}
    	    	CheckBox zan = (CheckBox) v.findViewById(R.id.zan) ;
    	    	// Same order as for the favorite box: initial state first, listener second, so
    	    	// rendering does not send a like.
    	    	zan.setChecked(pic.getIs_praise() ==1) ;
    	    	zan.setOnCheckedChangeListener(new Zan());
    	    	zan.setTag(i) ;
    	    	//评论
    	    	LinearLayout saysLin = (LinearLayout) v.findViewById(R.id.says) ;
    	    	// Each comment becomes a clickable line built by setTextView, holding references
    	    	// to this photo and its comment container.
    	    	for(CommentItemBean commentItem : pics.get(i).getComment_list().getList()){
    	    		View sayLin = inflater.inflate(R.layout.item_say, null) ;
    	    		TextView tvSay = (TextView) sayLin.findViewById(R.id.say) ;
    	    		tvSay = setTextView(tvSay, commentItem, pic,saysLin) ;
    	    		
    	    		saysLin.addView(sayLin) ;
    	    	}
    	    	pic_root.addView(v) ;
    	    }
    	}else {
			pic_root.removeAllViews() ;
		}
    }
    
    /**
     * Builds the comment as HTML anchors whose hrefs are from, to, text and say, then lets
     * Html.fromHtml turn them into URLSpans. Each URLSpan is swapped for a SayclickSpan over the
     * same range, carrying the same href and this fragment as the SayInterface.
     */
    private TextView setTextView(TextView textView,CommentItemBean commentItem,ImageTextItemBean pic,View v) {

        StringBuilder actionText = new StringBuilder();

        // User-supplied names and text go through htmlText, so characters like < or & show
        // literally instead of becoming markup.
        actionText.append("<a style=\"text-decoration:none;\" href=\'from\'>" + htmlText(commentItem.getFrom_name())+" </a>");
        // The reply segment appears only when to_uid is positive. "Amy replying to Bob: hi" gets
        // anchors from, text, to, text, say; a top-level comment gets only from, text, say.
        if (commentItem.getTo_uid()>0) {
            actionText.append("<a style=\"text-decoration:none;\" href=\'text\'>" + " 回复 "+" </a>");
            actionText.append("<a style=\"text-decoration:none;\" href=\'to\'>" + " "+htmlText(commentItem.getTo_name())+"" + "</a>");
        }
        actionText.append("<a style=\"text-decoration:none;\" href=\'text\'>" + " : "+" </a>");

        actionText.append("<a style=\"text-decoration:none;\" href=\'say\'>" + htmlText(commentItem.getComment()) +" </a>");

        textView.setText(Html.fromHtml(actionText.toString(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return null;
            }
        }, null));
        
        // Stored in the order photo, comment container, comment. sayClick reads the tag back by
        // those same indexes.
        Object[] objs = new Object[]{pic,v,commentItem} ;
        textView.setTag(objs);

        // 使点击文字链接起效
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();

        int ends = text.length();
        // The cast works because setMovementMethod above makes the TextView keep its text as a
        // Spannable, so that call has to come first.
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);

        // Drops the original URLSpans so that only the SayclickSpans added below react to clicks.
        stylesBuilder.clearSpans();

        // 遍历urlspan设置点击事件
        for (URLSpan url : urlspan) {
            SayclickSpan myURLSpan = new SayclickSpan(this,url.getURL(), mActivity, textView);
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(stylesBuilder);
        return textView;
    }

    /**
     * String.valueOf means a null name or comment is shown as the text "null" instead of failing.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    
	@Override
	protected void httpComplete(String json, int httpCode) {
		super.httpComplete(json, httpCode);
		Gson gson = new Gson() ;
		switch (httpCode) {
		
		// A comment was posted: its dialog is closed and every loaded photo is refetched so the
		// new comment shows.
		case HTTP_SAY_SUCC:
			if(commentDialog !=null)
				commentDialog.dismiss() ;
			refreshPic() ;
			break ;
		// Reply to refreshPic. Old rows and items are discarded and the combined result is rebuilt
		// from scratch.
		case HTTP_REFRESH_SUCC:
			pic_root.removeAllViews() ;
			pics.clear() ;
			initPics(json,gson);
			break ;
			
		case HTTP_DEL_SAY:
			refreshPic() ;
			break;
		case HTTP_CORRECT:
			// On code 0 the box is set to the requested state. Otherwise the listener is detached
			// while the box is reverted, so the revert does not send another request, and then
			// reattached. A null reply changes nothing but still hides the loading bar.
			if(json != null){
		    	BaseGsonBean baseGsonBean = gson.fromJson(json, BaseGsonBean.class) ;
		    	if(baseGsonBean.getCode() == 0){
		    		showToast(tempBoolean?"收藏成功！":"取消收藏") ;
		    		tempButton.setChecked(tempBoolean) ;
		    	}else {
					showToast(baseGsonBean.getMsg()) ;
					tempButton.setOnCheckedChangeListener(null) ;
					tempButton.setChecked(!tempBoolean) ;
					tempButton.setOnCheckedChangeListener(new Correct()) ;
				}
		    }
			dismissLoadingBar();
			break;
			
		case HTTP_ZAN:
			if(json != null){
		    	BaseGsonBean baseGsonBean = gson.fromJson(json, BaseGsonBean.class) ;
		    	if(baseGsonBean.getCode() == 0){
		    		showToast(tempBoolean?"点赞成功！":"取消点赞") ;
		    		tempButton.setChecked(tempBoolean) ;
		    	}else {
					showToast(baseGsonBean.getMsg()) ;
					tempButton.setOnCheckedChangeListener(null) ;
					tempButton.setChecked(!tempBoolean) ;
					tempButton.setOnCheckedChangeListener(new Zan()) ;
				}
		    }
			
			dismissLoadingBar();
			break;

		// A page-1 reply replaces the list, any later page is appended, and currPage then points
		// at the next page. If parsing the total page count fails, allPage keeps its old value.
		case HTTP_GET_MARRY_PHOTOS:
			if(currPage == 1)
				pics.clear() ;
			currPage ++ ;
			try {
				allPage = new JSONObject(json).getJSONObject(Config.DATA).getInt(Config.PAGES) ;
			} catch (java.lang.Exception e) {
				e.printStackTrace();
			} catch ( java.lang.Error e) {
				e.printStackTrace();
			}
			initPics(json,gson);
			break;
			
		// Follows a cover update: only the header is redrawn and the photo list stays as it is.
		case HTTP_REFRESH_WEDDING: {
			MyWeddingGsonBean bean = gson.fromJson(json, MyWeddingGsonBean.class) ;
			if(bean.getData() != null){
				initWedding(bean) ;
			}
			dismissLoadingBar() ;
			break;
		}
			
		// The first load chains into the photo request only when wedding data came back.
		case HTTP_GET_MARRY_INFO: {
			MyWeddingGsonBean bean = gson.fromJson(json, MyWeddingGsonBean.class) ;
			if(bean.getData() != null){
				initWedding(bean) ;
				getPic() ;
			}
			dismissLoadingBar() ;
			break;
		}
			
		// Removes the item and its row, then renumbers the tags of later rows. Deleting index 1 of
		// 4 makes the old rows 2 and 3 carry tags 1 and 2.
		case HTTP_DEL_IMAGE:
			//删除图片
			pics.remove(tempPosition) ;
			pic_root.removeViewAt(tempPosition) ;
			for(int i=tempPosition ; i<pic_root.getChildCount(); i++){
				View child = pic_root.getChildAt(i) ;
				child.findViewById(R.id.correct).setTag(i) ;
				child.findViewById(R.id.say).setTag(i) ;
				child.findViewById(R.id.more).setTag(i) ;
				child.findViewById(R.id.zan).setTag(i) ;
			}
			break;

		case HTTP_UPLOAD_IMAGE:
			//上传图片
			ImageGsonBean imageGsonBean = gson.fromJson(json, ImageGsonBean.class) ;
			// On success the URL of the first uploaded file becomes the wedding's new cover.
			if(imageGsonBean.getCode() == 0)
			{
			    //更新婚礼
				releaseWedding(imageGsonBean.getData().getList().get(0).getFile_url());
			}
			break;
			
		// After the update the wedding is refetched from the own-wedding endpoint as
		// HTTP_REFRESH_WEDDING, which redraws only the header.
		case HTTP_UPDATE_WEDDING:
			JSONObject o = new JSONObject() ;
			HttpTool.post(mActivity, o, Config.MYWEDDINGURL, new GetMarry(), HTTP_REFRESH_WEDDING,false,null,false);
			break ;
			
		}
	}
	
    /**
     * Caches the fetched wedding in the MyWedding singleton. The plan buttons, the helper button,
     * releaseWedding, manLady and share all read it from there.
     */
    public void initWedding(MyWeddingGsonBean bean) {
        WeddingItemBean weddingItemBean = bean.getData() ;
    	MyWedding.getInstance().setBean(mActivity, weddingItemBean);
    	initWedding(weddingItemBean) ;
    	initHeadImage(weddingItemBean) ;
    }
    
    /**
     * Resends the cached wedding's name, partners, times and id with the new cover_url.
     * Description and address go as empty strings and coordinates as "0".
     */
    private void releaseWedding(String imgUrl){
    	//更新婚礼
    	JSONObject o = new JSONObject() ;
    	try {
    		WeddingItemBean bean = MyWedding.getInstance().getBean(mActivity) ;
			o.put("name", bean.getName()) ;
			o.put("groom_uid", bean.getGroom_uid()) ;
			o.put("bride_uid", bean.getBride_uid()) ;
			o.put("description", "") ;
			o.put("address", "") ;
			o.put("latitude", "0") ;
			o.put("longitude", "0") ;
			o.put("start_time", bean.getStart_time()) ;
			o.put("end_time", bean.getEnd_time()) ;
			o.put("cover_url", imgUrl) ;
			o.put("id", bean.getId()) ;
        	HttpTool.post(mActivity, o, Config.UPDATE_MARRY, this, HTTP_UPDATE_WEDDING,true,"正在更新婚礼",false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A positive partner uid loads that partner's remote avatar; zero or less shows the default
     * drawable for that side.
     */
    public void initHeadImage(WeddingItemBean weddingItemBean){
    		//显示头像
    		if(weddingItemBean.getBride_uid()>0)
    			IshowApplication.getBitmapUtils().displayWithoutFalseDrawable(lady, weddingItemBean.getBride_img_url()) ;
    		else
    			lady.setImageResource(R.drawable.item_head_lady);
    		
    		if(weddingItemBean.getGroom_uid()>0)
    			IshowApplication.getBitmapUtils().displayWithoutFalseDrawable(man, weddingItemBean.getGroom_img_url()) ;
    		else
    			man.setImageResource(R.drawable.item_head_man);
    }
    
    /**
     * Rows are rebuilt only on code 0, but the refresh spinner and loading bar are stopped
     * whatever the outcome.
     */
    private void initPics(String json,Gson gson){
		ImageTextGsonBean imageTextGsonBean = gson.fromJson(json, ImageTextGsonBean.class) ;
		if(imageTextGsonBean.getCode() == 0){
			initPicData(imageTextGsonBean.getData()) ;	
		}
		myPullToRefreshScrollView.onRefreshComplete();
		dismissLoadingBar() ;
    }
    
    /**
     * Refetches everything loaded so far in one request, page 1 sized (currPage-1)*pageSize. With
     * a page size of 10 and two pages loaded, currPage is 3 and the size is 20.
     */
    private void refreshPic(){
		//刷新图片 
		pic_root.removeAllViews() ;
		showLoadingBar();
		JSONObject o = new JSONObject() ;
		try {
			o.put("page_no", 1) ;
			o.put("page_size", (currPage-1)*Config.pageSize) ;
			if(isMyWedding())
				o.put("wedding_id", DataTool.getWeddingId(mActivity)) ;
			else 
				o.put("wedding_id", bean.getId()) ;
			HttpTool.post(mActivity, o, Config.GETRELEASEIMAGEURL, this, HTTP_REFRESH_SUCC,false,null,false) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fills the name, date and day count and loads the cover image.
     */
    public void initWedding(WeddingItemBean weddingItemBean) {
    	    //婚礼名称和日期显示
    		name_date.setVisibility(View.VISIBLE) ;
    		Marry_name.setText(weddingItemBean.getName()) ;
    		left_date.setVisibility(View.VISIBLE) ;
    		marryDate.setVisibility(View.VISIBLE) ;
    		
    		String startTime = weddingItemBean.getStart_time();
    		// The current time is formatted in the same pattern as start_time, because DateUtils
    		// compares and measures these two strings.
    		String nowTime = DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), System.currentTimeMillis()) ;
    		System.out.println(startTime+"  "+nowTime);
    		
    		int days=  DateUtils.getDistanceDay(startTime, nowTime) ;

    		marryDate.setText(DateUtils.StringToString(startTime, DateStyle.YYYY_MM_DD_CN));
    		// Before the start time the label reads "N days left", after it "married N days", with
    		// N from getDistanceDay.
    		if(DateUtils.AbeforeB(nowTime, startTime)){
    			left_date.setText("还有" + days + "天");
    		}else {
    			left_date.setText("婚龄" + days + "天");
			}

            IshowApplication.getBitmapUtils().display(marry_photo, weddingItemBean.getCover_url()) ;
    }
   
    
	/**
	 * For the own wedding the id comes from DataTool, otherwise from the passed bean.
	 */
	private int getWeddingId(){
		return isMyWedding()?DataTool.getWeddingId(mActivity):bean.getId();
	}
	
	public boolean isMyWedding(){
		return bean==null;
	}
    
	/**
	 * The base handler runs first. Every branch below, sharing included, runs only for a logged-in
	 * user.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v) ;
		
		if(checkIsLogin()){
        	switch (v.getId()) {
    		case R.id.say:
    			System.out.println("评论提示框") ;
    			// The tag is the row index, so the same value selects the item in pics and the row
    			// in pic_root.
    			int po = (Integer) v.getTag() ;
    			ImageTextItemBean pic = pics.get(po) ;
    			LinearLayout says = (LinearLayout) pic_root.getChildAt(po).findViewById(R.id.says) ;
    			showSayDialog(pic, says,0,"") ;
    		break;

    		//修改背景图片
    		case R.id.marry_photo:
    			showImageUi();
    		break;
    			
    		//姓名修改
    		case R.id.lin_name_date:
    			startActivityForResult(new Intent(mActivity, AddWeddingActivity.class), 6);
    		break;
    		
    		case R.id.lady:
    		    // "1" marks the bride's avatar and "0" the groom's, matching how manLady compares
    		    // against the user's sex string.
    		    manLady("1") ;
    			break;

    		case R.id.man:
    		    manLady("0") ;
    			break;
    			
    		// On the own wedding this opens notes, provided the user is logged in and has a
    		// wedding. On another couple's page it opens the red-packet page for that wedding.
    		case R.id.ban_lan:
    			if(isMyWedding()){
			    	if(checkIsLoginAndCreateWedding())
			    		startActivity(new Intent(mActivity, NoteActivity.class)) ;
    			}else {
    				startActivity(new Intent(mActivity, CashRedPkgActivity.class).putExtra(WeddingItemBean.class.getName(), bean)) ;
				}
    			break;
    		case R.id.present_list:
    			// getWeddingId picks the own or the passed wedding's id, and from is passed along
    			// as received.
    			startActivity(new Intent(mActivity, WishActivity.class).putExtra("id", getWeddingId()).putExtra(Config.FROM, from));
    			break;
    		case R.id.marry_help:
    			if(isMyWedding()){
                    if(MyWedding.getInstance().getBean(mActivity) == null){
                        startActivityForResult(new Intent(mActivity, AddWeddingActivity.class), 6) ;
                    }else
                        startActivity(new Intent(mActivity, MarryHelperActivity.class).putExtra(WeddingItemBean.class.getName(), MyWedding.getInstance().getBean(mActivity)));
    			}else {
    				startActivity(new Intent(mActivity, MarryHelperActivity.class).putExtra(WeddingItemBean.class.getName(), bean));
				}
    			break;

    		// Opens the share/delete sheet. Its first four share buttons, the Weibo button, delete
    		// and cancel all call back into this onClick. tempPosition records which photo the
    		// sheet belongs to.
    		case R.id.more:
    			View shareUi = inflater.inflate(R.layout.popup_share, null) ;
    			LinearLayout lin1 = (LinearLayout) shareUi.findViewById(R.id.lin1);
    			for(int i=0 ; i<4; i++){
    				lin1.getChildAt(i).setOnClickListener(this);
    			}
    			shareUi.findViewById(R.id.sina).setOnClickListener(this);
                shareUi.findViewById(R.id.delete).setOnClickListener(this);
                shareUi.findViewById(R.id.cancel).setOnClickListener(this);
    			popupWindow = MyDialog.showPopup(shareUi, mActivity.getWindow(), -1, -2, 0.5f) ;

    			popupWindow.showAtLocation(root_v, Gravity.BOTTOM, 0, 0);
    			tempPosition = Integer.parseInt(v.getTag().toString()) ;
    			break;
            case R.id.delete:
                popupWindow.dismiss();
                delImage(tempPosition);
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
    		// Any id not matched above, including the share buttons in the sheet, is handled as a
    		// share request.
    		default:
    			//分享
    			share(v) ;
    			break;
    		}
        }
	}

	/**
	 * Posts the photo's id. HTTP_DEL_IMAGE then removes it locally at the same index.
	 */
	private void delImage(int position){
        try {
            JSONObject obj = new JSONObject() ;
            obj.put("id", pics.get(position).getId()) ;
            HttpTool.post(mActivity, obj, Config.DEL_IMAGE_SHOW, this, HTTP_DEL_IMAGE, true,R.string.deling,false);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }catch ( java.lang.Error e) {
            e.printStackTrace();
        }
    }
	/**
	 * Shares the photo at tempPosition with a link to the wedding page and then closes the sheet.
	 * pf stays null when the clicked id is not one of the five platforms.
	 */
	private void share(View v) {
		ShareSDK.initSDK(mActivity);
		//分享
		Platform pf = null ;
		
		ImageTextItemBean item = pics.get(tempPosition) ;
		// nextInt's absolute value is reduced modulo 11 and offset by 5. A random 27 gives 27 % 11
		// + 5 = 10.
		int androidParam = Math.abs(new Random().nextInt())%11+5 ;
        String name;
        // The couple's name comes from the cached wedding on the own page and from the passed bean
        // otherwise.
        if(bean == null){
            name = MyWedding.getInstance().getBean(mActivity).getName();
        }else{
            name = bean.getName() ;
        }
        System.out.println(Config.APP_WEB_ROOT+"/wedding/wedding_info.html?"+"&android="
                +androidParam+"&weddingId="+getWeddingId()+"  imagephoto "+item.getCover_url()+"   ---    "+"艾秀婚礼 — 美好婚姻的开始" + " nickName " + name
                +"的婚礼，快来围观点赞！！") ;
		switch (v.getId()) {
		case R.id.friend_group:
			pf = ShareSDK.getPlatform(WechatMoments.NAME) ;
			break;
		case R.id.wechatfs:
			pf = ShareSDK.getPlatform(Wechat.NAME) ;
			break;

		case R.id.qqfriend:
			pf = ShareSDK.getPlatform(QQ.NAME);
			break;

		case R.id.qqzone:
			pf = ShareSDK.getPlatform(QZone.NAME) ;
			break;
			
		case R.id.sina:
			pf = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;

		default:
			break;
		}
		
		ShareUtil.showShare(mActivity
				, Config.APP_WEB_ROOT + "/wedding/wedding_info.html?" + "&android="
								+ androidParam + "&weddingId=" + getWeddingId()
								+ "", item.getCover_url(),"艾秀婚礼 — 美好婚姻的开始", name
								+ "的婚礼，快来围观点赞！！", pf);
		
		popupWindow.dismiss() ;
	}
	
	/**
	 * Without a cached wedding, the user's own side opens WoActivity and the other side opens
	 * HalfInfoActivity. With a wedding, the bride slot opens UserInfoActivity when the user's uid
	 * equals bride_uid, and the groom slot opens HalfInfoActivity in that same case. Each slot
	 * otherwise opens the other activity.
	 */
	public void manLady(String sex){
		UserBean user = User.getInstance().getBean(mActivity) ;
		if(MyWedding.getInstance().getBean(mActivity) == null){
		    if(user.getSex().equals(sex)){
		        startActivity(new Intent(mActivity, WoActivity.class)) ;
            }else {
                startActivity(new Intent(mActivity, HalfInfoActivity.class)) ;
            }
		}else{
		    if(sex.equals("1")){
		        //女
		        if(user.getUid() == MyWedding.getInstance().getBean(mActivity).getBride_uid()){
		            startActivity(new Intent(mActivity, UserInfoActivity.class)) ;
		        }else {
		            startActivity(new Intent(mActivity, HalfInfoActivity.class)) ;
		        }
		    }else {
		      //男
		        if(user.getUid() == MyWedding.getInstance().getBean(mActivity).getBride_uid()){
		            startActivity(new Intent(mActivity, HalfInfoActivity.class)) ;
                }else {
                    startActivity(new Intent(mActivity, UserInfoActivity.class)) ;
                }
            }
        }
	}

	/**
	 * Clears the rows at once; getDatas then resets currPage to 1 and reloads.
	 */
	@Override
	protected void onPullDownRefresh() {
		super.onPullDownRefresh() ;
		pic_root.removeAllViews() ;
		getDatas() ;
	}

	/**
	 * Requests page currPage, which the previous page's reply already advanced.
	 */
	@Override
	protected void onPullUpLoadMore() {
		super.onPullUpLoadMore() ;
		getPic() ;
	}
	
	/**
	 * Callback for wedding-info requests. A zero return code reaches httpComplete only while
	 * isRefreshUI is set. Any other code asks the user to create a wedding, unless the page was
	 * opened from AddWeddingActivity. The host activity must implement
	 * MyAlertDialog.MyAlerOperates, because it is cast to that type here.
	 */
	private class GetMarry implements HttpOperate{

		@Override
		public void succ(String json, int httpCode) {
			System.out.println("json "+json+" httpCode "+httpCode);
			if(JsonUtils.getReturnCode(json)==0){
		    	if(isRefreshUI)
					httpComplete( json,  httpCode);
			}else if(!AddWeddingActivity.class.getName().equals(from)){
				MyDialog.showSureDialog(mActivity, (MyAlertDialog.MyAlerOperates) mActivity, "你还没创建婚礼，马上去创建？");
			}
			
			dismissLoadingBar() ;
			MyDialog.dismissDialog() ;
		}

		@Override
		public void falseConnect(String reason, int httpCode) {
			System.out.println("falseConnect "+reason+" httpCode "+httpCode);
			showToast(R.string.err_web);
			MyDialog.dismissDialog() ;
			dismissLoadingBar() ;
		}

		@Override
		public void loadingOperate(long total, long current, boolean isUploading) {
			
		}

		@Override
		public void httpBefore() {
			showLoadingBar();
		}

		@Override
		public void httpAfter() {
			dismissLoadingBar() ;
		}
		 
	 }
	
	/**
	 * Records which box changed and its new state in the shared pending fields, then sends the
	 * like request for that row's item.
	 */
	private class Zan implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			tempBoolean = isChecked;
			tempButton = buttonView ;
			int position = (Integer) buttonView.getTag() ;
			//请求网络
			zan(pics.get(position)) ;
		}
	}
	
	/**
	 * Same pattern as Zan, sending a favorite request instead.
	 */
	private class Correct implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			tempBoolean = isChecked;
			tempButton = buttonView ;
			int position = (Integer) buttonView.getTag() ;
			//请求网络
			correct(pics.get(position)) ;
		}
	}

	/**
	 * Confirm callback from the delete-comment dialog opened in sayClick, carrying the comment id.
	 * Success comes back as HTTP_DEL_SAY and reloads the photos.
	 */
	@Override
	public void makeSure(Object id) {
		super.makeSure() ;
		JSONObject o = new JSONObject() ;
		try {
			o.put("id", id) ;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpTool.post(mActivity, o, Config.DEL_SAY, this, HTTP_DEL_SAY,true,R.string.deling_say,false) ;
	}

	@Override
	public void fromClick(TextView textview) {
		
	}

	@Override
	public void falseConnect(String reason, int httpCode) {
		super.falseConnect(reason, httpCode) ;
	}
	@Override
	public void toClick(TextView textview) {
		
	}
	//评论点击
	@Override
	public void sayClick(TextView textview) {
		// Tapping one's own comment asks to delete it; tapping someone else's opens a reply
		// addressed to that commenter's uid and name.
		if(checkIsLogin()){
			Object[] objs = (Object[]) textview.getTag() ;
			ImageTextItemBean pic = (ImageTextItemBean) objs[0] ;
			LinearLayout saysLin = (LinearLayout) objs[1] ;
			
			CommentItemBean commentItem = (CommentItemBean) objs[2] ;
			int userId = commentItem.getUid() ;
			if(userId == User.getInstance().getBean(mActivity).getUid()){
				MyDialog.showSureDialog(mActivity,this,"确定删除这条评论？",commentItem.getId()) ;
			}else {
				showSayDialog(pic, saysLin,userId, commentItem.getFrom_name()) ;
			}
		}
	}

	 /**
	  * The dialog gets this fragment as its httpOperate, so its replies arrive in this fragment's
	  * callbacks.
	  */
	 private void showSayDialog(final ImageTextItemBean pic,final LinearLayout says ,final int toUid,final String toName){
		//弹出评论提示框
		CommentDialog dialog = new CommentDialog(mActivity, R.style.CustomDialogStyle, pic, says,toUid,toName);
		dialog.httpOperate = this ;
		dialog.show() ;
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//移除不可获得焦点的标志，使对话框能获得输入焦点并显示输入法
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); //弹出输入法
		
		// Stored so the HTTP_SAY_SUCC branch can dismiss this dialog.
		commentDialog = dialog;
	 }
	 
	/**
	 * Sharing callbacks from the SDK only log the platform name and action or error.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("name "+platform.getName()+"    "+action);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		System.out.println("name "+platform.getName()+"  err "+throwable.toString());
	}
}
