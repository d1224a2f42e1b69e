package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a received red packet was opened. It
 * carries the packet's row position in the list, set with setAdd and read with position().
 */
public class OpenHongBaoEvent {
	private int add;

	public void setAdd(int add) {
		this.add = add;
	}

	public int position() {
		return add;
	}
}
