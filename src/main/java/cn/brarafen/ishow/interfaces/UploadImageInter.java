/*
 * Two-outcome callback: success delivers a key string, failure carries no data.
 */
package cn.brarafen.ishow.interfaces;

public interface UploadImageInter {

	public void uploadSucc(String img_key);
	
	public void uploadFalse();
}
