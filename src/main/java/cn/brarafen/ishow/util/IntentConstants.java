/*
 * Defines string keys for Intent extras. GetPermission passes EXTRA_CAN_ADD_IMAGE_SIZE when it
 * starts ChooseImageActivity.
 */
package cn.brarafen.ishow.util;

public class IntentConstants {
	
	// 扩展参数，需要多个参数传递时使用，读取本地相册时所用
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	// 扩展参数，需要多个参数传递时使用，可用图片数量
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	//相机获取图片缓存集合
	public static final String EXTRA_IMAGE_LIST = "image_list";
	//大图展示所用
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	public static final String CAMERA_IMG = "cameraImg";
	
}
