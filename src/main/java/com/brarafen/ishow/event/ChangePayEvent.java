package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the payment password was changed; the
 * verify screen closes. It carries nothing.
 */
public class ChangePayEvent {
}
