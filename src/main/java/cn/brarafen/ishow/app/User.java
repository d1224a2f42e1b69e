/*
 * Singleton cache of the logged-in user's profile, persisted through DataTool as Gson JSON;
 * getBean loads it lazily from storage, and setBean saves it, or clears it when given null, then
 * updates the cache.
 */
package cn.brarafen.ishow.app;

import android.content.Context;

import cn.brarafen.ishow.bean.UserBean;
import cn.brarafen.ishow.common.DataTool;

import com.google.gson.Gson;

/**
 * 我的个人信息
 *
 */
public class User{
	
	private UserBean bean;



	public UserBean getBean(Context context) {
		if (bean == null) {
			if (DataTool.getUser(context) != null) {
				System.out.println("getuser "+DataTool.getUser(context));
				bean = new Gson().fromJson(DataTool.getUser(context), UserBean.class);
			}
		}
		return bean;
	}


	public void setBean(Context context, UserBean bean) {
		
		if (bean == null) {
			System.out.println("setwedding json null");
			DataTool.saveUser(context, null);
		}else {
			System.out.println("setuser json "+new Gson().toJson(bean));
			DataTool.saveUser(context,  new Gson().toJson(bean));
		}
		
		// The cache is set after storage, so later getBean calls return this object without
		// parsing again.
		this.bean = bean;
	}
	
	private User(){
		
	}
	
	  private static class UserHolder{  
	        private static User instance = new User();  
	  }  
	  
	  public static User getInstance() {  
	      return UserHolder.instance;  
	  }  
	
	

}
