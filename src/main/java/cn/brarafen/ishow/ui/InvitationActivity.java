/*
 * Shows and edits a wedding invitation. On create it loads the invitation for the current wedding
 * into the MyInvitation singleton and shows its image. The background button takes a new cover
 * image from the camera (capture, then crop) or from the gallery (cropped during the pick). Either
 * way the result is written to one fixed file, then compressed to produce cover_url. Preview sends
 * the invitation fields to the preview endpoint and opens InvitationPreViewActivity with the
 * returned HTML. If a new image came back, preview first uploads cover_url and uses the uploaded
 * image's URL.
 */
package cn.brarafen.ishow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.util.ImageUtil;
import cn.brarafen.ishow.app.Config;
import cn.brarafen.ishow.app.IshowApplication;
import cn.brarafen.ishow.app.MyInvitation;
import cn.brarafen.ishow.app.MyWedding;
import cn.brarafen.ishow.base.BaseFragmentActivity;
import cn.brarafen.ishow.bean.InvitationBean;
import cn.brarafen.ishow.common.CompressImageTool;
import cn.brarafen.ishow.common.HttpDataImp;
import cn.brarafen.ishow.common.HttpTool;
import cn.brarafen.ishow.entity.gson.ImageGsonBean;
import cn.brarafen.ishow.entity.gson.InvitationGsonBean;
import cn.brarafen.ishow.util.ImageBase64;
import cn.brarafen.ishow.widget.ActionSheetDialog;

