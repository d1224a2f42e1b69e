/*
 * In-memory singleton holding another user's bean; nothing is persisted, so the bean is null until
 * setBean runs and is lost when the process ends.
 */
package cn.brarafen.ishow.app;

import cn.brarafen.ishow.bean.OtherUserBean;

public class OtherUser{


	private OtherUserBean bean;



	public OtherUserBean getBean() {
		return bean;
	}



	public void setBean(OtherUserBean bean) {
		this.bean = bean;
	}



	private OtherUser(){
		
	}
	  private static class UserHolder{  
	        private static OtherUser instance = new OtherUser();  
	  }  
	  
	  public static OtherUser getInstance() {  
	      return UserHolder.instance;  
	  }  
	
	

}
