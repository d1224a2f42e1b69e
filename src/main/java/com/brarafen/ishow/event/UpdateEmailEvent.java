package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the e-mail address was changed. It
 * carries nothing.
 */
public class UpdateEmailEvent {
}
