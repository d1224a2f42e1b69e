/*
 * Opens the image picker or the contacts screen for a result. On API 23 and later it first asks
 * for the runtime permission if that permission is not yet granted. The constructor stores the
 * context, permission name and both request codes in static fields that every method reads. An
 * instance must therefore be built before the static methods run, and the latest construction
 * applies to all callers. The context must be an Activity, because it is cast to one for
 * startActivityForResult and requestPermissions.
 */
package cn.brarafen.ishow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.brarafen.ishow.activity.ChooseImageActivity;
import cn.brarafen.ishow.activity.ContactsActivity;
import cn.brarafen.ishow.app.Config;

public class GetPermission {
	private static int REQUEST = 1;
	private static Context context;
	private static String permessionStr;
	private static int ACTIVITY_REQUEST_CODE;
	private static int PER_REQUEST_CODE;
	
	/**
	 * Overwrites the shared static state. REQUEST_CODE is the code used when the screen is
	 * started, and PER_REQUEST_CODE is the code used for the permission request.
	 */
	public GetPermission (Context context,String permessionStr,int REQUEST_CODE,int PER_REQUEST_CODE) {
		GetPermission.context = context;
		GetPermission.permessionStr = permessionStr;
		GetPermission.ACTIVITY_REQUEST_CODE = REQUEST_CODE;
		GetPermission.PER_REQUEST_CODE = PER_REQUEST_CODE;
	}
	
	public static void getStoregePer () {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Below API 23, permissions are granted at install time, so the screen opens directly
		// without a runtime check.
		if (currentapiVersion >= 23) {
			if (context.checkSelfPermission(permessionStr) == PackageManager.PERMISSION_GRANTED) {
				((Activity)context).startActivityForResult(new Intent(context,
						ChooseImageActivity.class),ACTIVITY_REQUEST_CODE );
			}else {
				((Activity)context).requestPermissions(new String[]{permessionStr}, PER_REQUEST_CODE);
			}
		}else {
			((Activity)context).startActivityForResult(new Intent(context,
					ChooseImageActivity.class), ACTIVITY_REQUEST_CODE);
		}
	}
	
	/**
	 * Follows the same flow as getStoregePer, but also puts from and the allowed image count size
	 * into the Intent extras for ChooseImageActivity.
	 */
	public void getStoregePer_chou (String from,int size) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 23) {
			if (context.checkSelfPermission(permessionStr) == PackageManager.PERMISSION_GRANTED) {
				((Activity)context).startActivityForResult(new Intent(context,
						ChooseImageActivity.class).putExtra(Config.FROM, from)
						.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, size),ACTIVITY_REQUEST_CODE );
			}else {
				((Activity)context).requestPermissions(new String[]{permessionStr}, PER_REQUEST_CODE);
			}
		}else {
			((Activity)context).startActivityForResult(new Intent(context,
					ChooseImageActivity.class).putExtra(Config.FROM, from)
					.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, size), ACTIVITY_REQUEST_CODE);
		}
	}
	
	public static void getCameraPer () {
		
	}
	
	/**
	 * Follows the same permission flow, but the target is ContactsActivity.
	 */
	public static void getPhoneContactPer () {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= 23) {
			if (context.checkSelfPermission(permessionStr) == PackageManager.PERMISSION_GRANTED) {
				((Activity)context).startActivityForResult(new Intent(context,
						ContactsActivity.class),ACTIVITY_REQUEST_CODE);
			}else {
				((Activity)context).requestPermissions(new String[]{permessionStr}, PER_REQUEST_CODE);
			}
		}else {
			((Activity)context).startActivityForResult(new Intent(context,
					ContactsActivity.class), ACTIVITY_REQUEST_CODE);
		}
	}
	
}
