package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when messages were read; the message list
 * reloads. It carries nothing.
 */
public class MessageReadEvent {
}
