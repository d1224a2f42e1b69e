/*
 * Declares one callback method with no arguments and no result.
 */
package cn.brarafen.ishow.interfaces;

public interface CanclePop {
	
	public void cancleOrder();
}
