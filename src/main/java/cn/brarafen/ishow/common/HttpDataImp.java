/*
 * Callback through which HttpTool.requestData hands a request's result back as a string, as
 * CheckUpdateTool uses it.
 */
package cn.brarafen.ishow.common;

public interface HttpDataImp {
	public void initData(String str);
}
