/*
 * Extends xUtils BitmapUtils so that its display methods go through a lazily created afinal-based
 * MyFinalBitmap, except displayHead, which still uses the parent's xUtils path. The constructors
 * forward their cache settings to the parent and keep the context. That context later builds
 * MyFinalBitmap and reads the placeholder drawables. Display configs are built on first use and
 * cached in fields, so their placeholder bitmaps are decoded only once per instance.
 */
package cn.brarafen.ishow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.brarafen.ishow.R;
import cn.brarafen.ishow.interfaces.AfinalLoadImageInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class MyBitmapUtils extends BitmapUtils {
	Context context;
	net.tsz.afinal.bitmap.core.BitmapDisplayConfig storyCoverConfig;
	net.tsz.afinal.bitmap.core.BitmapDisplayConfig normalConfig;
	BitmapDisplayConfig headConfig;
	MyFinalBitmap fb;
	public MyBitmapUtils(Context context, String diskCachePath,
			float memoryCachePercent) {
		super(context, diskCachePath, memoryCachePercent);
		this.context = context;
	}
	public MyBitmapUtils(Context context, String diskCachePath,
			int memoryCacheSize, int diskCacheSize) {
		super(context, diskCachePath, memoryCacheSize, diskCacheSize);
		this.context = context;
	}
	public MyBitmapUtils(Context context, String diskCachePath,
			float memoryCachePercent, int diskCacheSize) {
		super(context, diskCachePath, memoryCachePercent, diskCacheSize);
		this.context = context;
	}
	public MyBitmapUtils(Context context, String diskCachePath,
			int memoryCacheSize) {
		super(context, diskCachePath, memoryCacheSize);
		this.context = context;
	}
	public MyBitmapUtils(Context context, String diskCachePath) {
		super(context, diskCachePath);
		this.context = context;
	}
	public MyBitmapUtils(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Overrides the parent's two-argument display so plain calls go through afinal instead of
	 * xUtils and show big_default_pic while loading and on failure.
	 */
	@Override
	public <T extends View> void display(T container, String uri) {
		getFinalBitmap().display(container, uri, getNormalConfig());
	}
	
	/**
	 * Passes afinalLoadImageInterface through to MyFinalBitmap.display, together with the normal
	 * config.
	 */
	public <T extends View> void displayAndOperate(T container, String uri,AfinalLoadImageInterface afinalLoadImageInterface) {
		getFinalBitmap().display(container, uri, getNormalConfig(),afinalLoadImageInterface);
	}
	
	public <T extends View> void display(T container, String uri,net.tsz.afinal.bitmap.core.BitmapDisplayConfig bitmapDisplayConfig) {
		
		getFinalBitmap().display(container, uri, bitmapDisplayConfig);
	}
	
	public Bitmap getBitmap(String uri){
		return getFinalBitmap().getBitmap(uri);
	}
	
	public <T extends View> void displayWithoutFalseDrawable(T container, String uri) {
		
		getFinalBitmap().display(container, uri, getStoryCoverConfig());
	}
	
	/**
	 * Creates MyFinalBitmap from the stored context on the first call, and later calls reuse it.
	 */
	public MyFinalBitmap getFinalBitmap(){
		if(fb==null)
			fb =MyFinalBitmap.create(context);
		return fb;
	}
	
	/**
	 * Clears only the afinal caches. CacheUtils.clearCache calls the parent's clear methods
	 * separately for the xUtils side.
	 */
	public void clearAfinalCash() {
		this.getFinalBitmap().clearCache();
		this.getFinalBitmap().clearDiskCache();
		this.getFinalBitmap().clearMemoryCache();
	}
	
	/**
	 * Used by displayWithoutFalseDrawable. Unlike getNormalConfig, the loading and failure images
	 * differ here.
	 */
	private  net.tsz.afinal.bitmap.core.BitmapDisplayConfig getStoryCoverConfig(){
		if(storyCoverConfig==null){
			storyCoverConfig=getFinalBitmap().getConfig();
			storyCoverConfig.setLoadingBitmap(ImageUtil.readBitMap(context, R.drawable.bg_story_cover));
			storyCoverConfig.setLoadfailBitmap(ImageUtil.readBitMap(context, R.drawable.story_default_bg));
		}
		return storyCoverConfig;
	}
	
	private  net.tsz.afinal.bitmap.core.BitmapDisplayConfig getNormalConfig(){
		if(normalConfig==null){
			normalConfig=getFinalBitmap().getConfig();
			normalConfig.setLoadingBitmap(ImageUtil.readBitMap(context, R.drawable.big_default_pic));
			normalConfig.setLoadfailBitmap(ImageUtil.readBitMap(context, R.drawable.big_default_pic));
		}
		return normalConfig;
	}
	
	/**
	 * Builds an xUtils config rather than an afinal one, because displayHead goes through
	 * super.display. default_pic is decoded twice, once for each drawable.
	 */
	private  BitmapDisplayConfig getHeadConfig(){
		if(headConfig==null){
			headConfig=new BitmapDisplayConfig();
			headConfig.setLoadingDrawable(new BitmapDrawable(context.getResources(), ImageUtil.readBitMap(context, R.drawable.default_pic)));
			headConfig.setLoadFailedDrawable(new BitmapDrawable(context.getResources(), ImageUtil.readBitMap(context, R.drawable.default_pic)));
		}
		return headConfig;
	}
	
	/** 显示头像*/
	public <T extends View> void displayHead(T container, String uri) {
		super.display(container, uri, getHeadConfig());
	}
}
