package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the password-change flow ended; the
 * forgot-password screen closes. It carries nothing.
 */
public class ResetEvent {
}
