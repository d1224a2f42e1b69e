package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that a pop-up menu was dismissed. It carries
 * nothing.
 */
public class PopWindowDismissEvent {
}
