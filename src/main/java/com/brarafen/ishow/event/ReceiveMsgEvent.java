package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a push message arrived; the message
 * badge shows. It carries nothing.
 */
public class ReceiveMsgEvent {
}
