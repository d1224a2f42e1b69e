package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the user's profile was changed; the
 * profile reloads. It carries nothing.
 */
public class UpdateInfoEvent {
}
