package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a gift was added or deleted. It carries
 * nothing; the gift grid reloads from page 1.
 */
public class AddGiftEvent {
}
