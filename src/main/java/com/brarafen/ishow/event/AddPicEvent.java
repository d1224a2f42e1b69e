package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a picture post, a comment or a praise
 * changed. It carries nothing.
 */
public class AddPicEvent {
}
