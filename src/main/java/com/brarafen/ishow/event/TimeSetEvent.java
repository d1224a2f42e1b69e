package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event that a plan time was picked; the plan screen checks
 * the start against the end. It carries nothing.
 */
public class TimeSetEvent {
}
