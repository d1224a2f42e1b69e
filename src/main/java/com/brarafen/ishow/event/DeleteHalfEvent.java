package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when the partner was unbound; the partner
 * avatar goes back to the default. It carries nothing.
 */
public class DeleteHalfEvent {
}
