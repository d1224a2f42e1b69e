package com.brarafen.ishow.event;

/**
 * Stands in for the missing EventBus event posted when a wedding plan was saved. It carries
 * nothing.
 */
public class AddPlanEvent {
}
