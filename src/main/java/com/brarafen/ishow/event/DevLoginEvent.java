package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a push says the device was logged in
 * elsewhere. It carries nothing.
 */
public class DevLoginEvent {
}
