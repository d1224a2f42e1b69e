/*
 * Shows the signed-in user's profile (avatar, nickname, sex, area, signature) from the shared User
 * bean, and sends edits to UpdateNickNameActivity, UpdateSexActivity, UpdateAreaActivity and
 * UpdateSignatureActivity. Avatar changes go through one fixed file under Config.CAMERA_PATH. A
 * picked image is saved there, cropped in place to 140x140 by the system crop intent, then
 * Base64-encoded and posted to Config.UPDATEHEADURL. The reply arrives in initData, which stores
 * the new avatar URL, persists the user with DataTool and posts an event named after
 * WoFragment_new. onResume re-reads the bean on each return, so text changed by the edit screens
 * shows here.
 */
package cn.brarafen.ishow.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.User;
import cn.brarafen.ishow.common.DataTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.UserHeadGsonBean;
import cn.brarafen.ishow.fragment.WoFragment_new;
import cn.brarafen.ishow.util.EventUtils;
import cn.brarafen.ishow.util.GetPermission;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.util.UmUtils;
import cn.brarafen.ishow.widget.CircleImageView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class UserInfoActivity extends Activity implements OnClickListener,HttpDataImp{
	private LinearLayout backLayout;
	private TextView title;
	/**
	 * Each profile row is a clickable layout whose id selects a branch in onClick.
	 */
	private RelativeLayout headLayout;//头像
	private RelativeLayout ncikNameLayout;//昵称
	private RelativeLayout two_dimensional_codeLayout;//二维码
	private RelativeLayout sexlLayout;//性别
	private RelativeLayout areaLayout;//地区
	private RelativeLayout signatureLayout;//个性签名
	private TextView nickname,sex,areaTextView,signature;
	private CircleImageView woIcon;
	
	/**
	 * Request codes that onActivityResult branches on. TAKE_BIG_PICTURE and
	 * CHOOSE_IMAGE_FROM_CHOOSE_ACTIVITY lead into CROP_BIG_PICTURE, and CROP_BIG_PICTURE leads to
	 * the upload.
	 */
	private static final int TAKE_BIG_PICTURE= 1;//拍大图
	private static final int CROP_BIG_PICTURE = 3;//截取图片
	private static final int CHOOSE_BIG_PICTURE = 5;//选择大图
	private static final int CHOOSE_IMAGE_FROM_CHOOSE_ACTIVITY = 6;//选择图片界面
	
	/**
	 * The one working file for the avatar: every branch of onActivityResult reads or writes this
	 * path, so each new pick overwrites the last.
	 */
	public static final String PATH="file:///"+ Config.CAMERA_PATH+"/ishow.jpg";
	private Uri imageUri;
	
	private String cover_url="";
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState);  
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.userinfo);
	        init();
	    }
	private void init()
	{
		// Parsed once here so imageUri is set before any crop or result branch uses it.
		imageUri=Uri.parse(PATH);
		backLayout=(LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		title=(TextView)findViewById(R.id.title);
		title.setText("个人信息");
		headLayout=(RelativeLayout)findViewById(R.id.headLayout);
		headLayout.setOnClickListener(this);
		ncikNameLayout=(RelativeLayout)findViewById(R.id.ncikNameLayout);
		ncikNameLayout.setOnClickListener(this);
		two_dimensional_codeLayout=(RelativeLayout)findViewById(R.id.two_dimensional_codeLayout);
		two_dimensional_codeLayout.setOnClickListener(this);
		sexlLayout=(RelativeLayout)findViewById(R.id.sexLayout);
		sexlLayout.setOnClickListener(this);
		areaLayout=(RelativeLayout)findViewById(R.id.areaLayout);
		areaLayout.setOnClickListener(this);
		signatureLayout=(RelativeLayout)findViewById(R.id.signatureLayout);
		signatureLayout.setOnClickListener(this);
		woIcon=(CircleImageView)findViewById(R.id.woIcon);
		// The background colour stays as the placeholder when no avatar is stored; initData sets
		// it again after an upload.
		woIcon.setBackgroundColor(ContextCompat.getColor(this, R.color.itembg));
		// The remote avatar is loaded only when the bean exists and its URL is non-empty.
		if((User.getInstance().getBean(this)!=null)&&(User.getInstance().getBean(this).getAvatar()!=null)&&(User.getInstance().getBean(this).getAvatar().length()!=0))
		{
			IshowApplication.getBitmapUtils().displayHead(woIcon,User.getInstance().getBean(this).getAvatar());
		}
		nickname=(TextView)findViewById(R.id.nickname);
		sex=(TextView)findViewById(R.id.sexTextview);
		areaTextView=(TextView)findViewById(R.id.areaTextview);
		signature=(TextView)findViewById(R.id.signature);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key exits the same way as back_layout, with the reverse slide animation.
		// Returning true consumes the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("用户信息");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("用户信息");
		// Fields are refilled on every resume, not only in init, so values changed on the edit
		// screens appear when the user returns. Nothing is set while the bean is null.
		if(User.getInstance().getBean(this)!=null)
		{
			if((User.getInstance().getBean(this).getSex()!=null)&&(User.getInstance().getBean(this).getSex().length()!=0))
			{
				// Sex is a string code: "0" shows 男, any other non-empty value such as "1" shows
				// 女, and null or empty shows the prompt.
				if(User.getInstance().getBean(this).getSex().equals("0"))
				{
					sex.setText("男");
				}else
				{
					sex.setText("女");
				}
			}else
			{
				sex.setText("点击设置性别");
			}
			if((User.getInstance().getBean(this).getAddress()!=null)&&(User.getInstance().getBean(this).getAddress().length()!=0))
			{
				areaTextView.setText(User.getInstance().getBean(this).getAddress());
			}else
			{
				areaTextView.setText("点击设置地区");
			}
			
			if((User.getInstance().getBean(this).getNick_name()!=null)&&(User.getInstance().getBean(this).getNick_name().length()!=0))
			{
				nickname.setText(User.getInstance().getBean(this).getNick_name());
			}else
			{
				nickname.setText("点击设置昵称");
			}
			if((User.getInstance().getBean(this).getSignature()!=null)&&(User.getInstance().getBean(this).getSignature().length()!=0))
			{
				signature.setText(User.getInstance().getBean(this).getSignature());
			}else
			{
				signature.setText("点击设置个性签名");
			}
		}
	
	}
	@Override
	public void onClick(View v) {
		// Each branch first records a UmUtils mark with its own string resource, then acts.
		switch (v.getId()) {
		case R.id.back_layout:
			UmUtils.mark(this, R.string.m20513);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.headLayout:
			UmUtils.mark(this, R.string.m20515);
			// The 6, 6 passed here equals CHOOSE_IMAGE_FROM_CHOOSE_ACTIVITY.
			// onRequestPermissionsResult repeats this same call once the permission is granted.
			new GetPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE, 6, 6);
			GetPermission.getStoregePer();
			break;
		case R.id.ncikNameLayout:
			UmUtils.mark(this, R.string.m20516);
			Intent nickNameIntent =new  Intent(this, UpdateNickNameActivity.class);
			Bundle nickNameBundle=new Bundle();
			// An empty nickname is sent as a null extra under the key "ncikname", so the edit
			// screen gets no prefill; area and signature below follow the same rule.
			if((User.getInstance().getBean(this).getNick_name()!=null)&&(User.getInstance().getBean(this).getNick_name().length()!=0))
			{
				nickNameBundle.putString("ncikname", User.getInstance().getBean(this).getNick_name());
			}else
			{
				nickNameBundle.putString("ncikname", null);
			}
			
			nickNameIntent.putExtras(nickNameBundle);
			startActivity(nickNameIntent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.sexLayout:
			UmUtils.mark(this, R.string.m20517);
			Intent sexIntent =new  Intent(this,UpdateSexActivity.class);
			Bundle sexBundle=new Bundle();
			// An unset sex is sent as 男 rather than null, so the edit screen always gets a value.
			// The "0" mapping matches onResume.
			if((User.getInstance().getBean(this).getSex()!=null)&&(User.getInstance().getBean(this).getSex().length()!=0))
			{
				if(User.getInstance().getBean(this).getSex().equals("0"))
				{
					sexBundle.putString("sex","男");
				}else
				{
					sexBundle.putString("sex","女");
				}
			}else
			{
				sexBundle.putString("sex", "男");
			}
			
			
			sexIntent.putExtras(sexBundle);
			startActivity(sexIntent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.areaLayout:
			UmUtils.mark(this, R.string.m20518);
			Intent areaIntent =new  Intent(this,UpdateAreaActivity.class);
			Bundle areaBundle=new Bundle();
			if((User.getInstance().getBean(this).getAddress()!=null)&&(User.getInstance().getBean(this).getAddress().length()!=0))
			{
				areaBundle.putString("area", User.getInstance().getBean(this).getAddress());
			}else
			{
				areaBundle.putString("area", null);
			}
			
			areaIntent.putExtras(areaBundle);
			startActivity(areaIntent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.signatureLayout:
			UmUtils.mark(this, R.string.m20519);
			Intent signatureIntent =new  Intent(this,UpdateSignatureActivity.class);
			Bundle signatureBundle=new Bundle();
			if((User.getInstance().getBean(this).getSignature()!=null)&&(User.getInstance().getBean(this).getSignature().length()!=0))
			{
				signatureBundle.putString("signature", User.getInstance().getBean(this).getSignature());
			}else
			{
				signatureBundle.putString("signature", null);
			}
			
			signatureIntent.putExtras(signatureBundle);
			startActivity(signatureIntent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		
		default:
			break;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; after a cancelled pick or crop, nothing is uploaded.
		if (resultCode == Activity.RESULT_OK)
		{
			Bitmap bitmap;
			switch (requestCode) {
			case TAKE_BIG_PICTURE:
				// The image at imageUri is cropped in place, and its result comes back as
				// CROP_BIG_PICTURE.
				cropImageUri(imageUri, 140,140, CROP_BIG_PICTURE);
				
				break;
			case CHOOSE_BIG_PICTURE:	
				if(imageUri!=null)
				{
					// uploadHead needs a filesystem path, so the path is rebuilt from
					// Config.CAMERA_PATH instead of taken from imageUri. The path that compresspic
					// returns replaces it before the upload.
					cover_url=Config.CAMERA_PATH+"/ishow.jpg";
					cover_url=ImageUtil.compresspic(cover_url);		
					uploadHead(cover_url);
				}
				
				break;
			case CROP_BIG_PICTURE:
				if(imageUri!=null)
				{
					// The crop wrote its output to imageUri, the same file, so this path now holds
					// the cropped 140x140 result.
					cover_url=Config.CAMERA_PATH+"/ishow.jpg";
					uploadHead(cover_url);
				}	
				break;
				
			case CHOOSE_IMAGE_FROM_CHOOSE_ACTIVITY:
				// The chooser returns an image URL under Config.DATA. The bitmap is saved as JPEG
				// at quality 95 into the working file first, because the crop that follows reads
				// from imageUri.
				String url = data.getStringExtra(Config.DATA);
				bitmap = IshowApplication.getBitmapUtils().getBitmap(url);
				ImageUtil.saveJPGE_After(bitmap,Config.CAMERA_PATH+"/ishow.jpg", 95);
				cropImageUri(imageUri, 140,140, CROP_BIG_PICTURE);
			
				break;
			
			default:
				break;
			}

		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which fits the single permission requested.
		if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
			new GetPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE, 6, 6);
			GetPermission.getStoregePer();
		}
	}
	
	/**
	 * 裁剪图片
	 * 
	 * */
	private void cropImageUri(Uri uri, int outputX, int outputY,int requestCode) {
		// Uses a 1:1 aspect and the given output size. EXTRA_OUTPUT is the input uri itself, so
		// the cropped image overwrites the source, and return-data false keeps the bitmap out of
		// the result Intent. The result arrives in onActivityResult under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 网络请求上传头像
	 * */
	private void uploadHead(String imgUrl)
	{
		// The body carries the whole image file Base64-encoded as file_data plus a fixed name. The
		// reply is delivered to this activity's own initData through HttpDataImp.
		JSONObject params=new JSONObject();
		try {
			params.put("file_data", ImageBase64.GetImageStr(imgUrl));
			params.put("file_name", "ishow.jpg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpTool.requestData(this, params, Config.UPDATEHEADURL, this, null);
	}
	@Override
	public void initData(String data) 
	{
		// A null reply is dropped with no toast.
		if(data!=null)
		{
			Gson gson=new Gson();
			UserHeadGsonBean userHeadgson=gson.fromJson(data, UserHeadGsonBean.class);
			// Code 0 means success: the new URL goes into the User bean, is saved, and is shown at
			// once. The posted event carries WoFragment_new's class name.
			if(userHeadgson.getCode()==0)
			{
				Toast.makeText(this, "上传头像成功", Toast.LENGTH_SHORT).show();
				User.getInstance().getBean(this).setAvatar(userHeadgson.getData().getImageUrl());
				DataTool.saveUser(this);
				IshowApplication.getBitmapUtils().displayHead(woIcon, userHeadgson.getData().getImageUrl());
				woIcon.setBackgroundColor(ContextCompat.getColor(this, R.color.itembg));
				EventUtils.postMainMethod(WoFragment_new.class.getName());
			}else
			{
				Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
			}	
		}
	}
}