import com.google.gson.Gson;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationActivity extends BaseFragmentActivity<Object, View> implements View.OnClickListener 
{

	private LinearLayout back_layout;
	private TextView title;
	private LinearLayout title_rightlayout;
	private TextView title_righttextview;
	
	private ImageView invitationBG;
	private ImageView invitationImage;
	private ImageView invitation_prelook;
	private ImageView invitation_info;
	private ImageView invitation_music;
	
	/**
	 * Set on every RESULT_OK result except the music picker (20). After any such result,
	 * preview goes through uploadImage instead of the stored image.
	 */
	private boolean isChangeImage=false;
	
	private static final int TAKE_BIG_PICTURE = 1; // 相机获取大图
    private static final int CROP_BIG_PICTURE = 3; // 裁剪大图	
    private static final int CHOOSE_BIG_PICTURE = 5; // 相册获取大图
	
	/**
	 * Parsed from PATH in init. It is the output target for the camera, the crop step and the
	 * gallery crop, so every image source ends up in the same file.
	 */
	private Uri imageUri;
	private static final String PATH="file:///"+Config.CAMERA_PATH+"/invitation.jpg";
	
	/**
	 * Local path of the compressed cover image. The empty string means no new image is ready, and
	 * uploadImage then shows a toast instead of posting.
	 */
	private String cover_url="";
    /**
     * Only the file name part of cover_url, for example "a.jpg" for "/x/a.jpg", sent as file_name
     * in the upload.
     */
    private String imgName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.invitation);
        
        init();
        
        // init must run first, because the response handler draws into invitationImage, which init
        // looks up.
        getInvInfo();
	}
	
	private void init()
	{
		imageUri = Uri.parse(PATH);
		
		back_layout=(LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		
		title=(TextView)findViewById(R.id.title);
		title.setText("请帖");
		
		title_rightlayout=(LinearLayout)findViewById(R.id.title_rightlayout);
		title_rightlayout.setVisibility(View.VISIBLE);
		title_rightlayout.setOnClickListener(this);
		
		title_righttextview=(TextView)findViewById(R.id.title_righttextview);
		title_righttextview.setText("宾客反馈");
		
		invitationBG=(ImageView)findViewById(R.id.invitationBG);
		invitationImage=(ImageView)findViewById(R.id.invitationImage);
		
		invitationBG.setOnClickListener(this);
		
		invitation_prelook=(ImageView)findViewById(R.id.invitation_prelook);
		invitation_prelook.setOnClickListener(this);
		
		invitation_info=(ImageView)findViewById(R.id.invitation_info);
		invitation_info.setOnClickListener(this);
		
		invitation_music=(ImageView)findViewById(R.id.invitation_music);	
		invitation_music.setOnClickListener(this);
		
	}
	
	/**
	 * When no wedding bean is available, the request still goes out, with empty params.
	 */
	private void getInvInfo()
	{
		JSONObject params = new JSONObject();
		try {
			if (MyWedding.getInstance().getBean(this) != null) {
				params.put("wedding_id", MyWedding.getInstance().getBean(this)
						.getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpTool.requestData(InvitationActivity.this,
				params, Config.INVITATIONINFOURL,
				new InvitationInfoImp(), null);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.back_layout:
				InvitationActivity.this.finish();
				break;
			case R.id.title_rightlayout:
				Intent feedbackIntent=new Intent(InvitationActivity.this,GuestFeedbackActivity.class);
				startActivity(feedbackIntent);
				InvitationActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);				
				break;
			case R.id.invitationBG:
				new ActionSheetDialog(this).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() 
						{
							@Override
							public void onClick(int which) 
							{								
								// Cleared before the camera starts, so a cancelled capture leaves
								// nothing to upload instead of the previous file.
								cover_url = "";

								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								// The camera writes the full-size photo to imageUri.
								// onActivityResult then sends that same URI to cropImageUri.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            
								startActivityForResult(intent, TAKE_BIG_PICTURE);
							}
						}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() 
						{
						
							@Override
							public void onClick(int which) 
							{
								cover_url = "";

								Intent intent2 = new Intent(
                                    Intent.ACTION_GET_CONTENT, null);
								intent2.setType("image/*");
								// These crop extras ask the picker to return a 640x640 square JPEG
								// written to imageUri rather than returned in the result.
								// onActivityResult then reads the file exactly as it does after a
								// camera crop.
								intent2.putExtra("crop", "true");
								intent2.putExtra("aspectX", 1);
								intent2.putExtra("aspectY", 1);
								intent2.putExtra("outputX", 640);
								intent2.putExtra("outputY", 640);
								intent2.putExtra("scale", true);
								intent2.putExtra("return-data", false);
								intent2.putExtra("output", imageUri);
								intent2.putExtra("outputFormat",
                                    Bitmap.CompressFormat.JPEG.toString());
								intent2.putExtra("noFaceDetection", false);
								startActivityForResult(intent2, CHOOSE_BIG_PICTURE);
							}
						})
						.show();				
				break;
			case R.id.invitation_prelook:			
				// The stored server image is reused only while no new image result has come back.
				// Otherwise the local file must be uploaded to get a URL first.
				if(MyInvitation.getInstance().getBean().getImg()!=null && !isChangeImage)
				{
					previewShow(MyInvitation.getInstance().getBean().getImg());
				}
				else
				{
					uploadImage();
				}
				break;
			case R.id.invitation_info:
				Intent infoIntent=new Intent(InvitationActivity.this,SaveWeddingInfoActivity.class);
				startActivity(infoIntent);
				break;
			case R.id.invitation_music:
				Intent musicIntent=new Intent(InvitationActivity.this,MusicActivity.class);
				// Request code 20 marks the music picker. onActivityResult checks it so that a
				// music choice does not count as an image change.
				startActivityForResult(musicIntent,20);
				break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
           if (resultCode == Activity.RESULT_OK) 
           {
        	   // Any RESULT_OK other than music, including a raw camera capture before its crop,
        	   // sets the flag. A cancelled result leaves the flag and cover_url unchanged.
        	   if (requestCode != 20) isChangeImage=true;
                switch (requestCode) {
                case TAKE_BIG_PICTURE:
                   
                    // A camera capture goes through a second activity: the crop writes over the
                    // same file and comes back as CROP_BIG_PICTURE.
                    cropImageUri(imageUri, 640, 640, CROP_BIG_PICTURE);// 裁剪图片
                    break;
                case CROP_BIG_PICTURE:
                  
                    if (imageUri != null) 
                    {  
                        Bitmap bit = decodeUriAsBitmap(imageUri);   //解析图片
                        invitationImage.setImageBitmap(bit);

                        // Compression takes the plain file path, and its result replaces
                        // cover_url. So uploadImage sends the compressed file, not the raw crop.
                        cover_url = Config.CAMERA_PATH+ "/invitation.jpg";
                        cover_url = CompressImageTool.compresspic(cover_url);
                    }
                    break;
                case CHOOSE_BIG_PICTURE:
                    if (imageUri != null) 
                    {                      
                        Bitmap bit = decodeUriAsBitmap(imageUri);
                        invitationImage.setImageBitmap(bit);

                        cover_url = Config.CAMERA_PATH+ "/invitation.jpg";
                        cover_url = CompressImageTool.compresspic(cover_url);
                    }
                    break;
                case 20:
                	// Only the music URL is stored, on the shared invitation bean. previewShow
                	// later reads it and sends it as musicUrl.
                	String musicPath=data.getExtras().getString("musicUrl");
                	if(MyInvitation.getInstance().getBean()!=null)
                	{
                		MyInvitation.getInstance().getBean().setMusic_url(musicPath);
                	}
                	break;
                }
        }
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {
        return ImageUtil.decodeUriAsBitmap(this, uri);
    }

	/*
	 * 裁剪图片方法实现
	 */

	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		// The crop request reads and writes the same URI, with a 1:1 aspect ratio and outputX by
		// outputY pixels. Its result arrives under requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	protected void httpComplete(String result, int reType) {

		super.httpComplete(result, reType);

		switch (reType) 
		{
		// Case 1 matches HTTP_UPDATE_IMAGE, the reType that uploadImage passes to HttpTool.post. A
		// successful upload reply has code 0 and at least one list entry.
		case 1:
			Gson gson = new Gson();

			ImageGsonBean bean = gson.fromJson(result, ImageGsonBean.class);
			if (bean != null && bean.getCode() == 0 && bean.getData() != null
					&& bean.getData().getList() != null && bean.getData().getList().size() > 0)
			{
				// Only the first uploaded file's URL is used, because uploadImage sends a list of
				// exactly one item.
				previewShow(bean.getData().getList().get(0).getFile_url());
			}
			break;
		}
	}
	
	private void uploadImage()
	{
		if(cover_url!=null&&!cover_url.equals(""))
        {
        	File img=new File(cover_url);
        	imgName=img.getName();
        	
        	JSONObject params = new JSONObject();
    		
    		JSONArray array = new JSONArray();
    		JSONObject jsonObject = new JSONObject();

    		try {
    			// The request body has the form {"list":[{"file_data": base64 of the file,
    			// "file_name": imgName}]}.
    			params.put("file_data", ImageBase64.GetImageStr(cover_url));
    			params.put("file_name", imgName);
    			array.put(params);
    			
    			jsonObject.put("list", array);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

    		// The reply comes back through httpComplete with reType HTTP_UPDATE_IMAGE, which
    		// continues into previewShow with the new URL.
    		HttpTool.post(this, jsonObject, Config.UPLOADIMG, this,
    				HTTP_UPDATE_IMAGE, true, "正在上传图片", true);
        }
        else
        {
        	     	
        	Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Without a wedding bean nothing is sent, and no preview opens. Otherwise the image URL and
	 * wedding id are written into the shared bean before the request is built from it.
	 * InvitationPreViewActivity later sends those same bean values when the invitation is saved.
	 */
	private void previewShow(String imgUrl)
	{
		
		if (MyWedding.getInstance().getBean(this) != null) 
		{
			
			MyInvitation.getInstance().getBean().setImg(imgUrl);
			MyInvitation.getInstance().getBean().setWedding_id(MyWedding.getInstance().getBean(this).getId());
			
			JSONObject params=new JSONObject();
			
			try {
				// Preview keys are camelCase, while InvitationPreViewActivity saves with
				// snake_case keys, such as wedding_id, to a different endpoint.
				params.put("weddingId", MyInvitation.getInstance().getBean().getWedding_id());
				params.put("groom", MyInvitation.getInstance().getBean().getGroom());
				params.put("bride", MyInvitation.getInstance().getBean().getBride());
				params.put("img", MyInvitation.getInstance().getBean().getImg());
				params.put("feastDate", MyInvitation.getInstance().getBean().getFeast_date());
				params.put("hotel", MyInvitation.getInstance().getBean().getHotel());
				params.put("feastSite", MyInvitation.getInstance().getBean().getFeast_site());
				params.put("musicUrl", MyInvitation.getInstance().getBean().getMusic_url());
			} 
			catch (JSONException e) 
			{
					e.printStackTrace();
			}
			
			HttpTool.previewInvData(InvitationActivity.this, params, Config.InvitationPreViewURL, new PreviewShowImp());
		}
	}
	
	private void initInfo(InvitationBean initBean)
	{
		// A null or empty image URL leaves the view as it is, so the layout's default image stays.
		if(initBean.getImg()!=null&&initBean.getImg().length()!=0)
		{
			IshowApplication.getBitmapUtils().display(invitationImage,initBean.getImg());
		}
	
	}
	/**
	 * Used as the reType for the upload request. It must stay equal to the case value in
	 * httpComplete.
	 */
	private final int HTTP_UPDATE_IMAGE = 1;
	/**
	 * Handles the reply from getInvInfo. On code 0 the returned bean is drawn and then becomes the
	 * shared invitation that later steps read and change.
	 */
	class InvitationInfoImp implements HttpDataImp
	{

		@Override
		public void initData(String result) {
			if(result!=null)
			{
				Gson gson = new Gson();
				InvitationGsonBean gsonBean = gson.fromJson(result, InvitationGsonBean.class);
				if(gsonBean.getCode() == 0)
				{
					InvitationActivity.this.initInfo(gsonBean.getData());
					MyInvitation.getInstance().setBean(gsonBean.getData());
				}
			}
			
		}
		
	}
	
	class UpdateImage implements HttpDataImp
	{

		@Override
		public void initData(String result) {
			
			if(result!=null)
			{
				Gson gson =new Gson();
				ImageGsonBean bean=gson.fromJson(result, ImageGsonBean.class);
				if(bean.getCode()==0)
				{
					InvitationActivity.this.previewShow(bean.getData().getList().get(0).getFile_url());
				}
			}
			
		}
		
	}
	
	/**
	 * Any non-null reply is treated as HTML. It is passed to the preview screen under the key
	 * "prehtml", which that screen reads in init.
	 */
	class PreviewShowImp implements HttpDataImp
	{

		@Override
		public void initData(String result) 
		{
			if(result!=null)
			{
				Bundle bundle=new Bundle();
				bundle.putString("prehtml", result);
				Intent prev=new Intent(InvitationActivity.this,InvitationPreViewActivity.class);					
				prev.putExtras(bundle);
				startActivity(prev);
			}			
		}

	}
	
}
