/*
 * Constructing it opens the given activity class through the context right away, passing statue as
 * the Config.DATA int extra; startActivity can be called again to reopen it.
 */
package cn.brarafen.ishow.util;

import android.content.Context;
import android.content.Intent;

import cn.brarafen.ishow.activity.AllDealsActivity;
import cn.brarafen.ishow.app.Config;

public class ToOrderUtil {

	private int statue;
	private Object object;
	private Context context;
	public ToOrderUtil(Context context,Class<AllDealsActivity> object,int statue) {
		super();
		this.context = context;
		this.object = object;
		this.statue = statue;
		
		startActivity();
	}
	public void startActivity(){
		context.startActivity(new Intent(context, (Class<?>) object).putExtra(Config.DATA, statue));
	}
}
