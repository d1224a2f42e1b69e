/*
 * Request callbacks: before and after hooks, progress counts, and success JSON or a failure
 * message, each with an int code.
 */
package cn.brarafen.ishow.interfaces;

public interface HttpOperate {
	
	public void falseConnect(String msg, int code);
	
	public void succ(String json, int code);
	
	public void loadingOperate(long curr, long total, boolean loading);
	
	public void httpBefore();
	
	public void httpAfter();
}
