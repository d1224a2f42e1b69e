/*
 * Carries one untyped payload in a public field; receivers must cast obj themselves.
 */
package cn.brarafen.ishow.bean;

/**
 * EventBus事件
 *
 */
public class EventBusEvent {

	public Object obj;
}
