/*
 * Singleton cache of the current wedding, backed by a JSON string in DataTool. getBean parses the
 * stored JSON on first use, and setBean saves or clears the stored JSON before it updates the
 * cache.
 */
package cn.brarafen.ishow.app;

import android.content.Context;

import cn.brarafen.ishow.bean.WeddingItemBean;
import cn.brarafen.ishow.common.DataTool;

import com.google.gson.Gson;

public class MyWedding {
	
	private WeddingItemBean bean;
	
	public WeddingItemBean getBean(Context context) {
		// Once cached, later calls skip storage. If nothing is stored, null is returned and the
		// next call reads storage again.
		if (bean == null) {
			if (DataTool.getWedding(context) != null) {
				System.out.println("getbean "+DataTool.getWedding(context));
				bean = new Gson().fromJson(DataTool.getWedding(context), WeddingItemBean.class);
			}
		}
		return bean;
	}


	public void setBean(Context context, WeddingItemBean bean) {

		if (bean == null) {
			System.out.println("setwedding json null");
			DataTool.saveWedding(context, null);
		}else {
			System.out.println("setwedding json "+new Gson().toJson(bean));
			DataTool.saveWedding(context,  new Gson().toJson(bean));
		}

		this.bean = bean;
	}
	
	
	  private static class MyWeddingHolder{  
	        private static MyWedding instance = new MyWedding();  
	  }  
	  
	  private MyWedding(){
		  
	  }
	  
	  public static MyWedding getInstance() {  
	      return MyWeddingHolder.instance;  
	  }  
	


}
